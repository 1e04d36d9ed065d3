/*
 * Helpers shared by the tests. waitFor is the core of the others. It advances the main looper in
 * 100 ms steps and sleeps briefly in real time, so the app's request threads can finish while
 * their callbacks get delivered. logIn fills and submits LoginActivity and waits on waitFor until
 * a session id is saved. drag builds a timed gesture, and pullUp uses it on the end of a list.
 * texts walks a view tree depth-first, collecting the visible text.
 */
package telderia.com.hzqx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.ui.activity.LoginActivity;

/**
 * What the tests share: the stand-in server, running the main looper while the app's request
 * threads work, and logging in through the app's own login screen.
 */
public final class JobSupport {
	/**
	 * The account and password the server accepts. logIn() uses them when no others are given.
	 */
	public static final String ACCOUNT = "13800000000";
	public static final String PASSWORD = "123456";

	private JobSupport() {
	}

	public static void startServer() {
		StandInServer.start();
	}

	/** Runs the main looper (its clock 100 ms a step) until cond holds; fails after 20 s. */
	public static void waitFor(String what, BooleanSupplier cond) {
		// The deadline uses wall-clock time because the looper's clock is advanced artificially.
		// The condition is checked before the deadline, so a condition met on the final step still
		// returns.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// The short real sleep gives background request threads time to post their
				// results.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until a toast shows this text. */
	public static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs the known account in through LoginActivity, as a user does. */
	public static void logIn() {
		logIn(ACCOUNT, PASSWORD);
	}

	public static void logIn(String account, String password) {
		Intent intent = new Intent(MyApplication.getAppInstance(), LoginActivity.class);
		// LoginActivity is given the "isFirst" extra as 1.
		intent.putExtra("isFirst", 1);
		Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, R.id.etxtUserid, account);
		type(login, R.id.etxtPwd, password);
		login.findViewById(R.id.btnLogin).performClick();
		// Login counts as done once the saved GUID is non-empty.
		waitFor("login", () -> !MyApplication.getSharePre().getString(ApplicationGlobal.GUID, "").equals(""));
	}

	/** The text of the activity's TextView with this id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The next activity the given one started, or fails. */
	public static Intent started(Activity activity) {
		// getNextStartedActivity removes the intent from the queue, so successive calls return
		// successive starts. fail throws, so null is never returned.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null) {
			fail(activity.getClass().getSimpleName() + " started nothing");
		}
		return intent;
	}

	/** The file that an ACTION_VIEW intent of FileUtils.openFile hands on (FileProvider's root-path). */
	public static File opened(Intent view) {
		// The leading "/root" segment of the URI path is removed; for example, "/root/data/a.pdf"
		// becomes "/data/a.pdf".
		return new File(view.getData().getPath().substring("/root".length()));
	}

	/** Every text shown under the view, joined by " | ". */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Views that are not visible, and everything under them, are skipped. Empty texts are
		// skipped as well. The separator goes in only after the first text.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** A finger down at the first height, moved through the others, and lifted at the last. */
	public static void drag(View view, float... ys) {
		// Every event shares down time t, and the events are spaced 50 ms apart at the view's
		// horizontal centre. For example, ys (100, 140, 340) gives a down at 100, moves at 140 and
		// 340, and an up at 340 at t+150.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * ys.length, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
	}

	/** A push up at the end of the list, as a finger does. */
	public static void pullUp(ListView list) {
		// Selecting the last row scrolls the list to its end, and idling lays it out. The drag
		// then starts 10 px above the bottom and moves up 200 px.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		float y = list.getHeight() - 10;
		drag(list, y, y - 200);
	}
}
