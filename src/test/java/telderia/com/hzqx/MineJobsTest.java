/*
 * Robolectric tests that drive the Mine tab of MainNewFragmentActivity and the screens reached
 * from it, against the StandInServer that setUp starts, resets and logs into before every test.
 * Most tests call openMineTab, tap an entry through open, which returns the Intent the main
 * activity started, and pass that Intent to build, so each step checks where a tap leads before
 * the next screen is created. Server data is seeded either through collect, which sends a real
 * encrypted API request, or by editing the server's live data map obtained by reflection in
 * standInData. Tests that edit that map reset the server in a finally block. Asynchronous loads
 * are awaited with JobSupport.waitFor on a condition.
 */
package telderia.com.hzqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import standin.StandInServer;
import telderia.com.hzqx.adapter.BrowseHistoryListAdapter;
import telderia.com.hzqx.adapter.MyCollectAdapter;
import telderia.com.hzqx.bean.ListInfoStateItem;
import telderia.com.hzqx.bean.ListInfoStateManage;
import telderia.com.hzqx.bean.MyAttentionDataList;
import telderia.com.hzqx.bean.MyCollectList;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.dao.ListInfoDao;
import telderia.com.hzqx.ui.activity.AboutLinkUsActivity;
import telderia.com.hzqx.ui.activity.AnalysisReportDetail;
import telderia.com.hzqx.ui.activity.BrowseHistoryActivity;
import telderia.com.hzqx.ui.activity.CustomerServiceActivity;
import telderia.com.hzqx.ui.activity.LoginActivity;
import telderia.com.hzqx.ui.activity.MainNewFragmentActivity;
import telderia.com.hzqx.ui.activity.MoreInfoActivity;
import telderia.com.hzqx.ui.activity.MyAttentionActivity;
import telderia.com.hzqx.ui.activity.MyCollectListActivity;
import telderia.com.hzqx.ui.activity.MyFileActivity;
import telderia.com.hzqx.ui.activity.QRShareActivity;
import telderia.com.hzqx.ui.activity.ReplyActivity;
import telderia.com.hzqx.ui.activity.SendMessageActivity;
import telderia.com.hzqx.ui.activity.SettingActivity;
import telderia.com.hzqx.ui.activity.VIPServiceListActivity;
import telderia.com.hzqx.ui.activity.WebDetailActivity;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.view.PullRefreshListView;
import telderia.com.hzqx.view.swipelistview.SwipeMenuListView;

