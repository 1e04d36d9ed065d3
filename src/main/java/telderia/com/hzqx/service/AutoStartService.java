/*
 * On each start, brings JPush's running state in line with the saved "push_switch" preference;
 * when destroyed, asks ServiceUtil to start the push service again.
 */
package telderia.com.hzqx.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.uitl.ServiceUtil;

public class AutoStartService extends Service {

	public SharedPreferences sp;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {

		sp = MyApplication.getSharePre();

		// A missing preference counts as on, so push resumes unless the user turned it off.
		boolean switchBol = sp.getBoolean("push_switch", true);
		if (switchBol) {
			if (JPushInterface.isPushStopped(this))
				JPushInterface.resumePush(this);
		} else {
			if (!JPushInterface.isPushStopped(this))
				JPushInterface.stopPush(this);
		}

		 System.out.println("推送服务启动了");
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// 服务被销毁时重新拉起推送服务
		 System.out.println("推送服务挂掉了");
		ServiceUtil.openPushService(AutoStartService.this);
		// Removes any foreground notification before the service ends.
		stopForeground(true);
		super.onDestroy();

	}

}
