/*
 * Static queries through a Context: display metrics give the window size, ConnectivityManager
 * tells whether a network is connected, the external storage state is checked, PackageManager
 * tells whether a package is installed, and TelephonyManager gives the subscriber id. Lookups that
 * can fail give false or "" instead of throwing.
 */
package telderia.com.hzqx.uitl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

/**
 * What the device offers: screen size, network, storage and installed apps.
 */
public class DeviceUtil {

	public static int getWindowW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowH(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean checkNetWorkReady(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean checkSDCardReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Whether the package is installed. */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra package details; only the thrown NameNotFoundException
			// marks a package as absent.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The subscriber id, or "" when the phone state may not be read. */
	public static String getIMSI(Context context) {
		try {
			String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}
}
