// Stand-in for the JPush push service's client, which cannot be had here: a push service is not
// rebuilt. It keeps the stopped/resumed switch and a registration id in the app's own
// preferences, as its callers read them; no message is ever pushed.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
	}

	/** The id this installation is registered under, made once. */
	public static String getRegistrationID(Context context) {
		SharedPreferences sp = prefs(context);
		String id = sp.getString("registration_id", "");
		if (id.equals("")) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			sp.edit().putString("registration_id", id).commit();
		}
		return id;
	}

	public static void stopPush(Context context) {
		// Only sets the flag that isPushStopped reads back; the JPush client's stopPush also stops
		// its push service.
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
