/*
 * Robolectric tests that drive the tender screens end to end. Each test builds the app's own
 * activities and fragments and lets their request threads talk to the server that setUp starts
 * through JobSupport. It then checks what the lists hold, which screen each tap starts and what
 * downloads write to disk. The helpers at the bottom reach into list adapters, popups, the
 * WebView's JS bridge and the shadow application's queue of started activities. tearDown resets
 * the server after every test, so a session from JobSupport.logIn lasts only for the test that
 * made it.
 */
package telderia.com.hzqx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;
import telderia.com.hzqx.adapter.TenderFileListAdapter;
import telderia.com.hzqx.adapter.TenderInformationListAdapter;
import telderia.com.hzqx.bean.FileBean;
import telderia.com.hzqx.bean.ListInfoStateManage;
import telderia.com.hzqx.bean.TenderFileList;
import telderia.com.hzqx.bean.TenderNoticeList;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.thread.FileDownloadThread;
import telderia.com.hzqx.ui.activity.AttchPreviewActivity;
import telderia.com.hzqx.ui.activity.Download1Activity;
import telderia.com.hzqx.ui.activity.DownloadActivity;
import telderia.com.hzqx.ui.activity.ImageDetailFragment;
import telderia.com.hzqx.ui.activity.LoginActivity;
import telderia.com.hzqx.ui.activity.MainNewFragmentActivity;
import telderia.com.hzqx.ui.activity.MyFileActivity;
import telderia.com.hzqx.ui.activity.PriceNegotiationActivity;
import telderia.com.hzqx.ui.activity.TenderFileActivity;
import telderia.com.hzqx.ui.activity.WebDetailActivity;
import telderia.com.hzqx.ui.fragment.TenderInfoFragment;
import telderia.com.hzqx.view.PullRefreshListView;
import uk.co.senab.photoview.PhotoView;

