/*
 * Reads versionName from the app's own PackageInfo and gives "" on any failure.
 */
package telderia.com.hzqx.uitl;

import android.content.Context;

public class VersionUtil {
	/** The app's versionName, or "" when it cannot be read. */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