/** The Mine tab, favourites, subscriptions, history, settings, about and share, VIP and customer service,
 * feedback, the notice page and the more-info form. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
	/**
	 * Set by openMineTab; open starts its lookups from it, so openMineTab must run before open.
	 */
	private MainNewFragmentActivity main;
	/**
	 * The Mine fragment's root view, found by its tag in openMineTab; every entry id is looked up
	 * under it.
	 */
	private View tab;

	/**
	 * The order matters: the server is started, then reset so data left by an earlier test is
	 * gone, then the user is logged in, so entries that need a user open their screen instead of
	 * the login screen.
	 */
	@Before
	public void setUp() {
		JobSupport.startServer();
		StandInServer.reset();
		JobSupport.logIn();
	}

	@After
	public void tearDown() {
		// The settings test switches the server to version "2"; restoring "1" keeps later update
		// checks from being offered a newer version.
		StandInServer.setVersion("1");
	}

	@Test
	public void mineTabShowsTheUserOpensEachEntryAndLogsOut() {
		openMineTab();
		assertEquals("测试用户", text(tab, R.id.my_name));
		// rows and screens are parallel arrays: rows[i] must open screens[i], so an entry is added
		// to both at the same index.
		int[] rows = { R.id.mine_mysc, R.id.mine_myll, R.id.mine_mywj, R.id.mine_mygz, R.id.mine_qr_share, R.id.mine_about,
				R.id.mine_feedback, R.id.mine_setting };
		Class<?>[] screens = { MyCollectListActivity.class, BrowseHistoryActivity.class, MyFileActivity.class,
				MyAttentionActivity.class, QRShareActivity.class, AboutLinkUsActivity.class, ReplyActivity.class, SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			// open taps the row and returns the Intent the main activity started, so only the
			// target class name is compared.
			assertEquals(screens[i].getName(), open(rows[i]).getComponent().getClassName());
		}
		tab.findViewById(R.id.mine_loginout).performClick();
		// Logging out asks for confirmation first; dialog_enter is the button that confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
		assertEquals("点击登录", text(tab, R.id.my_name));
		assertEquals(View.GONE, tab.findViewById(R.id.mine_loginlayout).getVisibility());
		// Logging out clears the stored USERID, which is what makes the entries below fall back to
		// the login screen.
		assertEquals("", MyApplication.getSharePre().getString(ApplicationGlobal.USERID, ""));
		// logged out, the entries that need a user open the login screen
		for (int id : new int[] { R.id.mine_mysc, R.id.mine_mywj, R.id.mine_mygz, R.id.mine_feedback, R.id.my_name }) {
			assertEquals(LoginActivity.class.getName(), open(id).getComponent().getClassName());
		}
	}

	@Test
	public void favouritesAreListedOpenedByTypeAndCancelledBySwipe() throws Exception {
		// Two favourites are added through the API, a notice and then a report; the list shows the
		// newest first, so the report is row 0 and the notice row 1.
		collect("1001", "公告");
		collect("3001", "招标培训");
		openMineTab();
		MyCollectListActivity collects = build(MyCollectListActivity.class, open(R.id.mine_mysc));
		SwipeMenuListView list = collects.findViewById(R.id.collect_list);
		// The list wraps its adapter, so the MyCollectAdapter is taken from inside the
		// WrapperListAdapter to read the loaded data.
		MyCollectAdapter adapter = (MyCollectAdapter) ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
		// The load runs after the screen is built, so the size check waits until both rows have
		// arrived.
		JobSupport.waitFor("the favourites", () -> adapter.getData() != null && adapter.getData().size() == 2);
		// newest first: the report opens in the report screen, after the mobile-network question
		list.performItemClick(null, 0, 0);
		// Opening the report first asks the mobile-network question; alertdialog_rightbtn agrees
		// and only then is the report screen started.
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_rightbtn).performClick();
		Intent report = JobSupport.started(collects);
		assertEquals(AnalysisReportDetail.class.getName(), report.getComponent().getClassName());
		assertEquals("招标培训", report.getStringExtra("moname"));
		// The notice row opens WebDetailActivity with no question, carrying its pid and clumType
		// 0.
		list.performItemClick(null, 1, 1);
		Intent notice = JobSupport.started(collects);
		assertEquals(WebDetailActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("1001", notice.getStringExtra("pid"));
		assertEquals(0, notice.getIntExtra("clumType", -1));
		// swipe the report's row open and tap its delete button
		JobSupport.waitFor("the rows", () -> list.getChildCount() == 2);
		// Row 0 is the report; its swipe menu is opened before its delete button, the first child
		// of the row's second child, is tapped.
		list.smoothOpenMenu(0);
		((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
		// Cancelling asks for confirmation; after it the adapter reloads and only the notice with
		// keep id 1001 remains.
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_rightbtn).performClick();
		JobSupport.waitFor("the cancel", () -> adapter.getData().size() == 1);
		assertEquals("1001", adapter.getData().get(0).getKeepID());
	}

	@Test
	public void favouritesLoadAPageOnPushAndARefreshOrAReturnStartsAtPageOne() throws Exception {
		// Eleven favourites: the first page holds ten, so page 2 holds exactly the one left over
		// and the sizes 10 and 11 tell the pages apart.
		for (String pid : "1001 1002 1003 1004 1005 2001 2002 2003 2004 2005 2006".split(" ")) {
			collect(pid, "公告");
		}
		ActivityController<MyCollectListActivity> controller = Robolectric.buildActivity(MyCollectListActivity.class).setup();
		SwipeMenuListView list = controller.get().findViewById(R.id.collect_list);
		MyCollectAdapter adapter = (MyCollectAdapter) ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
		JobSupport.waitFor("page 1", () -> adapter.getData() != null && adapter.getData().size() == 10);
		View swipe = controller.get().findViewById(R.id.layout_swipe);
		// An upward drag at the end of the list loads the next page and appends it: 10 + 1 = 11
		// rows.
		drag(swipe, list, -1);
		JobSupport.waitFor("page 2", () -> adapter.getData().size() == 11);
		// A downward drag from the top refreshes, which starts again at page one and replaces the
		// rows, so the count drops back to 10.
		drag(swipe, list, 1);
		// Waiting for any change from 11 rather than for 10 lets a wrong count fail on the
		// assertion below instead of timing out.
		JobSupport.waitFor("the refresh", () -> adapter.getData().size() != 11);
		assertEquals(10, adapter.getData().size());
		drag(swipe, list, -1);
		JobSupport.waitFor("page 2 again", () -> adapter.getData().size() == 11);
		// shown again (back from a detail), the list is loaded again
		controller.pause().resume();
		// Resuming the screen reloads from page one, so the second page added just before is
		// dropped again.
		JobSupport.waitFor("the reload", () -> adapter.getData().size() != 11);
		assertEquals(10, adapter.getData().size());
	}

	/** A finger drag on the container: down from the list's top (1) or up at its end (-1). */
	private static void drag(View swipe, ListView list, int direction) {
		// The list is first scrolled to the edge the gesture needs, the first row for a downward
		// drag and the last for an upward one, otherwise the container would not treat the drag as
		// a pull.
		list.setSelection(direction > 0 ? 0 : list.getCount() - 1);
		// Running the main looper lets the new selection be laid out before the touch events
		// arrive.
		shadowOf(Looper.getMainLooper()).idle();
		// The drag starts at the middle of the container: with a height of 800 and direction -1
		// the points are 400, 360 and 160.
		float y = swipe.getHeight() / 2f;
		JobSupport.drag(swipe, y, y + direction * 40, y + direction * 240);
	}

	@Test
	public void aRecycledFavouriteRowShowsItsTypeName() {
		MyCollectAdapter adapter = new MyCollectAdapter(RuntimeEnvironment.getApplication());
		ArrayList<MyCollectList> items = new ArrayList<>();
		// Row 0 has an empty type name and row 1 has one, so what row 0 does to its type view must
		// be undone when that view is reused.
		for (String type : new String[] { "", "公告" }) {
			items.add(new Gson().fromJson("{\"KeepTitle\":\"t\",\"UpdateTime\":\"2024-01-01\",\"typeName\":\"" + type + "\"}",
					MyCollectList.class));
		}
		adapter.setItems(items);
		// The view made for row 0 is passed as the convert view for row 1, as a list does when it
		// recycles a row.
		TextView type = adapter.getView(1, adapter.getView(0, null, null), null).findViewById(R.id.area_txt);
		assertEquals(View.VISIBLE, type.getVisibility());
		assertEquals("公告", type.getText().toString());
	}

	@Test
	public void subscriptionsAreTickedSavedAndShownAgain() {
		openMineTab();
		MyAttentionActivity attention = build(MyAttentionActivity.class, open(R.id.mine_mygz));
		GridView areas = attention.findViewById(R.id.cityGridview);
		waitForItems(areas);
		// The server's data starts with area 11 subscribed and area 12 not; the grid item is found
		// by id, not by position.
		assertTrue(item(areas, 11).getIsFocus() != 0);
		assertEquals(0, item(areas, 12).getIsFocus());
		// Tapping the grid cell of area 12 ticks it; position maps the id to the child index.
		areas.getChildAt(position(areas, 12)).performClick();
		attention.findViewById(R.id.submit).performClick();
		JobSupport.waitForToast("关注成功");
		// A successful save shows the toast and closes the screen.
		assertTrue(attention.isFinishing());
		// A fresh screen reloads the subscriptions from the server, so area 12 now comes back
		// subscribed and flagged, while area 11 stays subscribed.
		MyAttentionActivity again = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
		GridView areas2 = again.findViewById(R.id.cityGridview);
		waitForItems(areas2);
		assertEquals(1, item(areas2, 12).getIsFocus());
		assertEquals(View.VISIBLE, areas2.getChildAt(position(areas2, 12)).findViewById(R.id.area_flag).getVisibility());
		assertTrue(item(areas2, 11).getIsFocus() != 0);
	}

	/** The running stand-in's data (its lists, as data.json gives them). */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> standInData() throws Exception {
		// StandInServer keeps its data in a private static field named store, whose own field data
		// holds the lists; both are read by reflection.
		Field field = StandInServer.class.getDeclaredField("store");
		field.setAccessible(true);
		Object store = field.get(null);
		Field data = store.getClass().getDeclaredField("data");
		data.setAccessible(true);
		// The map returned is the object the server holds, so changes made through it show in
		// later replies until the server is reset.
		return (Map<String, Object>) data.get(store);
	}

	@Test
	public void anEmptySubscriptionListShowsEmptyGridsAndRefusesToSave() throws Exception {
		// Without the follows list the server has no areas to send, so the grid stays empty.
		standInData().remove("follows");
		try {
			MyAttentionActivity attention = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
			// The progress dialog closes once the reply has been handled, which is the point at
			// which the empty grid can be checked.
			JobSupport.waitFor("the reply", () -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(0, ((GridView) attention.findViewById(R.id.cityGridview)).getAdapter().getCount());
			attention.getActionBar().getCustomView().findViewById(R.id.common_actionbar_rightbtn).performClick();
			attention.findViewById(R.id.submit).performClick();
			// With nothing ticked, submitting only shows this toast and keeps the screen open.
			assertEquals("还未关注地区，请至少选择一项!", ShadowToast.getTextOfLatestToast());
			assertFalse(attention.isFinishing());
		} finally {
			// Runs even when an assertion fails, so the removed list is restored.
			StandInServer.reset();
		}
	}

	@Test
	public void browseHistoryListsNewestFirstLoadsEveryRowAndReopensInTheRightScreen() {
		// The manager is kept in a static field; clearing it makes getManage build it again from
		// this test's SQL helper.
		ListInfoStateManage.channelManage = null;
		ListInfoStateManage history = ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper());
		// The history table is emptied so that only the twelve rows added below are listed.
		history.deleteAllChannel();
		String[] modules = { "公告", "动态", "招标培训" };
		// Row i gets pkid 9000+i, a time i seconds later, column i % 3 and the matching module, so
		// title 11 is the newest, a report in column 2, and title 10 is in column 1.
		for (int i = 0; i < 12; i++) {
			ListInfoStateItem item = new ListInfoStateItem();
			item.setPkid("" + (9000 + i));
			item.setName("title " + i);
			item.setTime(String.format("2024-01-01 10:00:%02d", i));
			item.setClum("" + i % 3);
			item.setInfoType(modules[i % 3]);
			item.setPkidInfo("");
			history.saveUserChannel(item);
		}
		openMineTab();
		BrowseHistoryActivity browse = build(BrowseHistoryActivity.class, open(R.id.mine_myll));
		PullRefreshListView list = browse.findViewById(R.id.notice_list);
		BrowseHistoryListAdapter adapter = (BrowseHistoryListAdapter) ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
		// The first page shows ten rows, newest first.
		assertEquals(10, adapter.getCount());
		assertEquals("title 11", adapter.getData().get(0).getName());
		// The footer refresh loads the next page and appends the two oldest rows, ending with
		// title 0.
		list.getFooterRefreshListener().footerRefresh();
		assertEquals(12, adapter.getCount());
		assertEquals("title 0", adapter.getData().get(11).getName());
		// a page of the history kept for one column holds only that column's rows
		List<Map<String, String>> page = new ListInfoDao(browse).listCache1("liststateClum=?", new String[] { "2" }, 2);
		assertEquals(2, page.size());
		assertEquals("title 5", page.get(0).get("liststateName"));
		// title 11 is a report (column 2), title 10 a 招标信息 item (column 1)
		list.performItemClick(null, 1, 0);
		Intent report = JobSupport.started(browse);
		assertEquals(AnalysisReportDetail.class.getName(), report.getComponent().getClassName());
		assertEquals("招标培训", report.getStringExtra("moname"));
		// The report link is built from the history row: module, big module, pid 9011 and the
		// empty pkidinfo, joined by @|@.
		assertEquals("modulename=招标培训@|@bigmodule=华招报告@|@pid=9011@|@pkidinfo=", report.getStringExtra("linkUrl1"));
		// Position 2 is title 10, a 动态 item from column 1, which opens WebDetailActivity with
		// clumType 1 and pid 9010.
		list.performItemClick(null, 2, 1);
		Intent info = JobSupport.started(browse);
		assertEquals(WebDetailActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("动态", info.getStringExtra("moname"));
		assertEquals(1, info.getIntExtra("clumType", 0));
		assertEquals("9010", info.getStringExtra("pid"));
	}

	@Test
	public void settingsSwitchPushClearTheCacheAndOfferANewerVersion() throws Exception {
		// The cache file is written only after external storage is reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cache = new File(ApplicationGlobal.cachePath);
		cache.mkdirs();
		// 4096 bytes give the cache a non-zero size, so the size shown before clearing is not 0K.
		try (FileOutputStream out = new FileOutputStream(new File(cache, "page.tmp"))) {
			out.write(new byte[4096]);
		}
		openMineTab();
		SettingActivity settings = build(SettingActivity.class, open(R.id.mine_setting));
		// One tap on the switch stops push through JPushInterface.
		settings.findViewById(R.id.push_switch).performClick();
		assertTrue(JPushInterface.isPushStopped(settings));
		// the state is kept: the screen opened again starts off, so a tap resumes push
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		again.findViewById(R.id.push_switch).performClick();
		assertFalse(JPushInterface.isPushStopped(again));
		assertTrue(MyApplication.getSharePre().getBoolean("push_switch", false));
		// clear the cache
		assertNotEquals("0K", text(again.getWindow().getDecorView(), R.id.app_size));
		again.findViewById(R.id.setting_clearapp).performClick();
		// Clearing asks for confirmation; afterwards the size reads 0K and the cache directory is
		// empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_rightbtn).performClick();
		assertEquals("0K", text(again.getWindow().getDecorView(), R.id.app_size));
		assertEquals(0, cache.listFiles().length);
		// the same version: nothing to update
		again.findViewById(R.id.setting_checkversion).performClick();
		JobSupport.waitFor("the answer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_result0) != null);
		assertEquals("没有检测到新版本", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_result0));
		// a newer one is offered and downloaded
		StandInServer.setVersion("2");
		again.findViewById(R.id.setting_checkversion).performClick();
		JobSupport.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
		// Earlier started activities are cleared, so the next one seen is the installer started
		// after the download.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download runs asynchronously; the install Intent only appears once it has finished.
		JobSupport.waitFor("the apk", () -> shadowOf(again).peekNextStartedActivity() != null);
		Intent install = JobSupport.started(again);
		// The downloaded file is handed over with the package-archive type and named after
		// ApplicationGlobal.applacation_name.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith(ApplicationGlobal.applacation_name + ".apk"));
	}

	@Test
	public void aboutShowsTheVersionAndQrShareSendsTheAppLink() {
		openMineTab();
		Activity about = build(AboutLinkUsActivity.class, open(R.id.mine_about));
		// The version text combines a fixed label with the app's version name.
		assertEquals("系统版本:V1.0", text(about.getWindow().getDecorView(), R.id.app_version));
		QRShareActivity qr = build(QRShareActivity.class, open(R.id.mine_qr_share));
		// The right title-bar button opens the share popup; its chat entry is tapped next.
		qr.getActionBar().getCustomView().findViewById(R.id.common_actionbar_rightbtn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_wechat_layout).performClick();
		// Sharing starts an ACTION_SEND aimed at one package, with the download link at the end of
		// the text, and shows a toast.
		Intent share = JobSupport.started(qr);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.tencent.mm", share.getPackage());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://app.qrshare.example/download.html"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vipListLeadsToCustomerServiceWhichDialsAndOpensQq() {
		ActivityController<VIPServiceListActivity> controller = Robolectric.buildActivity(VIPServiceListActivity.class).setup();
		VIPServiceListActivity vip = controller.get();
		WebView web = vip.findViewById(R.id.webview);
		// The screen loads the service list page from BASE_URL when it is created.
		assertEquals(Constants.BASE_URL + "/ServiceList/list.html", shadowOf(web).getLastLoadedUrl());
		// a page opened in the view stays when the screen shows again
		String page = Constants.BASE_URL + "/ServiceList/list.html?id=2";
		// The WebView client is asked to load another page of the same site, which the view then
		// loads itself.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page);
		controller.pause().resume();
		// Pausing and resuming does not reload the start page; the page opened last is kept.
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		vip.getActionBar().getCustomView().findViewById(R.id.common_actionbar_rightbtn).performClick();
		// The right title-bar button starts CustomerServiceActivity, built here from the Intent it
		// started.
		CustomerServiceActivity service = build(CustomerServiceActivity.class, JobSupport.started(vip));
		View screen = service.getWindow().getDecorView();
		// The contacts come from the server, so the text is awaited before it is read.
		JobSupport.waitFor("the contacts", () -> text(screen, R.id.item_customer_kf).equals("客服:专属客服小王"));
		assertEquals("电话025-66666666-202", text(screen, R.id.item_customer_dh1));
		// dial the service number with its extension
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		service.findViewById(R.id.item_customer_dh).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The dialog shows the number and its extension on two lines; the dialed tel URI joins
		// them with a comma.
		assertEquals("025-88888888\n分机号201", text(dialog, R.id.tvPhone));
		dialog.findViewById(R.id.ivPhone).performClick();
		Intent call = JobSupport.started(service);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:025-88888888,201", call.getDataString());
		// QQ chat with the sales contact, once QQ is installed
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		qq.applicationInfo = new ApplicationInfo();
		qq.applicationInfo.packageName = qq.packageName;
		shadowOf(service.getPackageManager()).installPackage(qq);
		service.findViewById(R.id.item_customer_qq1).performClick();
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=200200", JobSupport.started(service).getDataString());
		// back goes back through the pages, then closes; other keys are the system's
		shadowOf(web).setCanGoBack(true);
		assertTrue(vip.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(false);
		// Keys other than back are not handled and leave the screen open.
		assertFalse(vip.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertFalse(vip.isFinishing());
		// With no history left, back closes the screen.
		vip.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(vip.isFinishing());
	}

	/** Taps the number, then the call dialog's phone icon: the dialog's text and the number dialed. */
	private static String dial(CustomerServiceActivity service, int number) {
		// Tapping a number opens the call dialog; its phone icon starts the call.
		service.findViewById(number).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		String shown = text(dialog, R.id.tvPhone);
		dialog.findViewById(R.id.ivPhone).performClick();
		// The shown text and the dialed URI are joined by a space, so one assertion checks both.
		return shown + " " + JobSupport.started(service).getDataString();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void numbersWithoutExtensionOrQqAreShownAndDialedWhole() throws Exception {
		// Every contact's two numbers are replaced by forms without an extension.
		for (Map<String, Object> c : (List<Map<String, Object>>) standInData().get("contacts")) {
			c.put("kefutel", "电话0571-12345678");
			c.put("xiaoshoutel", "电话13912345678");
		}
		try {
			CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
			// The screen loads its contacts asynchronously, so the new mobile number is awaited
			// before dialing.
			JobSupport.waitFor("the contacts", () -> JobSupport.text(service, R.id.item_customer_dh1).equals("电话13912345678"));
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
			// Without an extension the number is shown on one line and dialed whole, with no comma
			// part.
			assertEquals("0571-12345678 tel:0571-12345678", dial(service, R.id.item_customer_dh));
			assertEquals("13912345678 tel:13912345678", dial(service, R.id.item_customer_dh1));
		} finally {
			StandInServer.reset();
		}
	}

	@Test
	public void feedbackIsSentAndEmptyTextRefused() {
		openMineTab();
		ReplyActivity reply = build(ReplyActivity.class, open(R.id.mine_feedback));
		// The count before sending gives the index of the new feedback entry.
		int before = StandInServer.feedbacks().size();
		// Submitting with empty text only shows a toast; nothing is sent.
		reply.findViewById(R.id.reply_submit).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		JobSupport.type(reply, R.id.reply_content, "希望增加按地区筛选报告");
		reply.findViewById(R.id.reply_submit).performClick();
		// A successful send shows this toast and closes the screen.
		JobSupport.waitForToast("反馈已收到，谢谢您的意见");
		assertTrue(reply.isFinishing());
		List<Map<String, String>> sent = StandInServer.feedbacks();
		assertEquals(before + 1, sent.size());
		assertEquals("希望增加按地区筛选报告", sent.get(before).get("content"));
		// The server records the text together with the logged-in account's id.
		assertEquals(JobSupport.ACCOUNT, sent.get(before).get("userid"));
	}

	@Test
	public void aProgressShownOverAnotherStaysUntilItsOwnEnd() {
		ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class).setup().get();
		// frames only as the clock moves: the dialog's text lays itself out again on every frame
		ShadowChoreographer.setPaused(true);
		ProgressDialogUtil.show(reply, "数据加载中...", true);
		// The second progress dialog is shown while the first is still up.
		Dialog sending = ProgressDialogUtil.show(reply, "正在提交...", true);
		shadowOf(Looper.getMainLooper()).idle();
		// After pending work runs, the second dialog is still showing: showing it over the first
		// did not close it.
		assertTrue(sending.isShowing());
		// One dismiss closes the dialog shown last.
		ProgressDialogUtil.dismiss();
		assertFalse(sending.isShowing());
	}

	@Test
	public void noticePageLoadsForItsIdAndMoreInfoOpensItsForm() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class).putExtra("ID", "1001").putExtra("Type", "notice");
		SendMessageActivity notice = Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
		WebView web = notice.findViewById(R.id.webview);
		// The page URL is the notice_url string followed by the ID and Type extras as query
		// parameters.
		assertEquals(notice.getString(R.string.notice_url) + "id=1001&type=notice", shadowOf(web).getLastLoadedUrl());
		// The web view never loads mixed content.
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
		// a page of the site stays in the view, another site's opens in the browser
		String other = notice.getString(R.string.notice_url) + "id=1002&type=notice";
		// A page of the same site is loaded in the view and the call returns true.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other));
		// A page of another site is started as an Intent with its URL as data, and the view keeps
		// its last page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/a");
		assertEquals("http://www.example.com/a", JobSupport.started(notice).getDataString());
		assertEquals(other, shadowOf(web).getLastLoadedUrl());
		MoreInfoActivity form = Robolectric.buildActivity(MoreInfoActivity.class).setup().get();
		JobSupport.type(form, R.id.name_et, "张三");
		JobSupport.type(form, R.id.address_et, "南京市");
		// With only the name and address filled, confirming leaves the form open.
		form.findViewById(R.id.confirm_txt).performClick();
		assertFalse(form.isFinishing());
	}

	private void openMineTab() {
		// A new main activity is built on every call, so main and tab always belong to the latest
		// one.
		main = Robolectric.buildActivity(MainNewFragmentActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.mainfooterview)).getChildAt(4).performClick();
		// The tab change is a fragment transaction; executing it now attaches the Mine fragment so
		// its view exists.
		main.getSupportFragmentManager().executePendingTransactions();
		tab = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.home_menu_myhz_string)).getView();
		// Activities started while building the main screen are cleared, so open returns only what
		// its tap started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Taps the entry of the Mine tab and returns what it started. */
	private Intent open(int id) {
		tab.findViewById(id).performClick();
		return JobSupport.started(main);
	}

	private static <T extends Activity> T build(Class<T> type, Intent intent) {
		// The target class is checked before building, so a tap that led elsewhere fails on the
		// class name.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Adds a favourite for the logged-in user, as a detail screen's menu does. */
	private static void collect(String pid, String module) throws Exception {
		// The request is plain text of key=value pairs joined by @|@; the token is the GUID stored
		// by the login.
		String plain = "type=addcollection@|@tokenid=" + MyApplication.getSharePre().getString(ApplicationGlobal.GUID, "")
				+ "@|@userid=" + JobSupport.ACCOUNT + "@|@keepid=" + pid + "@|@title=t@|@modulename=" + module + "@|@bigmodule=b";
		// The text is encrypted, wrapped by generateBaseData, posted with apptype=android, and the
		// reply is decoded before it is read.
		String reply = EncryptAsDoNet.decode(HttpClient.PostUrl(Constants.BASE_URL + "/api/DataInfo",
				HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(plain)) + "&apptype=android", "utf-8"));
		// The reply is used as the failure message, so a refused add shows what the server
		// answered.
		assertTrue(reply, reply.contains("true"));
	}

	private static void waitForItems(GridView grid) {
		// Child views are awaited as well as adapter items, since callers click grid children by
		// index.
		JobSupport.waitFor("the items", () -> grid.getAdapter().getCount() > 0 && grid.getChildCount() > 0);
	}

	private static int position(GridView grid, int id) {
		// A linear search by area id; the position is needed because the grid's order is the
		// server's, not by id.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((MyAttentionDataList) grid.getAdapter().getItem(i)).getId() == id) {
				return i;
			}
		}
		// An id the grid does not hold fails the test here, not later with a cast or index error.
		throw new AssertionError("no item " + id);
	}

	private static MyAttentionDataList item(GridView grid, int id) {
		return (MyAttentionDataList) grid.getAdapter().getItem(position(grid, id));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