/** The tender lists, the detail, attachments and downloads, tender files and price negotiation. */
@RunWith(RobolectricTestRunner.class)
public class TenderJobsTest {
	/**
	 * The application Robolectric runs every activity in; the permission grant and the broadcasts
	 * below go through its shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		JobSupport.startServer();
		// Both storage permissions are granted up front, so code that checks them finds them
		// granted.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// Storage is mounted by default; withoutAStorageCardMyFilesHandsTheUrlToTheBrowser
		// overrides this to take the other branch.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		// Resetting also drops the login session;
		// aReportInTheDetailChecksTheTokenAndAStaleOneAsksToLogInAgain relies on that in mid-test.
		StandInServer.reset();
	}

	@Test
	public void theNoticeAndBiddingTabsListPageFilterAndOpenTheDetail() {
		// Logging in before the main screen is built lets the bidding tab load rows instead of
		// showing its members-only view.
		JobSupport.logIn();
		MainNewFragmentActivity main = Robolectric.buildActivity(MainNewFragmentActivity.class).setup().get();
		// Footer child 1 is the notice tab; tabList returns the list of the fragment the tab
		// shows.
		PullRefreshListView notices = tabList(main, 1, R.string.home_menu_zbxx_string);
		// pkids sorts the ids, so the comparison does not depend on the server's order.
		JobSupport.waitFor("the notices", () -> pkids(notices).equals("1001 1002 1003 1004 1005"));
		// pulling up asks for page 2; the server has no more, and the rows stay
		JobSupport.pullUp(notices);
		// While page 2 is loading, the list carries one footer. It is gone once settle has run the
		// finished request's result.
		assertEquals(1, notices.getFooterViewsCount());
		settle();
		assertEquals(0, notices.getFooterViewsCount());
		assertEquals("1001 1002 1003 1004 1005", pkids(notices));
		TenderInfoFragment fragment = (TenderInfoFragment) main.getSupportFragmentManager()
				.findFragmentByTag(main.getString(R.string.home_menu_zbxx_string));
		// the fragment's search, called as its host calls it (the tabs have no search box of their own)
		fragment.searchData("血液", "", "全部", 0);
		JobSupport.waitFor("the filtered notices", () -> pkids(notices).equals("1004"));
		Intent open = tap(notices, "1004");
		assertEquals(WebDetailActivity.class.getName(), open.getComponent().getClassName());
		// Both intents carry a clumType extra: 0 for a notice here and 1 for a bidding item below.
		assertEquals(0, open.getIntExtra("clumType", -1));
		assertTrue(open.getStringExtra("linkUrl").startsWith(Constants.BASE_URL + "/DataDetail/Detail?"));

		PullRefreshListView bidding = tabList(main, 2, R.string.home_menu_zczx_string);
		// The bidding tab shows nine rows where the notice tab shows five.
		JobSupport.waitFor("the bidding items", () -> pkids(bidding).equals("2001 2002 2003 2004 2005 2006 2007 2008 2009"));
		open = tap(bidding, "2004");
		assertEquals("2004", open.getStringExtra("pid"));
		assertEquals(1, open.getIntExtra("clumType", -1));
	}

	@Test
	public void loggedOutTheBiddingTabShowsTheMembersOnlyView() {
		MainNewFragmentActivity main = Robolectric.buildActivity(MainNewFragmentActivity.class).setup().get();
		PullRefreshListView bidding = tabList(main, 2, R.string.home_menu_zczx_string);
		// The members-only view sits beside the list in the fragment's layout, so it is found
		// through the list's parent.
		View members = ((View) bidding.getParent()).findViewById(R.id.nodata_linear);
		JobSupport.waitFor("the members-only view", () -> members.getVisibility() == View.VISIBLE);
		assertEquals("", pkids(bidding));
		// Logged out, the tab shows the view and no error toast.
		assertNull(ShadowToast.getTextOfLatestToast());
		// logged in, a pull down loads the rows and hides the view
		JobSupport.logIn();
		// A pull down refreshes the list, and with the session now present the rows load.
		pullDown(bidding);
		JobSupport.waitFor("the bidding items", () -> !pkids(bidding).equals(""));
		assertEquals(View.GONE, members.getVisibility());
	}

	@Test
	public void openedWithoutANetworkTheNoticesLoadOnATapOfTheImage() {
		// A null active network makes the connectivity service report no network while the
		// fragment starts.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// A bare FragmentActivity hosts the fragment, so it runs outside the main screen with only
		// the "text" and "title" arguments it reads.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment notices = new TenderInfoFragment();
		Bundle args = new Bundle();
		args.putString("text", "全部");
		args.putString("title", "");
		notices.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, notices).commitNow();
		PullRefreshListView list = notices.getView().findViewById(R.id.notice_list);
		// A tap on the image asks for the notices again.
		notices.getView().findViewById(R.id.noauth_img).performClick();
		JobSupport.waitFor("the notices", () -> pkids(list).equals("1001 1002 1003 1004 1005"));
		// a report click from a detail screen redraws the rows
		host.sendBroadcast(new Intent("reportClick"));
		// Idling delivers the broadcast to the fragment's receiver. The test passes as long as the
		// redraw throws nothing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theDetailLoadsIsRecordedAndCollectsAndUncollects() throws Exception {
		JobSupport.logIn();
		Intent open = openNotice("1001");
		ActivityController<WebDetailActivity> controller = Robolectric.buildActivity(WebDetailActivity.class, open).setup();
		WebDetailActivity detail = controller.get();
		// The WebView's shadow records the last URL loaded, which must be the linkUrl the row put
		// in the intent.
		String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(open.getStringExtra("linkUrl"), url);
		// fetch reads the same URL from the server directly, showing the page the view loads is
		// the notice's.
		assertTrue(new String(fetch(url), "UTF-8").contains("<title>江苏省人民医院医用耗材集中采购招标公告</title>"));
		// Opening the detail records the notice in the local state database, read back through the
		// application's SQL helper.
		assertTrue(ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).isInfoExists("1001"));
		// settle lets the collect-state request finish before the menu's label is read.
		settle();
		assertEquals("收藏", JobSupport.texts(menuItem(detail, 0)));
		menuItem(detail, 0).performClick();
		JobSupport.waitForToast("收藏成功");
		// a page of the site stays in the view, another site's opens in the browser
		WebView web = detail.findViewById(R.id.webview);
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
		String page = url.replace("/DataDetail/Detail?", "/DataDetail/Share?");
		// A page on the same site is loaded in the view; the check after resume shows it stayed
		// there.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page);
		// A URL on another site starts an activity whose data is that URL.
		Intent browser = startedBy(() -> shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/a"));
		assertEquals("http://www.example.com/a", browser.getDataString());
		// shown again, the screen reads the state from the server and keeps its page
		controller.pause().resume();
		settle();
		// After resume the view still shows the Share page loaded above rather than the original
		// linkUrl, and the menu now reads the collected state.
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertEquals("取消收藏", JobSupport.texts(menuItem(detail, 0)));
		// only back closes it
		assertFalse(detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertFalse(detail.isFinishing());
		menuItem(detail, 0).performClick();
		JobSupport.waitForToast("取消收藏成功");
		// After a successful uncollect the screen finishes itself.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void loggedOutCollectingAsksToLogInAndSharingSendsTheSharePage() throws Exception {
		WebDetailActivity detail = Robolectric.buildActivity(WebDetailActivity.class, openNotice("1002")).setup().get();
		settle();
		// Logged out, menu item 0 (collect) starts the login screen instead of sending a request.
		Intent login = startedBy(() -> menuItem(detail, 0).performClick());
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		menuItem(detail, 1).performClick();
		// Menu item 1 opens the share popup; its row starts the share that ShareAction sends.
		Intent sent = startedBy(() -> latestPopup().getContentView().findViewById(R.id.share_wechat_layout).performClick());
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The share intent is aimed at the chosen platform's package.
		assertEquals("com.tencent.mm", sent.getPackage());
		String text = sent.getStringExtra(Intent.EXTRA_TEXT);
		// The text ends with the page's URL after the description, so it is cut from the Share
		// URL's prefix onward.
		String share = text.substring(text.indexOf(Constants.BASE_URL + "/DataDetail/Share?"));
		assertTrue(new String(fetch(share), "UTF-8").contains("浙江省疾控中心检测试剂采购公告"));
		// The success toast comes from the share callback's result.
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReportInTheDetailChecksTheTokenAndAStaleOneAsksToLogInAgain() {
		JobSupport.logIn();
		// A report item: clumType 2 with pid 3001.
		Intent report = new Intent(app, WebDetailActivity.class).putExtra("linkUrl", Constants.BASE_URL + "/DataDetail/Detail?")
				.putExtra("pid", "3001").putExtra("moname", "招标培训").putExtra("text", "招标培训").putExtra("clumType", 2);
		ShadowApplication shadow = shadowOf(app);
		// Draining the started-activity queue first means the check after setup sees only what
		// this detail started.
		while (shadow.getNextStartedActivity() != null) {
		}
		Robolectric.buildActivity(WebDetailActivity.class, report).setup();
		settle();
		// Nothing is started, so the token was accepted.
		assertNull(shadow.getNextStartedActivity());
		// the server forgets the session
		StandInServer.reset();
		// With the session forgotten, the same intent now starts the login screen.
		Intent login = startedBy(() -> Robolectric.buildActivity(WebDetailActivity.class, report).setup());
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent carries isFirst 2 in this case.
		assertEquals(2, login.getIntExtra("isFirst", 0));
	}

	@Test
	public void anAttachmentOpensThePreviewOrTheDownloadWhichSavesAndOpensTheFile() throws Exception {
		JobSupport.logIn();
		// several attachments: the preview lists them, a row opens the download screen
		WebDetailActivity detail = Robolectric.buildActivity(WebDetailActivity.class, openNotice("1001")).setup().get();
		// openFileDownload is what the page's attachment link calls. With two attachments it
		// starts the preview screen.
		Intent several = startedBy(() -> pageCalls(detail).openFileDownload("附件"));
		AttchPreviewActivity preview = Robolectric.buildActivity(AttchPreviewActivity.class, several).setup().get();
		// The preview's title counts its rows, two here.
		assertEquals("附件（2）", JobSupport.text(preview, R.id.attchpreview_detail_file_title));
		ViewGroup rows = preview.findViewById(R.id.attchpreview_detail_file_contains);
		// A row starts the download screen with its FileBean as item_data.
		FileBean first = startedBy(() -> rows.getChildAt(0).performClick()).getParcelableExtra("item_data");
		assertEquals(Constants.BASE_URL + "/files/n1001.pdf", first.getFileUrl());
		// one attachment: straight to the download screen
		WebDetailActivity other = Robolectric.buildActivity(WebDetailActivity.class, openNotice("1002")).setup().get();
		Intent one = startedBy(() -> pageCalls(other).openFileDownload("附件"));
		Download1Activity download = Robolectric.buildActivity(Download1Activity.class, one).setup().get();
		// The size reads as unknown until a download has run.
		assertEquals("文件大小:未知", JobSupport.text(download, R.id.download_size));
		File saved = downloadAndOpen(download);
		// Canonical paths are compared, so a relative or linked downloadPath still matches the
		// saved file's folder.
		assertEquals(new File(ApplicationGlobal.downloadPath).getCanonicalPath(), saved.getParentFile().getCanonicalPath());
		assertArrayEquals(fetch(Constants.BASE_URL + "/files/n1002.pdf"), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void thePreviewKeepsEachNameWithItsOwnFile() {
		// an attachment without a name has no row, and the next name keeps its own file
		AttchPreviewActivity preview = preview("|投标文件格式.doc|", "/files/t7001.pdf|/files/t7001b.doc|");
		assertEquals("附件（1）", JobSupport.text(preview, R.id.attchpreview_detail_file_title));
		ViewGroup rows = preview.findViewById(R.id.attchpreview_detail_file_contains);
		FileBean file = startedBy(() -> rows.getChildAt(0).performClick()).getParcelableExtra("item_data");
		assertEquals("投标文件格式.doc", file.getFileName());
		assertEquals(Constants.BASE_URL + "/files/t7001b.doc", file.getFileUrl());
		// a name whose file is missing gets no row
		assertEquals("附件（1）", JobSupport.text(preview("招标文件正文.pdf|投标文件格式.doc|", "/files/t7001.pdf||"),
				R.id.attchpreview_detail_file_title));
	}

	private AttchPreviewActivity preview(String names, String paths) {
		FileBean bean = new FileBean();
		bean.setFileName(names);
		// Each "/files" in the list gets the base URL put in front of it; "/files/a|/files/b|"
		// gives two full URLs.
		bean.setFileUrl(paths.replace("/files", Constants.BASE_URL + "/files"));
		return Robolectric.buildActivity(AttchPreviewActivity.class, new Intent(app, AttchPreviewActivity.class)
				.putExtra("item_data", bean)).setup().get();
	}

	@Test
	public void aProjectsFirstFileDownloadsThroughDownloadActivity() throws Exception {
		JobSupport.logIn();
		Intent intent = new Intent(app, DownloadActivity.class).putExtra("pid", "7001");
		DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
		// DownloadActivity looks up the project's first file on the server by pid before its name
		// is shown.
		JobSupport.waitFor("the project's file", () -> JobSupport.text(download, R.id.download_name).equals("招标文件正文.pdf"));
		File saved = downloadAndOpen(download);
		assertArrayEquals(fetch(Constants.BASE_URL + "/files/t7001.pdf"), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void aDownloadTheServerRefusesFailsOnce() throws Exception {
		String url = Constants.BASE_URL + "/files/nosuch.pdf";
		FileBean bean = new FileBean();
		bean.setFileName("nosuch.pdf");
		bean.setFileUrl(url);
		// The type and the downloadType extra are both 1 here, as the screens set them for an
		// attachment.
		bean.setType(1);
		Intent intent = new Intent(app, Download1Activity.class).putExtra("downloadType", 1).putExtra("item_data", bean);
		Download1Activity download = Robolectric.buildActivity(Download1Activity.class, intent).setup().get();
		startDownload(download);
		settle();
		// A refused download leaves the size unknown and writes no file.
		assertEquals("文件大小:未知", JobSupport.text(download, R.id.download_size));
		assertFalse(new File(ApplicationGlobal.downloadPath + "nosuch.pdf").exists());
		// the download thread reports the failure to its screen once
		List<Integer> got = new ArrayList<>();
		// The handler records the what of every message it is sent, on the main looper.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		FileDownloadThread thread = new FileDownloadThread(handler, url, "nosuch.pdf", "");
		thread.start();
		// join waits for the thread to end, and idling then delivers what it posted.
		thread.join();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one message, whose what is 2. A second report would make the list longer.
		assertEquals(Arrays.asList(2), got);
	}

	@Test
	public void anImageShowsInImageDetailFragmentAndATapClosesIt() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, ImageDetailFragment.newInstance(Constants.BASE_URL + "/files/r3001.png")).commitNow();
		// The fragment's image container holds a PhotoView as its first child.
		View photo = ((ViewGroup) host.findViewById(R.id.image)).getChildAt(0);
		assertTrue(photo instanceof PhotoView);
		// A tap on the photo finishes the hosting activity.
		photo.performClick();
		assertTrue(host.isFinishing());
		// without a URL it shows the placeholder
		FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		other.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ImageDetailFragment.newInstance(null)).commitNow();
		assertTrue(((ViewGroup) other.findViewById(R.id.image)).getChildAt(0) instanceof PhotoView);
	}

	@Test
	public void myFilesFollowsADownloadThenOpensAndDeletesTheFile() throws Exception {
		String url = Constants.BASE_URL + "/files/n1002.pdf";
		// The url and filename extras make MyFileActivity queue a DownloadManager request and
		// record it in the static downloadfiles map.
		Intent intent = new Intent(app, MyFileActivity.class).putExtra("url", url).putExtra("filename", "n1002.pdf");
		MyFileActivity files = Robolectric.buildActivity(MyFileActivity.class, intent).setup().get();
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = -1;
		// downloadfiles is static and may keep keys from earlier tests. Only the key whose request
		// this DownloadManager shadow knows is kept.
		for (long k : MyFileActivity.downloadfiles.keySet()) {
			id = shadowOf(dm).getRequest(k) != null ? k : id;
		}
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
		assertEquals(url, request.getUri().toString());
		// the downloading tab follows the system's progress
		request.setTotalSize(200);
		request.setBytesSoFar(80);
		request.setStatus(DownloadManager.STATUS_RUNNING);
		files.findViewById(R.id.file_tab0).performClick();
		ListView list = files.findViewById(R.id.file_list);
		JobSupport.waitFor("the progress", () -> JobSupport.texts(list).equals("n1002.pdf | 40%"));
		// the system finishes the download
		File file = new File(Constants.ROOT_FILE_PATH, "n1002.pdf");
		// The file is written where the system would put it, with the server's bytes, before the
		// download is reported done.
		Files.write(file.toPath(), fetch(url));
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// frames only as the clock moves: the offer dialog lays itself out again on every frame
		ShadowChoreographer.setPaused(true);
		// The completion broadcast carries the request's id, which is how the receiver matches it.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		JobSupport.waitForToast("n1002.pdf下载成功！");
		// DownLoadReceiver (manifest) offers to open it
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("下载完成", ((TextView) offer.findViewById(R.id.alertdialog_title)).getText().toString());
		// The dialog's right button starts a view of the downloaded file.
		assertEquals(file, JobSupport.opened(startedBy(() -> offer.findViewById(R.id.alertdialog_rightbtn).performClick())));
		// the list shows the file; a tap opens it, the swipe menu deletes it
		JobSupport.waitFor("the file's row", () -> row(list, "n1002.pdf") != null);
		View row = row(list, "n1002.pdf");
		// A row's first child is its content, and a tap on it opens the file. The second child
		// holds the swipe menu, whose first item deletes after the dialog's confirm.
		assertEquals(file, JobSupport.opened(startedBy(() -> ((ViewGroup) row).getChildAt(0).performClick())));
		((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_rightbtn).performClick();
		assertFalse(file.exists());
		JobSupport.waitFor("the list without the file", () -> row(list, "n1002.pdf") == null);
	}

	@Test
	public void withoutAStorageCardMyFilesHandsTheUrlToTheBrowser() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		String url = Constants.BASE_URL + "/files/n1003.pdf";
		// downloadfiles is static, so its size before the screen is kept to show that nothing new
		// is queued.
		int queued = MyFileActivity.downloadfiles.size();
		Intent intent = new Intent(app, MyFileActivity.class).putExtra("url", url).putExtra("filename", "n1003.pdf");
		MyFileActivity files = Robolectric.buildActivity(MyFileActivity.class, intent).setup().get();
		assertTrue(files.isFinishing());
		// Without mounted storage the screen starts an activity with the URL as its data and
		// finishes.
		assertEquals(url, JobSupport.started(files).getDataString());
		assertEquals(queued, MyFileActivity.downloadfiles.size());
	}

	@Test
	public void tenderFilesListSearchPageAndOpenAProjectsFiles() {
		JobSupport.logIn();
		TenderFileActivity tender = Robolectric.buildActivity(TenderFileActivity.class).setup().get();
		PullRefreshListView list = tender.findViewById(R.id.policy_list);
		JobSupport.waitFor("the tender files", () -> projects(list).equals("7001 7002 7003"));
		// The server has no second page, so pulling up leaves the same three projects.
		JobSupport.pullUp(list);
		settle();
		assertEquals("7001 7002 7003", projects(list));
		View search = tender.findViewById(R.id.search_et);
		// a tap on the box gives it the focus (Robolectric does not track the window's focus)
		search.requestFocus();
		// Robolectric does not track window focus, so the shadow is told which view has it.
		shadowOf(tender).setCurrentFocus(search);
		JobSupport.type(tender, R.id.search_et, "人民医院");
		tender.findViewById(R.id.search_btn).performClick();
		JobSupport.waitFor("the found files", () -> projects(list).equals("7001 7003"));
		// a project with two files opens the preview, one with a single file the download screen
		FileBean files = startedBy(() -> list.performItemClick(null, 1, 0)).getParcelableExtra("item_data");
		assertEquals("招标文件正文.pdf|投标文件格式.doc|", files.getFileName());
		JobSupport.type(tender, R.id.search_et, "");
		tender.findViewById(R.id.search_btn).performClick();
		JobSupport.waitFor("all files", () -> projects(list).equals("7001 7002 7003"));
		// Position 2 is project 7002, whose single file starts Download1Activity directly.
		Intent download = startedBy(() -> list.performItemClick(null, 2, 0));
		assertEquals(Download1Activity.class.getName(), download.getComponent().getClassName());
		assertEquals(Constants.BASE_URL + "/files/t7002.pdf", ((FileBean) download.getParcelableExtra("item_data")).getFileUrl());
	}

	@Test
	public void priceNegotiationListsOffersByDateWithPaging() {
		PriceNegotiationActivity price = Robolectric.buildActivity(PriceNegotiationActivity.class).setup().get();
		PullRefreshListView list = price.findViewById(R.id.price_list);
		// getCount counts the pull header as well, so five offers give 6.
		JobSupport.waitFor("all offers", () -> list.getCount() == 5 + 1);
		JobSupport.pullUp(list);
		settle();
		assertEquals(6, list.getCount());
		price.findViewById(R.id.common_actionbar_rightbtn).performClick();
		ListView types = latestPopup().getContentView().findViewById(R.id.pop_listview);
		// Picking the second date type from the popup narrows the list to the offers of three
		// days.
		types.performItemClick(null, 1, 1);
		JobSupport.waitFor("the offers of three days", () -> list.getCount() == 3 + 1);
		assertTrue(JobSupport.texts(list).contains("[江苏] 一次性使用输液器报价提醒"));
		assertFalse(JobSupport.texts(list).contains("骨科耗材价格谈判"));
	}

	// ---- the screens' parts

	/** Clicks a footer tab of the main screen and gives the list of the fragment it shows. */
	private static PullRefreshListView tabList(MainNewFragmentActivity main, int index, int tag) {
		((ViewGroup) main.findViewById(R.id.mainfooterview)).getChildAt(index).performClick();
		// Idling commits the fragment transaction the tab click made, so the fragment can be found
		// by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag(main.getString(tag)).getView().findViewById(R.id.notice_list);
	}

