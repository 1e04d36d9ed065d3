/*
 * Starts AutoStartService unless a running service with that class name already exists.
 */
package telderia.com.hzqx.uitl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import telderia.com.hzqx.service.AutoStartService;

public class ServiceUtil {
	/**
	 * 开启服务
	 * 
	 * @param context
	 */
	public static void openPushService(Context context) {
		Intent intent = new Intent(context, AutoStartService.class);
		// The check matches the fully qualified class name as a string, so it must stay equal to
		// AutoStartService's real name.
		if (!checkServiceIsAlive(context, "telderia.com.hzqx.service.AutoStartService")) {
			context.startService(intent);
		}
	}

	/**
	 * 判断服务是否存活
	 * 
	 * @param context
	 * @param className
	 * @return
	 */
	public static boolean checkServiceIsAlive(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service the platform reports.
		List<ActivityManager.RunningServiceInfo> serviceInfos = manager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
			if (className.equals(serviceInfo.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
