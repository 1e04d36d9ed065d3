/*
 * Wraps the connectivity checks: checkNetWork hands the context it is given to
 * DeviceUtil.checkNetWorkReady, and isWifi asks ConnectivityManager for the active network and
 * needs it connected and of Wi-Fi type.
 */
package telderia.com.hzqx.uitl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network checks of the screens.
 */
public class CommonUtil {
	private Context context;

	public CommonUtil(Context context) {
		this.context = context;
	}

	/** Whether any network is connected. */
	public boolean checkNetWork(Context context) {
		return DeviceUtil.checkNetWorkReady(context);
	}

	/** Whether the connected network is Wi-Fi. */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
