/*
 * Sets up app-wide services once in onCreate and then exposes them: the instance, the "hzqx"
 * preference file, a database helper built on first use, and a list of live activity class names
 * kept current by lifecycle callbacks. The static getters return null if they are called before
 * onCreate has run. LogOut clears both the stored login keys and the login held in Constants.
 */
package telderia.com.hzqx.consts;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import telderia.com.hzqx.db.SQLHelper;

/**
 * The application: the shared preferences of the stored login, the database, the crash handler
 * and the image loader.
 */
public class MyApplication extends Application {
	private static MyApplication appInstance;
	private static SharedPreferences sharePre;
	private SQLHelper sqlHelper;
	/** Class names of the activities that are created and not yet destroyed. */
	private static final List<String> runningActivities = new ArrayList<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		appInstance = this;
		// Emptied before the callbacks are registered, so every entry comes from an
		// onActivityCreated of this run.
		runningActivities.clear();
		sharePre = getSharedPreferences("hzqx", Context.MODE_PRIVATE);
		MyExceptionHandler.create(this);
		// Must happen before any screen loads an image; the disk cache goes to
		// ApplicationGlobal.cachePath with no size limit.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(ApplicationGlobal.cachePath))).build());
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				runningActivities.add(activity.getClass().getName());
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				// Removes only the first matching name, so when two instances of one activity
				// exist, destroying one leaves the other's entry and isActivityRunning stays true.
				runningActivities.remove(activity.getClass().getName());
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public static Context getAppInstance() {
		return appInstance;
	}

	public static SharedPreferences getSharePre() {
		return sharePre;
	}

	/**
	 * Built on the first call and reused afterwards; it belongs to the instance, not the class, so
	 * callers need the MyApplication object.
	 */
	public SQLHelper getSQLHelper() {
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(this);
		}
		return sqlHelper;
	}

	/** The device id, or "" when the phone state may not be read. */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			// A null id, as getDeviceId returns when no id is available, also becomes "", so
			// callers never receive null.
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/** Forgets the stored login. */
	public static void LogOut() {
		// commit writes synchronously, so the keys are gone before the in-memory login is cleared
		// just below.
		sharePre.edit().remove(ApplicationGlobal.USERID).remove(ApplicationGlobal.USERNAME)
				.remove(ApplicationGlobal.GUID).remove(ApplicationGlobal.DGUID)
				.remove(ApplicationGlobal.LOGINACCOUNT).remove(ApplicationGlobal.USERTYPE)
				.remove(ApplicationGlobal.MEMBERID).remove(ApplicationGlobal.USERHEAD).commit();
		Constants.USER_NAME = "";
		Constants.loginUser = null;
	}

	/** Whether an activity of the given class name is alive in this app. */
	public static boolean isActivityRunning(Context context, String className) {
		// Exact match on the full class name, for example
		// telderia.com.hzqx.ui.activity.ScheduleActivity; a simple name never matches.
		return runningActivities.contains(className);
	}
}