	private static ListAdapter inner(ListView list) {
		ListAdapter a = list.getAdapter();
		// A list with header or footer views wraps its adapter, so wrappers are peeled off until
		// the app's own adapter is reached.
		while (a instanceof WrapperListAdapter) {
			a = ((WrapperListAdapter) a).getWrappedAdapter();
		}
		return a;
	}

	/** The ids of the list's items, sorted. */
	private static String pkids(ListView list) {
		List<String> ids = new ArrayList<>();
		List<TenderNoticeList> data = ((TenderInformationListAdapter) inner(list)).getData();
		// A null data list gives an empty string, which is what the members-only test checks for.
		for (int i = 0; data != null && i < data.size(); i++) {
			ids.add(data.get(i).getPkid());
		}
		Collections.sort(ids);
		return String.join(" ", ids);
	}

	/** The projects of the tender file list, in its order. */
	private static String projects(ListView list) {
		List<String> ids = new ArrayList<>();
		// Unlike pkids, the ids keep the adapter's order.
		List<TenderFileList> data = ((TenderFileListAdapter) inner(list)).getData();
		for (int i = 0; data != null && i < data.size(); i++) {
			ids.add(data.get(i).getProjectid());
		}
		return String.join(" ", ids);
	}

	/** Taps the row of this item (list positions count the pull header) and gives what it started. */
	private static Intent tap(ListView list, String pkid) {
		List<TenderNoticeList> data = ((TenderInformationListAdapter) inner(list)).getData();
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getPkid().equals(pkid)) {
				// The pull header takes position 0, so the item at data index 0 is at position 1
				// and is passed id 0.
				int position = i + 1;
				return startedBy(() -> list.performItemClick(null, position, position - 1));
			}
		}
		throw new AssertionError("no row " + pkid);
	}

	/** The detail intent of a notice, from its row in the notice tab. */
	private static Intent openNotice(String pkid) {
		// A fresh main screen is built on every call. The notice must be on the first page the tab
		// loads.
		MainNewFragmentActivity main = Robolectric.buildActivity(MainNewFragmentActivity.class).setup().get();
		PullRefreshListView notices = tabList(main, 1, R.string.home_menu_zbxx_string);
		JobSupport.waitFor("the notices", () -> pkids(notices).contains(pkid));
		return tap(notices, pkid);
	}

	/** A pull down from the top of the list, as a finger does. */
	private static void pullDown(ListView list) {
		JobSupport.drag(list, 10, 100, 1000);
	}

	/** An item of the collect/share menu of the detail screen, opened from its title bar. */
	private static View menuItem(WebDetailActivity detail, int index) {
		// Each call taps the title button again, so every item is read from a freshly opened
		// popup.
		detail.findViewById(R.id.channel_rightbtn).performClick();
		ViewGroup items = latestPopup().getContentView().findViewById(R.id.popupwindow_inspection_items);
		// Item 0 is collect and item 1 is share.
		return items.getChildAt(index);
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** What the detail page's links call (its JS bridge nativeWebView). */
	private static WebDetailActivity.JavascriptImgInterface pageCalls(WebDetailActivity detail) {
		// The bridge is found under the name the detail registered it with on its WebView.
		return (WebDetailActivity.JavascriptImgInterface) shadowOf((WebView) detail.findViewById(R.id.webview))
				.getJavascriptInterface("nativeWebView");
	}

	/** Taps the download bar, agreeing to mobile data if asked. */
	private static void startDownload(Activity activity) {
		// The dialog shown before the tap is kept, so a confirm is only pressed on a dialog the
		// tap itself opened.
		Dialog before = ShadowDialog.getLatestDialog();
		activity.findViewById(R.id.download_prograss).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		if (ask != null && ask != before && ask.isShowing()) {
			ask.findViewById(R.id.alertdialog_rightbtn).performClick();
		}
	}

	/** Downloads with the bar, then taps it again to open the file; gives the file. */
	private static File downloadAndOpen(Activity activity) {
		startDownload(activity);
		// The size text leaves its unknown value once the download has its size, which the test
		// takes as finished.
		JobSupport.waitFor("the download", () -> !JobSupport.text(activity, R.id.download_size).equals("文件大小:未知"));
		// A second tap on the bar then starts a PDF view of the saved file, and JobSupport.opened
		// returns that file.
		Intent view = startedBy(() -> activity.findViewById(R.id.download_prograss).performClick());
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		return JobSupport.opened(view);
	}

	private static View row(ListView list, String text) {
		// Only the list's child views are scanned, so a row scrolled out of view is not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (JobSupport.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** What the action started (screens started before it are passed over). */
	private static Intent startedBy(Runnable action) {
		ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
		// The queue is emptied first, so the intent returned is the first one the action starts.
		while (shadow.getNextStartedActivity() != null) {
		}
		action.run();
		// peek leaves the intent in the queue for the get that follows.
		JobSupport.waitFor("the next screen", () -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}

	/** Waits until the app's request and download threads have ended, then runs what they sent. */
	private static void settle() {
		JobSupport.waitFor("the requests", () -> {
			// Every live thread whose class is in the app's thread package counts,
			// FileDownloadThread included. Threads of other classes are not waited for.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.isAlive() && t.getClass().getName().startsWith("telderia.com.hzqx.thread.")) {
					return false;
				}
			}
			return true;
		});
		// Idling then runs the handler messages those threads posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] fetch(String url) throws Exception {
		// The body is read straight from the server in 4096-byte chunks, bypassing the app's own
		// requests.
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				out.write(b, 0, n);
			}
			return out.toByteArray();
		}
	}
}
