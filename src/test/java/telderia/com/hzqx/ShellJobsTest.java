/*
 * Robolectric tests that drive MainActivity, MainFragmentActivity and DetailActivity against the
 * running StandInServer. They check which URL each WebView loads, which intents leave the app, and
 * what the JS bridge, downloads, crash handler, push switch and connectivity receiver do. Every
 * test starts the server in setUp, mounts external storage and grants storage permissions before
 * any activity is built. Page contents are fetched with get and getBytes, which point any host at
 * the server's base URL, so the assertions compare what the app loads with what the server
 * actually serves.
 */
package telderia.com.hzqx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushInterface;
import standin.StandInServer;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.consts.MyExceptionHandler;
import telderia.com.hzqx.service.AutoStartService;
import telderia.com.hzqx.ui.activity.DetailActivity;
import telderia.com.hzqx.ui.activity.LoginActivity;
import telderia.com.hzqx.ui.activity.MainFragmentActivity;
import telderia.com.hzqx.ui.activity.MyFileActivity;
import telderia.com.hzqx.ui.fragment.HomeFragment;
import telderia.com.hzqx.ui.view.FooterView;
import telderia.com.hzqx.zxing.CaptureActivity;

/** The web shell, the fragment web shell, the JS bridge, the crash report, push and the network notice. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
	/**
	 * Set in setUp before each test; used to grant permissions, reach system services and read
	 * activities started at application level rather than by one activity.
	 */
	private Application app;

	/**
	 * The mounted state lets downfile links take the download path; the test without a storage
	 * card overrides it after this runs.
	 */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		JobSupport.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * The server version is set through a static call and would otherwise carry over into later
	 * tests, where version "2" makes every start show the update dialog.
	 */
	@After
	public void tearDown() {
		StandInServer.setVersion("1");
	}

	@Test
	public void webShellShowsHomeTheNoticeOfAPushLinksAndBack() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView web = main.findViewById(R.id.webview1);
		ShadowWebView sw = shadowOf(web);
		String home = main.getString(R.string.web_url);
		// The start URL is the web_url string resource; get() fetches the same page from the
		// server to prove it holds the expected title text.
		assertEquals(home, sw.getLastLoadedUrl());
		assertTrue(get(home).contains("华招千讯"));
		assertTrue(sw.getJavascriptInterface("AndroidWebView") instanceof JsInterface);
		// a push message loads its notice
		main.sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION).putExtra(MainActivity.KEY_EXTRAS, "{\"ID\":\"1001\",\"Type\":\"notice\"}"));
		// The push broadcast is handled asynchronously, so the test polls until the WebView has
		// loaded the notice. The extras' ID and Type become lower-case query keys:
		// {"ID":"1001","Type":"notice"} gives notice_url + "id=1001&type=notice".
		JobSupport.waitFor("the notice", () -> sw.getLastLoadedUrl().endsWith("id=1001&type=notice"));
		assertEquals(main.getString(R.string.notice_url) + "id=1001&type=notice", sw.getLastLoadedUrl());
		assertTrue(get(sw.getLastLoadedUrl()).contains("江苏省人民医院医用耗材集中采购招标公告"));
		// back with no history goes home
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(home, sw.getLastLoadedUrl());
		// a link of the site stays inside, another site's opens the browser
		sw.pushEntryToHistory(home);
		// A path on the server's own host counts as part of the site, so the client returns true
		// and the shell loads it itself. History entries are pushed by hand around it so the later
		// back key has a page to return to.
		String notices = StandInServer.baseUrl() + "/Notice/Notice";
		assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, notices));
		sw.pushEntryToHistory(notices);
		assertEquals(notices, sw.getLastLoadedUrl());
		// A foreign host is handed to the system; JobSupport.started returns the ACTION_VIEW
		// intent that the activity started.
		sw.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/a");
		Intent browser = JobSupport.started(main);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/a", browser.getDataString());
		// back goes back, then twice to exit
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(home, web.getUrl());
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// other keys are the system's
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertFalse(main.isFinishing());
		// The back press that follows the toast finishes the activity; the volume key pressed
		// between them did not reset that.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void startedWithANoticeIdTheShellOpensIt() throws Exception {
		// Started with ID and Type extras, the shell opens the notice at once. Here the key is
		// passed as written: "ID=1002&type=notice", unlike the push path, which builds "id=".
		Intent intent = new Intent(app, MainActivity.class).putExtra("ID", "1002").putExtra("Type", "notice");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		String url = shadowOf((WebView) main.findViewById(R.id.webview1)).getLastLoadedUrl();
		assertEquals(main.getString(R.string.notice_url) + "ID=1002&type=notice", url);
		assertTrue(get(url).contains("浙江省疾控中心检测试剂采购公告"));
	}

	@Test
	public void aNewerVersionIsDownloadedIntoDownloadsAndInstalled() throws Exception {
		// Version "2" on the server is newer than the app's version 1, so the start shows the
		// update dialog.
		StandInServer.setVersion("2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JobSupport.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
		// Accepting the dialog downloads the package in the background; the test polls until the
		// install intent has been started.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		JobSupport.waitFor("the installer", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = JobSupport.started(main);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// through the FileProvider: a file:// address may not leave the app
		assertEquals("content", install.getData().getScheme());
		// The read grant on the intent is what lets the installer open the content URI.
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// JobSupport.opened maps the content URI back to a file. The package must be hzqx.apk in
		// the public Downloads directory and byte for byte what the server serves.
		File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "hzqx.apk");
		assertEquals(apk, JobSupport.opened(install));
		assertArrayEquals(getBytes(StandInServer.baseUrl() + "/download/hzqx.apk"), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void fragmentShellShowsTabsSwitchesOnATabLinkAndOpensDetails() throws Exception {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// MainFragmentActivity.fragments is static, so the test reads the tab fragments directly:
		// index 0 is the home tab, index 1 the notice tab.
		HomeFragment first = MainFragmentActivity.fragments.get(0);
		WebView web = first.getView().findViewById(R.id.webview1);
		String base = Constants.BASE_URL;
		assertEquals(base + "/Main/Main", shadowOf(web).getLastLoadedUrl());
		// a link to the notice tab's second page switches to that tab, which shows the page
		String notices = base + "/Notice/Notice";
		// The client does not load the notice list in the home tab. It switches tabs: the home
		// fragment is removed, footer child 1 is selected and tab 1's WebView loads the URL.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, notices));
		JobSupport.waitFor("the notice tab", () -> MainFragmentActivity.fragments.get(1).isResumed());
		assertFalse(first.isAdded());
		FooterView footer = main.findViewById(R.id.mainfooter);
		assertTrue(footer.getChildAt(1).isSelected());
		WebView tab = MainFragmentActivity.fragments.get(1).getView().findViewById(R.id.webview1);
		assertEquals(notices, shadowOf(tab).getLastLoadedUrl());
		// the page's first detail link opens DetailActivity, which loads the item's page
		Matcher m = Pattern.compile("href=\"([^\"]*detail=hzwapp)\">([^<]+)<").matcher(get(notices));
		assertTrue(m.find());
		String link = base + m.group(1).replace("&amp;", "&");
		assertTrue(shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, link));
		Intent detail = JobSupport.started(main);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// a detail link without its id is refused; another site's page opens in the browser
		assertTrue(shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, base + "/Notice/Show?id=&type=notice&detail=hzwapp"));
		assertEquals("无法打开该信息！", ShadowToast.getTextOfLatestToast());
		shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, "http://www.example.com/a");
		assertEquals("http://www.example.com/a", JobSupport.started(main).getDataString());
		// Neither the refused link nor the foreign one changed what the tab shows.
		assertEquals(notices, shadowOf(tab).getLastLoadedUrl());
		// DetailActivity, built from the captured intent, reads its id extra and loads the
		// IOS/Info_Notice page with an empty tokenid in this test. The page's h1 must carry the
		// list link's text, which ties the list entry to its detail page.
		DetailActivity da = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
		String url = shadowOf((WebView) da.findViewById(R.id.detailWebView)).getLastLoadedUrl();
		assertEquals(base + "/IOS/Info_Notice?id=" + detail.getStringExtra("id") + "&type=notice&tokenid=", url);
		assertTrue(get(url).contains("<h1 id=\"title\">" + m.group(2) + "</h1>"));
	}

	@Test
	public void aFailedTokenLinkLogsOutAndClosesTheShellLeavingTheOpenLoginScreen() throws Exception {
		// JobSupport.logIn leaves a GUID stored. The empty loop drains every activity queued at
		// application level so far, so the later checks see only what the shell does.
		JobSupport.logIn();
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// A LoginActivity is created beforehand so one is already open; the shell is expected to
		// finish without starting another.
		Robolectric.buildActivity(LoginActivity.class).create();
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// the mine tab's page for a token the server does not know links to the login with tokenfailed
		Matcher m = Pattern.compile("href=\"([^\"]*)\">请登录").matcher(get(Constants.BASE_URL + "/Main/Information?tokenid=stale"));
		assertTrue(m.find());
		WebView web = MainFragmentActivity.fragments.get(0).getView().findViewById(R.id.webview1);
		// Following that link clears the stored GUID, toasts and finishes the shell, and main
		// starts nothing (null).
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Constants.BASE_URL + m.group(1)));
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("", MyApplication.getSharePre().getString(ApplicationGlobal.GUID, ""));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}

	@Test
	public void jsBridgeAnswersAndStartsWhatThePageAsks() throws Exception {
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JsInterface js = (JsInterface) shadowOf((WebView) main.findViewById(R.id.webview1)).getJavascriptInterface("AndroidWebView");
		// The bridge reports the app's build values, name "1.0" and code 1; the same name appears
		// as appVersion in the system info below.
		assertEquals("1.0", js.getVersionName());
		assertEquals(1, js.getVersionCode());
		assertEquals(JPushInterface.getRegistrationID(app), js.getRegistrationID());
		// stopPush and resumePush both return true, and isPushStopped reflects the JPush state
		// after each call.
		assertTrue(js.stopPush());
		assertTrue(js.isPushStopped());
		assertTrue(js.resumePush());
		assertFalse(js.isPushStopped());
		// getAndroidSystemInfo returns JSON whose deviceInfo array holds one object with
		// registerID, appType and appVersion.
		JSONObject info = new JSONObject(js.getAndroidSystemInfo()).getJSONArray("deviceInfo").getJSONObject(0);
		assertEquals(js.getRegistrationID(), info.getString("registerID"));
		assertEquals("emedapp_android", info.getString("appType"));
		assertEquals("1.0", info.getString("appVersion"));
		// PhoneCall only opens the dialer: the intent is DIAL with a tel: URI, not a direct call.
		js.PhoneCall("02588888888");
		Intent dial = JobSupport.started(main);
		assertEquals("android.intent.action.DIAL", dial.getAction());
		assertEquals("tel:02588888888", dial.getDataString());
		// The share goes through a chooser, so the SEND intent is read from its EXTRA_INTENT. The
		// text is the title, a fixed phrase, notice_url + "id=1001&type=notice", then " hzqx".
		js.showInfoFromJsOld("招标公告", "1001", "notice");
		Intent share = JobSupport.started(main).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("招标公告 点击链接查看:" + main.getString(R.string.notice_url) + "id=1001&type=notice hzqx",
				share.getStringExtra(Intent.EXTRA_TEXT));
		js.openBrowser("http://www.example.com/b");
		assertEquals("http://www.example.com/b", JobSupport.started(main).getDataString());
		js.showMyFile();
		assertEquals(MyFileActivity.class.getName(), JobSupport.started(main).getComponent().getClassName());
		js.ScanQR();
		assertEquals(CaptureActivity.class.getName(), JobSupport.started(main).getComponent().getClassName());
		// log out: only a logged-in user is sent to the login screen
		JobSupport.logIn();
		js.LogOut();
		assertEquals("", MyApplication.getSharePre().getString(ApplicationGlobal.GUID, ""));
		Intent login = JobSupport.started(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is started with the int extra isFirst set to 1.
		assertEquals(1, login.getIntExtra("isFirst", 0));
		// The second LogOut finds no GUID, so it only toasts and starts nothing.
		js.LogOut();
		assertEquals("您还有没有登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aDownfileLinkIsDownloadedOnceThenOpensMyFilesAndItsEndOffersToOpenIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JsInterface js = (JsInterface) shadowOf((WebView) main.findViewById(R.id.webview1)).getJavascriptInterface("AndroidWebView");
		// The first href ending in detail=downfile on a notice page is the file link; that marker
		// routes openBrowser to DownloadManager instead of the browser.
		Matcher m = Pattern.compile("href=\"([^\"]*detail=downfile)\"").matcher(get(Constants.BASE_URL + "/Notice/Show?id=1001&type=notice"));
		assertTrue(m.find());
		String url = m.group(1).replace("&amp;", "&");
		js.openBrowser(url);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager sdm = shadowOf(dm);
		// Exactly one request is queued. The query returns it, and its id is used to look up the
		// request's URI, title and destination.
		assertEquals(1, sdm.getRequestCount());
		Cursor c = dm.query(new DownloadManager.Query());
		assertTrue(c.moveToFirst());
		long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
		ShadowDownloadManager.ShadowRequest request = shadowOf(sdm.getRequest(id));
		// The request's URI is the link without "&detail=downfile". Its title and file name are
		// n1001.pdf, and the destination lies in Constants.ROOT_FILE_PATH.
		String plain = url.replace("&detail=downfile", "");
		assertEquals(plain, request.getUri().toString());
		assertEquals("n1001.pdf", request.getTitle().toString());
		File file = new File(Constants.ROOT_FILE_PATH, "n1001.pdf");
		assertEquals(file.getPath(), request.getDestination().getPath());
		// Queuing a download starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
		// My Files, opened from the page, lists it while it runs
		js.showMyFile();
		MyFileActivity myFiles = Robolectric.buildActivity(MyFileActivity.class, JobSupport.started(main)).setup().get();
		// Tab 0 is clicked first; the test polls until the list's text names the file.
		myFiles.findViewById(R.id.file_tab0).performClick();
		JobSupport.waitFor("the running download", () -> JobSupport.texts(myFiles.findViewById(R.id.file_list)).contains("n1001.pdf"));
		// the system fetches it (done here), then reports the end: My Files tells it, DownLoadReceiver offers to open it
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(getBytes(plain));
		}
		// frames only as the clock moves: the offer dialog lays itself out again on every frame
		ShadowChoreographer.setPaused(true);
		// The completion broadcast carries the request id. The success toast and the custom dialog
		// follow asynchronously, hence waitForToast.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		JobSupport.waitForToast("n1001.pdf下载成功！");
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(JobSupport.texts(done.getWindow().getDecorView()).contains("文件：n1001.pdf下载成功。"));
		// The dialog's right button starts the view intent at application level, so it is read
		// from app rather than from main. It views the file with type application/pdf.
		done.findViewById(R.id.alertdialog_rightbtn).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(file, JobSupport.opened(open));
		assertEquals("application/pdf", open.getType());
		// a file already there opens My Files instead of downloading again
		js.openBrowser(url);
		Intent mine = JobSupport.started(main);
		assertEquals(MyFileActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals("n1001.pdf", mine.getStringExtra("filename"));
		assertEquals(1, sdm.getRequestCount());
		// the link is fetched as written: only the marker is taken out
		String spec = plain.replace("n1001.pdf", "n1001-spec.docx") + "&tokenid=Ab12Cd";
		js.openBrowser(spec + "&detail=downfile");
		assertEquals(spec, shadowOf(sdm.getRequest(id + 1)).getUri().toString());
	}

	@Test
	public void withoutTheStorageCardADownfileLinkOpensInTheBrowserOnly() throws Exception {
		// Unmounting here overrides the mounted state setUp set.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JsInterface js = (JsInterface) shadowOf((WebView) main.findViewById(R.id.webview1)).getJavascriptInterface("AndroidWebView");
		String url = StandInServer.baseUrl() + "/files/n1002.pdf?from=web";
		js.openBrowser(url + "&detail=downfile");
		// The marker is stripped here too: the browser gets the URL without "&detail=downfile",
		// nothing else starts, and no request is queued.
		assertEquals(url, JobSupport.started(main).getDataString());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}

	@Test
	public void anUncaughtExceptionIsReportedToTheServer() throws Exception {
		// Counting first keeps the check independent of reports the server already holds.
		int before = StandInServer.crashReports().size();
		// the handler it chains to (on a device, the one that ends the process) runs once the report is in
		MyExceptionHandler handler = MyExceptionHandler.create(app);
		// Reflection swaps the handler's private mDefaultCrashHandler for a probe that records the
		// report count at the moment it is called. The finally block puts the kept handler back
		// for the rest of the run.
		Field chained = MyExceptionHandler.class.getDeclaredField("mDefaultCrashHandler");
		chained.setAccessible(true);
		Object kept = chained.get(handler);
		int[] reportsThen = { -1 };
		chained.set(handler, (Thread.UncaughtExceptionHandler) (th, e) -> reportsThen[0] = StandInServer.crashReports().size());
		try {
			// The thread has no handler of its own, so its exception goes to the default uncaught
			// handler; the test relies on create having installed MyExceptionHandler there.
			Thread t = new Thread(() -> {
				throw new IllegalStateException("测试崩溃");
			});
			t.start();
			t.join();
		} finally {
			chained.set(handler, kept);
		}
		// A count of before + 1 at the moment of chaining proves the report reached the server
		// before the chained handler ran.
		assertEquals(before + 1, reportsThen[0]);
		Map<String, String> report = StandInServer.crashReports().get(before);
		assertEquals("IllegalStateException", report.get("Type"));
		assertEquals("测试崩溃", report.get("Message"));
		assertEquals("android", report.get("systemCategory"));
		assertEquals("1.0", report.get("appVersion"));
		// The stack trace comes from the thrown exception, whose frames include this test class's
		// lambda.
		assertTrue(report.get("StackTrace").contains("ShellJobsTest"));
	}

	@Test
	public void pushSwitchIsReappliedAndTheLostNetworkIsTold() {
		// AutoStartService reads push_switch on each start command and stops or resumes JPush to
		// match; false, then true, toggles isPushStopped both ways.
		MyApplication.getSharePre().edit().putBoolean("push_switch", false).commit();
		Robolectric.buildService(AutoStartService.class).create().startCommand(0, 1);
		assertTrue(JPushInterface.isPushStopped(app));
		MyApplication.getSharePre().edit().putBoolean("push_switch", true).commit();
		Robolectric.buildService(AutoStartService.class).create().startCommand(0, 2);
		assertFalse(JPushInterface.isPushStopped(app));
		// MainActivity listens for the network going away
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile and Wi-Fi are both set to disconnected; the connectivity broadcast then makes
		// MainActivity show the network-lost toast.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
					NetworkInfo.State.DISCONNECTED));
		}
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		JobSupport.waitForToast("您的网络已经断开,请检查网络连接");
		// a device without mobile data has no info for it
		ShadowToast.reset();
		// With no mobile info at all (null), as on a device without mobile data, the receiver
		// still detects the loss.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		JobSupport.waitForToast("您的网络已经断开,请检查网络连接");
	}

	/**
	 * Decoded as UTF-8 because the assertions look for Chinese text in the pages.
	 */
	private static String get(String url) throws Exception {
		return new String(getBytes(url), "utf-8");
	}

	/** The page at url's path on the running stand-in (web_url and notice_url name its default port). */
	private static byte[] getBytes(String url) throws Exception {
		// replaceFirst swaps scheme, host and port for StandInServer.baseUrl() and keeps path and
		// query, so any address built from the string resources or Constants reaches the running
		// server.
		try (InputStream in = new URL(url.replaceFirst("^http://[^/]+", StandInServer.baseUrl())).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Reads 4096-byte chunks until read returns -1.
			for (int n; (n = in.read(b)) != -1;) {
				out.write(b, 0, n);
			}
			return out.toByteArray();
		}
	}
}
