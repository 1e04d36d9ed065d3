/*
 * Launches a launcher activity under Robolectric with the server running, then builds each
 * activity it starts in turn, up to five. For each screen it prints the class, whether it is
 * finishing, its visible text and the latest toast.
 */
package telderia.com.hzqx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Starts the app under Robolectric, its host here, with the stand-in server: the manifest's
 * launcher activity (or the one named by -Dstart=ClassName), then each screen that it opens, and
 * prints where the app got to. Run by README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		JobSupport.startServer();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("telderia.com.hzqx");
		// Every launcher activity in the package is listed. The first is the default, and one
		// whose name ends in "." plus the start property (WelcomeActivity if unset) replaces it.
		List<ResolveInfo> launchers = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		String name = launchers.get(0).activityInfo.name;
		for (ResolveInfo info : launchers) {
			if (info.activityInfo.name.endsWith("." + System.getProperty("start", "WelcomeActivity"))) {
				name = info.activityInfo.name;
			}
		}
		Intent intent = new Intent(main).setComponent(new ComponentName("telderia.com.hzqx", name));
		// At most five screens are followed, each given up to 8 seconds to start another. Intents
		// without a component, such as a browser view, end the chain.
		for (int step = 0; intent != null && step < 5; step++) {
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			long end = System.currentTimeMillis() + 8000;
			Intent next = null;
			// Between polls the loop calls waitFor with a condition that is already true, then
			// sleeps 20 ms.
			while ((next == null || next.getComponent() == null) && System.currentTimeMillis() < end) {
				JobSupport.waitFor("a moment", () -> true);
				Thread.sleep(20);
				next = shadowOf(activity).getNextStartedActivity();
			}
			System.out.println("== " + activity.getClass().getSimpleName()
					+ (activity.isFinishing() ? " (finished)" : " (resumed)"));
			System.out.println("   shows: " + JobSupport.texts(activity.getWindow().getDecorView()));
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
			}
			intent = next != null && next.getComponent() != null ? next : null;
			if (intent != null) {
				System.out.println("   opens: " + intent.getComponent().getShortClassName());
			}
		}
	}
}
