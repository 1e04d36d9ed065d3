/*
 * Robolectric tests that drive the main screen and the screens it opens: the footer tabs, the home
 * tab's banner, channel grid and lists, channel management, search, the schedule and the website
 * lists. openHome builds MainNewFragmentActivity and keeps it in controller and main, so it must
 * run before openChannels and returnFrom, which read main's started-intent queue. Robolectric
 * never launches a started activity, so open builds each one from the intent the previous screen
 * started, and returnFrom feeds a finished screen's result back to main. Every wait goes through
 * JobSupport.waitFor, which runs the main looper while the app's request threads work.
 */
package telderia.com.hzqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import telderia.com.hzqx.adapter.HomeInfoListAdapter;
import telderia.com.hzqx.bean.HomeADInfoList;
import telderia.com.hzqx.bean.HomeChannelItem;
import telderia.com.hzqx.bean.HomeChannelManage;
import telderia.com.hzqx.bean.HomeInfoList;
import telderia.com.hzqx.bean.HomeSearchInfoList;
import telderia.com.hzqx.bean.ListInfoStateManage;
import telderia.com.hzqx.bean.NodeList;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.db.SQLHelper;
import telderia.com.hzqx.ui.activity.HomeChannelActivity;
import telderia.com.hzqx.ui.activity.HomeSearchActivity;
import telderia.com.hzqx.ui.activity.MainNewFragmentActivity;
import telderia.com.hzqx.ui.activity.ScheduleActivity;
import telderia.com.hzqx.ui.activity.ShowYearActivity;
import telderia.com.hzqx.ui.activity.WebDetailActivity;
import telderia.com.hzqx.ui.activity.WebSiteMenuActivity;
import telderia.com.hzqx.ui.activity.WebsiteURLListActivity;
import telderia.com.hzqx.ui.fragment.HomeNewFragment;
import telderia.com.hzqx.ui.fragment.HzReportFragment;
import telderia.com.hzqx.ui.fragment.MineFragment;
import telderia.com.hzqx.ui.fragment.TenderInfoFragment;

