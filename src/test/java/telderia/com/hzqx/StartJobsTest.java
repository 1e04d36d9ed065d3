/*
 * Robolectric tests for WelcomeActivity's start path and for LoginActivity, run against the
 * StandInServer started in setUp. The start tests end in waitForMain, which polls the welcome
 * screen's started activities until one targets MainNewFragmentActivity. The offline, unreachable
 * and slow-server cases check that the start still gets there, or that leaving early is quiet.
 * Tests that change the static Constants.BASE_URL restore it in finally, and tearDown resets the
 * server version for the same reason.
 */
package telderia.com.hzqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import standin.StandInServer;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.ui.activity.LoginActivity;
import telderia.com.hzqx.ui.activity.MainNewFragmentActivity;
import telderia.com.hzqx.ui.activity.MyCollectListActivity;
import telderia.com.hzqx.ui.activity.WelcomeActivity;

/** The start and the login, and what the login answers the screens that ask for it. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@Before
	public void setUp() {
		JobSupport.startServer();
	}

	@After
	public void tearDown() {
		StandInServer.setVersion("1");
	}

	@Test
	public void startShowsTheAdvertThenGoesToTheMainScreen() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The advert view must become visible before the countdown to the main screen is awaited.
		JobSupport.waitFor("the advert", () -> welcome.findViewById(R.id.rl_show_ad).getVisibility() == View.VISIBLE);
		// the advert's countdown runs, then the main screen opens
		waitForMain(welcome);
	}

	@Test
	public void offlineTheNoticeOpensTheNetworkSettingsAndTheStartGoesOnOnReturn() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The online info is kept so it can be put back before the settings screen returns.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// With no active network, the start shows a dialog whose positive button opens the
		// wireless settings for a result.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		JobSupport.waitFor("the network settings", () -> shadowOf(welcome).peekNextStartedActivityForResult() != null);
		Intent settings = shadowOf(welcome).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
		shadowOf(cm).setActiveNetworkInfo(online);
		// After the network is back, a cancelled result from the settings screen is enough for the
		// start to go on.
		shadowOf(welcome).receiveResult(settings, Activity.RESULT_CANCELED, null);
		waitForMain(welcome);
	}

	@Test
	public void anUnreachableServerStillLeadsToTheMainScreen() {
		String base = Constants.BASE_URL;
		// Nothing is expected to answer on port 1 of the loopback address, so the version check's
		// request fails; the start must still reach the main screen.
		Constants.BASE_URL = "http://127.0.0.1:1";
		try {
			waitForMain(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
		} finally {
			Constants.BASE_URL = base;
		}
	}

	@Test
	public void leavingTheStartBeforeTheVersionCheckAnswersIsQuiet() throws Exception {
		String base = Constants.BASE_URL;
		// Port 0 picks a free loopback port, and the backlog of 1 holds the app's connection until
		// accept, which comes only after the activity is destroyed.
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Constants.BASE_URL = "http://127.0.0.1:" + slow.getLocalPort();
			ActivityController<WelcomeActivity> start = Robolectric.buildActivity(WelcomeActivity.class).setup();
			start.pause().stop().destroy();
			// a slow server answers the version check once the screen is gone
			try (Socket s = slow.accept()) {
				// A bare HTTP/1.0 reply with version "1", not newer, is written, and closing the
				// socket ends the body.
				s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n{\"version\":\"1\"}".getBytes("UTF-8"));
			}
			// Waiting one second gives the late answer time to be handled; the test passes if
			// nothing throws meanwhile.
			long end = System.currentTimeMillis() + 1000;
			JobSupport.waitFor("the answer", () -> System.currentTimeMillis() > end);
		} finally {
			Constants.BASE_URL = base;
		}
	}

	/**
	 * getNextStartedActivity removes each intent it returns, so intents for other screens are
	 * skipped until one for MainNewFragmentActivity appears.
	 */
	private static void waitForMain(Activity welcome) {
		JobSupport.waitFor("the main screen", () -> {
			Intent next = shadowOf(welcome).getNextStartedActivity();
			return next != null && next.getComponent() != null && MainNewFragmentActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}

	@Test
	public void aNewerVersionOnTheServerShowsTheUpdateDialog() {
		StandInServer.setVersion("2");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		JobSupport.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void loginStoresTheUserAndOpensTheMainScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		JobSupport.type(login, R.id.etxtUserid, JobSupport.ACCOUNT);
		JobSupport.type(login, R.id.etxtPwd, JobSupport.PASSWORD);
		login.findViewById(R.id.btnLogin).performClick();
		JobSupport.waitFor("the login", login::isFinishing);
		SharedPreferences sp = MyApplication.getSharePre();
		assertEquals(JobSupport.ACCOUNT, sp.getString(ApplicationGlobal.LOGINACCOUNT, ""));
		// All six user keys must be stored; only their presence is checked, since the values come
		// from the server.
		for (String key : new String[] { ApplicationGlobal.USERID, ApplicationGlobal.USERNAME, ApplicationGlobal.GUID,
				ApplicationGlobal.DGUID, ApplicationGlobal.USERTYPE, ApplicationGlobal.MEMBERID }) {
			assertNotNull(key, sp.getString(key, null));
		}
		assertEquals(MainNewFragmentActivity.class.getName(), JobSupport.started(login).getComponent().getClassName());
		// RESULT_OK tells a screen that asked for the login that it succeeded.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void leavingTheLoginWithoutLoggingInClosesTheScreenThatAskedForIt() {
		// Opened without a login, MyCollectListActivity asks for LoginActivity for a result as it
		// starts.
		MyCollectListActivity collect = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
		JobSupport.waitFor("the login screen", () -> shadowOf(collect).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult ask = shadowOf(collect).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), ask.intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, ask.intent).setup().get();
		// The result code left by the back press is passed back to the collect screen, which
		// finishes on anything but a successful login.
		login.onBackPressed();
		shadowOf(collect).receiveResult(ask.intent, shadowOf(login).getResultCode(), null);
		assertTrue(collect.isFinishing());
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldIsRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		JobSupport.type(login, R.id.etxtUserid, JobSupport.ACCOUNT);
		// An empty password is refused at once with a toast; a wrong one is refused after the
		// server answers, hence waitForToast, and no GUID is stored.
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("用户名或密码不能为空!", ShadowToast.getTextOfLatestToast());
		JobSupport.type(login, R.id.etxtPwd, "wrong");
		login.findViewById(R.id.btnLogin).performClick();
		JobSupport.waitForToast("用户名或密码错误!");
		assertTrue(MyApplication.getSharePre().getString(ApplicationGlobal.GUID, "").isEmpty());
	}
}