/** The main tabs, the home tab, channel management, search, the schedule and the website lists. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * Kept so a test can pause, stop, resume or destroy the main screen itself. It is null until
	 * openHome runs.
	 */
	private ActivityController<MainNewFragmentActivity> controller;
	private MainNewFragmentActivity main;

	@Before
	public void setUp() {
		JobSupport.startServer();
		// The managers are singletons that keep the context of the test that made them.
		HomeChannelManage.channelManage = null;
		ListInfoStateManage.channelManage = null;
	}

	/**
	 * setup() takes the activity through create, start and resume. The home fragment is found by
	 * its tag "首页". The grid fills asynchronously, so the wait runs until the adapter is set and
	 * holds at least one cell. The fragment's root view is returned so tests can query its views.
	 */
	private View openHome() {
		controller = Robolectric.buildActivity(MainNewFragmentActivity.class).setup();
		main = controller.get();
		View home = main.getSupportFragmentManager().findFragmentByTag("首页").getView();
		JobSupport.waitFor("the channel grid", () -> grid(home).getAdapter() != null && grid(home).getCount() > 0);
		return home;
	}

	private static AdapterView<?> grid(View root) {
		return (AdapterView<?>) root.findViewById(R.id.grid_view);
	}

	/** The names of the channels shown in a grid (Home's ends with its 更多 cell). */
	private static List<String> names(AdapterView<?> grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++) {
			Object item = grid.getItemAtPosition(i);
			// A null item can only be Home's trailing 更多 cell, which has no HomeChannelItem. The
			// management grids have no such cell, so their lists never end in 更多.
			names.add(item == null ? "更多" : ((HomeChannelItem) item).getName());
		}
		return names;
	}

	private static void click(AdapterView<?> view, int position) {
		// getChildAt takes an index among the laid-out children, not an adapter position.
		// Subtracting the first visible position converts one to the other; for example, position
		// 7 with first visible 2 is child 5.
		view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, position);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same and the meta state is 0. recycle hands the event
		// back to the pool once it has been dispatched.
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private static <T extends Activity> T open(Intent intent, Class<T> type) {
		// The assertion fails early if the intent targets another screen. The activity is built
		// from that same intent, so its extras reach it exactly as they would at a real launch.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens channel management from Home's last grid cell. */
	private HomeChannelActivity openChannels(View home) {
		// Home's last cell is 更多, which starts management for a result. peek leaves the intent
		// queued, so returnFrom can consume it later with getNext.
		click(grid(home), grid(home).getCount() - 1);
		HomeChannelActivity channels = open(shadowOf(main).peekNextStartedActivityForResult().intent, HomeChannelActivity.class);
		JobSupport.waitFor("the channels", () -> ((AdapterView<?>) channels.findViewById(R.id.userGridView)).getChildCount() > 0);
		return channels;
	}

	/** Hands the result channel management finished with back to Home, as the framework does. */
	private void returnFrom(Activity channels) {
		// The screen must have called finish, so its result code and intent are final.
		// receiveResult hands them to main's onActivityResult together with the request code
		// recorded when main started the screen.
		assertTrue(channels.isFinishing());
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(started, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
	}

	@Test
	public void mainTabsShowTheirFragmentsAndTheExitClosesEveryScreen() {
		// Logging in first means the main screen is built with a saved login.
		JobSupport.logIn();
		View home = openHome();
		ViewGroup footer = main.findViewById(R.id.mainfooterview);
		String[] tags = { main.getString(R.string.home_menu_main_string), main.getString(R.string.home_menu_zbxx_string),
				main.getString(R.string.home_menu_zczx_string), main.getString(R.string.home_menu_hzreport_string),
				main.getString(R.string.home_menu_myhz_string) };
		// The footer shows exactly the five tab labels, in order. The same strings serve as the
		// fragments' tags.
		assertEquals(String.join(" | ", tags), JobSupport.texts(footer));
		Class<?>[] kinds = { HomeNewFragment.class, TenderInfoFragment.class, TenderInfoFragment.class, HzReportFragment.class, MineFragment.class };
		// After each tab click, only that tab's fragment may be visible. The tag is passed as the
		// message so a failure names the tab. f may be null for a tab that has never been opened.
		for (int i = 0; i < tags.length; i++) {
			tab(footer, i);
			Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
			assertEquals(kinds[i], shown.getClass());
			for (String other : tags) {
				Fragment f = main.getSupportFragmentManager().findFragmentByTag(other);
				assertEquals(other, other.equals(tags[i]), f != null && f.isVisible());
			}
		}
		// the notice and bidding tabs list their big module over all columns
		tab(footer, 1);
		View notices = main.getSupportFragmentManager().findFragmentByTag(tags[1]).getView();
		JobSupport.waitFor("the notices", () -> JobSupport.texts(notices).contains("浙江省疾控中心检测试剂采购公告"));
		tab(footer, 2);
		View bidding = main.getSupportFragmentManager().findFragmentByTag(tags[2]).getView();
		JobSupport.waitFor("the bidding list", () -> JobSupport.texts(bidding).contains("国家医保局发布高值医用耗材集采动态"));

		// a plain screen on top, then back on the main screen asks, and confirming closes both
		tab(footer, 0);
		// With search opened on top, back on the main screen shows a dialog instead of finishing.
		// Confirming it finishes both screens, and the wait allows that to happen after the click.
		home.findViewById(R.id.home_allsearchEt).performClick();
		HomeSearchActivity search = open(JobSupport.started(main), HomeSearchActivity.class);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
		JobSupport.waitFor("the exit", () -> main.isFinishing() && search.isFinishing());
	}

	@Test
	public void aJumpToTheReportTabWaitsForAStoppedMainScreenAndIsDroppedOnceItIsGone() {
		openHome();
		String report = main.getString(R.string.home_menu_hzreport_string);
		// While main is stopped, the jumpPage broadcast adds no report fragment even after 2 s of
		// looper time. Once main is resumed, the fragment is there.
		controller.pause().stop();
		main.sendBroadcast(new Intent("jumpPage"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(main.getSupportFragmentManager().findFragmentByTag(report));
		controller.start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag(report));
		// closed right after the broadcast
		main.sendBroadcast(new Intent("jumpPage"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Main is destroyed 100 ms after the second broadcast. The test passes as long as the 2 s
		// that follow throw nothing.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void theReportChannelsTabSwitchWaitsForAStoppedMainScreen() {
		JobSupport.logIn();
		HomeChannelActivity channels = openChannels(openHome());
		// Position 1 of the user's grid is 华招报告 in the default order, so tapping it asks Home to
		// switch to the report tab. The report fragment appears only after main is resumed.
		click((AdapterView<?>) channels.findViewById(R.id.userGridView), 1);
		returnFrom(channels);
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		controller.start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.home_menu_hzreport_string)));
	}

	@Test
	public void theReportChannelsTabSwitchIsDroppedWhenTheMainScreenClosesFirst() {
		JobSupport.logIn();
		HomeChannelActivity channels = openChannels(openHome());
		click((AdapterView<?>) channels.findViewById(R.id.userGridView), 1);
		// Tapping that channel outside edit mode finishes management with result code 33.
		assertEquals(33, shadowOf(channels).getResultCode());
		returnFrom(channels);
		// Main is destroyed before the delayed tab switch can run. The test passes if the
		// following second throws nothing.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void offlineAScreenClosedAtOnceShowsNoNetworkNoticeLater() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		List<ActivityController<? extends Activity>> screens = List.of(Robolectric.buildActivity(MainNewFragmentActivity.class).setup(),
				Robolectric.buildActivity(HomeSearchActivity.class).setup());
		// Both screens get 100 ms of looper time and are then finished and destroyed. After 3 s
		// more, no dialog may have been shown by either screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (ActivityController<? extends Activity> screen : screens) {
			screen.get().finish();
			screen.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void aBannerLinkingToASecureSiteOpensItInTheBrowser() {
		View home = openHome();
		ViewPager pager = home.findViewById(R.id.home_viewpager);
		JobSupport.waitFor("the banner", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		// Six strings are written in the order HomeADInfoList.CREATOR reads them, and
		// setDataPosition(0) rewinds the parcel before reading.
		Parcel p = Parcel.obtain();
		for (String v : new String[] { "/upload/banner4.png", "https://www.hzqx.example/activity.html", "会员服务介绍", "", "", "0" }) {
			p.writeString(v);
		}
		p.setDataPosition(0);
		HomeADInfoList ad = HomeADInfoList.CREATOR.createFromParcel(p);
		((HomeNewFragment) main.getSupportFragmentManager().findFragmentByTag("首页")).initNewsPic(new ArrayList<>(List.of(ad, ad, ad, ad)));
		// A down and an up at the same point form a tap, not a swipe. The tapped page's link comes
		// back as the data of the intent main starts.
		touch(pager, MotionEvent.ACTION_DOWN, 10, 10);
		touch(pager, MotionEvent.ACTION_UP, 10, 10);
		assertEquals("https://www.hzqx.example/activity.html", JobSupport.started(main).getDataString());
	}

	private static void tab(ViewGroup footer, int i) {
		footer.getChildAt(i).performClick();
		// Idling commits the tab's fragment transaction before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeShowsBannerChannelsAndListsOpensAnItemAndReloadsOnPull() {
		View home = openHome();
		JobSupport.waitFor("the banner", () -> {
			PagerAdapter a = ((ViewPager) home.findViewById(R.id.home_viewpager)).getAdapter();
			return a != null && a.getCount() == 4;
		});
		// The index layout holds one indicator per banner page, four in all.
		assertEquals(4, ((ViewGroup) home.findViewById(R.id.home_viewpager_index_layout)).getChildCount());
		assertEquals(List.of("招标公告", "华招报告", "项目提醒", "我的文件", "我的关注", "我的收藏", "联系客服", "更多"), names(grid(home)));
		ListView notices = home.findViewById(R.id.noticeinfo_list);
		ListView news = home.findViewById(R.id.info_list);
		// The wait needs the counts the server's responses give: five notices and three news
		// items.
		JobSupport.waitFor("the two lists", () -> notices.getCount() == 5 && news.getCount() == 3);
		assertTrue(JobSupport.texts(notices).contains("江苏省人民医院医用耗材集中采购招标公告"));
		assertTrue(JobSupport.texts(news).contains("国家医保局发布高值医用耗材集采动态"));

		// The first notice row opens WebDetailActivity with its pkid as pid and clumType 0. A news
		// row passes clumType 1 instead.
		notices.performItemClick(notices.getChildAt(0), 0, 0);
		Intent detail = JobSupport.started(main);
		assertEquals(WebDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("pid"));
		assertEquals(0, detail.getIntExtra("clumType", -1));
		news.performItemClick(news.getChildAt(0), 0, 0);
		assertEquals(1, JobSupport.started(main).getIntExtra("clumType", -1));

		// pulling the page down reloads the lists
		Object before = notices.getItemAtPosition(0);
		View pull = home.findViewById(R.id.refresh_view);
		// The drag starts at 60% of the view's height and moves down 40 px, then 240 px, in all.
		float y = pull.getHeight() * 0.6f;
		JobSupport.drag(pull, y, y + 40, y + 240);
		JobSupport.waitFor("the reload", () -> notices.getCount() == 5 && notices.getItemAtPosition(0) != before);
	}

	@Test
	public void anOlderDatabaseLackingATableIsUpgradedAndHomeShowsTheDefaultChannels() {
		// the database an older version left: one table of the seven
		SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase(SQLHelper.DB_NAME, 0, null);
		// The channel table is created the way the older schema did. The version is set one below
		// SQLHelper.VERSION so opening the database runs the upgrade, after which Home still shows
		// the default channels.
		old.execSQL("create table channel(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, orderId INTEGER, selected SELECTED)");
		old.setVersion(SQLHelper.VERSION - 1);
		old.close();
		assertEquals(List.of("招标公告", "华招报告", "项目提醒", "我的文件", "我的关注", "我的收藏", "联系客服", "更多"), names(grid(openHome())));
	}

	@Test
	public void aRecycledHomeRowShowsTheSourceOfItsItem() {
		// The adapter is used without a list. Row 1 is built by reusing row 0's view, and row 0's
		// item has an empty source.
		HomeInfoListAdapter adapter = new HomeInfoListAdapter(RuntimeEnvironment.getApplication());
		ArrayList<HomeInfoList> items = new ArrayList<>();
		for (String source : new String[] { "", "江苏省政府采购网" }) {
			items.add(new Gson().fromJson("{\"pkid\":\"1001\",\"title\":\"公告\",\"begintime\":\"2024-01-01\",\"source\":\"" + source + "\"}",
					HomeInfoList.class));
		}
		adapter.setItems(items);
		// The check is that the recycled row makes the source view visible again and shows item
		// 1's source.
		TextView source = adapter.getView(1, adapter.getView(0, null, null), null).findViewById(R.id.area_txt);
		assertEquals(View.VISIBLE, source.getVisibility());
		assertEquals("江苏省政府采购网", source.getText().toString());
	}

	@Test
	public void editedChannelsAreSavedAndShownOnHome() {
		View home = openHome();
		HomeChannelActivity channels = openChannels(home);
		AdapterView<?> mine = channels.findViewById(R.id.userGridView);
		AdapterView<?> others = channels.findViewById(R.id.otherGridView);
		// Before any edit, the other grid holds three channels.
		assertEquals(List.of("二维码分享", "我的浏览", "网址大全"), names(others));

		// drag 招标公告 onto the third cell
		View first = mine.getChildAt(0), third = mine.getChildAt(2);
		touch(mine, MotionEvent.ACTION_DOWN, first.getLeft() + 5, first.getTop() + 5);
		// The wait lets the long-press timer fire; the dragged cell then hides while it follows
		// the finger.
		JobSupport.waitFor("the drag", () -> first.getVisibility() == View.INVISIBLE);
		touch(mine, MotionEvent.ACTION_MOVE, third.getLeft() + 5, third.getTop() + 5);
		touch(mine, MotionEvent.ACTION_UP, third.getLeft() + 5, third.getTop() + 5);
		// Dropping on the third cell moves 招标公告 to index 2 and shifts the two cells before it
		// left.
		assertEquals(List.of("华招报告", "项目提醒", "招标公告", "我的文件", "我的关注", "我的收藏", "联系客服"), names(mine));

		// in edit mode a tap moves a channel to the other grid and back
		channels.findViewById(R.id.channel_rightbtn).performClick();
		// After the drag, position 6 is 联系客服. In edit mode a tap moves it to the other grid,
		// leaving six in mine. Tapping 二维码分享 at others' index 0 brings it back, so the other grid
		// is at three again.
		click(mine, 6);
		JobSupport.waitFor("联系客服 moved", () -> names(others).contains("联系客服") && mine.getCount() == 6);
		click(others, 0);
		JobSupport.waitFor("二维码分享 moved", () -> names(mine).contains("二维码分享") && others.getCount() == 3);
		// Leaving edit mode and then pressing the left button finishes management with code 32.
		// Home then shows the saved order, followed by 更多.
		channels.findViewById(R.id.channel_rightbtn).performClick();
		channels.findViewById(R.id.channel_leftbtn).performClick();
		assertEquals(32, shadowOf(channels).getResultCode());
		returnFrom(channels);
		assertEquals(List.of("华招报告", "项目提醒", "招标公告", "我的文件", "我的关注", "我的收藏", "二维码分享", "更多"), names(grid(home)));
	}

	@Test
	public void tappingAChannelInManagementSavesTheEditAndSwitchesTab() {
		View home = openHome();
		HomeChannelActivity channels = openChannels(home);
		AdapterView<?> mine = channels.findViewById(R.id.userGridView);
		channels.findViewById(R.id.channel_rightbtn).performClick();
		click(mine, 6);
		JobSupport.waitFor("联系客服 moved", () -> mine.getCount() == 6);
		channels.findViewById(R.id.channel_rightbtn).performClick();
		// Outside edit mode, tapping 招标公告 at position 0 finishes management with code 34, and main
		// then shows the 招标公告 tab.
		click(mine, 0);
		assertEquals(34, shadowOf(channels).getResultCode());
		returnFrom(channels);
		JobSupport.waitFor("the notice tab", () -> main.getSupportFragmentManager().findFragmentByTag("招标公告").isVisible());
		// result 34 does not reload the grid; the resume that follows does
		controller.pause().resume();
		JobSupport.waitFor("the saved channels", () -> !names(grid(home)).contains("联系客服"));
	}

	@Test
	public void aLongPressInTheOtherGridOnlyStartsEditing() {
		HomeChannelActivity channels = openChannels(openHome());
		AdapterView<?> mine = channels.findViewById(R.id.userGridView);
		AdapterView<?> others = channels.findViewById(R.id.otherGridView);
		// room for one more of the user's channels, then out of edit mode
		channels.findViewById(R.id.channel_rightbtn).performClick();
		click(mine, 6);
		JobSupport.waitFor("联系客服 moved", () -> names(others).contains("联系客服") && mine.getCount() == 6);
		channels.findViewById(R.id.channel_rightbtn).performClick();
		// Edit mode is left, and the looper gets 100 ms before the long press starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View first = others.getChildAt(0);
		touch(others, MotionEvent.ACTION_DOWN, first.getLeft() + 5, first.getTop() + 5);
		// The long press turns edit mode on, so the right button reads 完成. The lift then moves
		// nothing, so mine keeps its six channels.
		JobSupport.waitFor("edit mode", () -> JobSupport.text(channels, R.id.channel_rightbtn).equals("完成"));
		touch(others, MotionEvent.ACTION_UP, first.getLeft() + 5, first.getTop() + 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(6, mine.getCount());
	}

	@Test
	public void searchRefusesAnEmptyKeywordThenPagesThroughTheResults() {
		View home = openHome();
		home.findViewById(R.id.home_allsearchEt).performClick();
		HomeSearchActivity search = open(JobSupport.started(main), HomeSearchActivity.class);
		// Searching with no keyword starts no request and shows a toast instead.
		search.findViewById(R.id.searchBtn).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		JobSupport.type(search, R.id.search_et, "采购");
		search.findViewById(R.id.searchBtn).performClick();
		ListView list = search.findViewById(R.id.notice_list);
		// The list's count includes its header and footer views. That is why the check for page 2
		// subtracts them before comparing with 13 items.
		JobSupport.waitFor("page 1", () -> list.getCount() == 11);
		// a push up at the end of the list loads page 2
		JobSupport.pullUp(list);
		JobSupport.waitFor("page 2", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 13);

		HomeSearchInfoList item = (HomeSearchInfoList) list.getItemAtPosition(12);
		// The item is clicked without a view. The detail screen receives the pkid of the item at
		// position 12 as pid.
		list.performItemClick(null, 12, 12);
		Intent detail = JobSupport.started(search);
		assertEquals(WebDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(item.getPkid(), detail.getStringExtra("pid"));
	}

	@Test
	public void aCategoryLimitsTheSearch() {
		HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
		// The category button opens a popup window. Picking its item 1 sets the label to 公告.
		search.findViewById(R.id.choosepop).performClick();
		ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_listview);
		types.performItemClick(null, 1, 1);
		assertEquals("公告", ((TextView) search.findViewById(R.id.search_tv)).getText().toString());
		JobSupport.type(search, R.id.search_et, "采购");
		search.findViewById(R.id.searchBtn).performClick();
		ListView list = search.findViewById(R.id.notice_list);
		JobSupport.waitFor("the notices", () -> list.getCount() == 6);
		// a push up asks for page 2, which is empty: the notices stay
		JobSupport.pullUp(list);
		// The footer is shown while page 2 loads and removed once the empty page arrives, so the
		// count stays at six.
		assertEquals(1, list.getFooterViewsCount());
		JobSupport.waitFor("page 2", () -> list.getFooterViewsCount() == 0);
		assertEquals(6, list.getCount());
		list.performItemClick(null, 1, 1);
		Intent detail = JobSupport.started(search);
		// A notice found under this category opens with clumType 0.
		assertEquals(0, detail.getIntExtra("clumType", -1));
	}

	@Test
	public void scheduleListsTheDaysAgendaAndAPickedMonth() {
		JobSupport.logIn();
		View home = openHome();
		// Position 2 of the default grid is 项目提醒. It opens ScheduleActivity, which is why the test
		// logs in first.
		click(grid(home), 2);
		ScheduleActivity schedule = open(JobSupport.started(main), ScheduleActivity.class);
		ListView day = schedule.findViewById(R.id.schedule_day_list);
		ListView month = schedule.findViewById(R.id.schedule_month_list);
		JobSupport.waitFor("the agenda", () -> day.getCount() > 0 && month.getCount() > 0);
		List<String> agenda = new ArrayList<>();
		for (int i = 0; i < day.getCount(); i++) {
			agenda.add(((NodeList) day.getItemAtPosition(i)).getNodeName());
		}
		// The list itself is the failure message, so a mismatch shows what the day's agenda held.
		assertTrue(agenda.toString(), agenda.contains("报名") && agenda.contains("培训") && !agenda.contains("申报"));

		// the year view returns a month two years on, which has nothing scheduled
		schedule.findViewById(R.id.schedule_date).performClick();
		// peek leaves the request queued; receiveResult later consumes it through getNext.
		Intent pick = shadowOf(schedule).peekNextStartedActivityForResult().intent;
		ShowYearActivity years = open(pick, ShowYearActivity.class);
		years.findViewById(R.id.btn_next_month).performClick();
		years.findViewById(R.id.btn_next_month).performClick();
		AdapterView<?> months = years.findViewById(R.id.gridview);
		// After two presses of btn_next_month, cell 0 is picked and the year view finishes with
		// RESULT_OK.
		click(months, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(years).getResultCode());
		shadowOf(schedule).receiveResult(shadowOf(schedule).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(years).getResultIntent());
		// The expected prefix is the "year" extra the schedule passed, plus two, followed by
		// "-01-".
		String next = (Integer.parseInt(pick.getStringExtra("year")) + 2) + "-01-";
		assertTrue(((TextView) schedule.findViewById(R.id.schedule_date)).getText().toString().startsWith(next));
		JobSupport.waitFor("the empty month", () -> day.getCount() == 0 && month.getCount() == 0);
	}

	@Test
	public void aScheduleTheServerRefusesShowsItsText() {
		// A user id and account are written straight into the preferences, bypassing login. The
		// server refuses them, and its message appears as a toast.
		MyApplication.getSharePre().edit().putString(ApplicationGlobal.USERID, "1").putString(ApplicationGlobal.LOGINACCOUNT, "nobody").commit();
		Robolectric.buildActivity(ScheduleActivity.class, new Intent().putExtra("index", 0)).setup();
		JobSupport.waitForToast("用户不存在");
	}

	@Test
	public void websitesOpenFromTheOtherChannelsAndASiteOpensTheBrowser() {
		View home = openHome();
		HomeChannelActivity channels = openChannels(home);
		// Position 2 of the other grid is 网址大全, which opens the website menu. Its first category
		// starts the list with channelId "1".
		click((AdapterView<?>) channels.findViewById(R.id.otherGridView), 2);
		WebSiteMenuActivity menu = open(JobSupport.started(channels), WebSiteMenuActivity.class);
		AdapterView<?> categories = menu.findViewById(R.id.grid_view);
		JobSupport.waitFor("the categories", () -> categories.getCount() == 7);
		click(categories, 0);
		Intent category = JobSupport.started(menu);
		assertEquals("1", category.getStringExtra("channelId"));
		WebsiteURLListActivity sites = open(category, WebsiteURLListActivity.class);
		AbsListView list = sites.findViewById(R.id.website_list);
		JobSupport.waitFor("the sites", () -> list.getChildCount() == 2);
		assertTrue(JobSupport.texts(list).contains("江苏省政府采购网"));
		// Clicking the first site starts an ACTION_VIEW intent carrying that site's address, for
		// the browser.
		list.getChildAt(0).performClick();
		Intent browser = JobSupport.started(sites);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.ccgp.example", browser.getDataString());
	}
}
