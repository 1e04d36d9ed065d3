/*
 * Robolectric tests for the report tab, an HzReportFragment inside MainNewFragmentActivity, and
 * for AnalysisReportDetail, run against the StandInServer that is reset and logged into before
 * each test. openReportTab selects the tab and keeps the fragment in report; page finds a column's
 * child fragment by its ViewPager tag, and waitForPage waits until that list holds a given number
 * of rows. openFirstReport taps the first report, answers the mobile-network question and builds
 * the detail from the Intent that was started, while menuItem drives the detail's title-bar popup.
 */
package telderia.com.hzqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.StandInServer;
import telderia.com.hzqx.adapter.TenderInformationListAdapter;
import telderia.com.hzqx.bean.FileBean;
import telderia.com.hzqx.bean.ListInfoStateItem;
import telderia.com.hzqx.bean.ListInfoStateManage;
import telderia.com.hzqx.bean.TenderNoticeList;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.ui.activity.AnalysisReportDetail;
import telderia.com.hzqx.ui.activity.AttchPreviewActivity;
import telderia.com.hzqx.ui.activity.LoginActivity;
import telderia.com.hzqx.ui.activity.MainNewFragmentActivity;
import telderia.com.hzqx.ui.fragment.HzReportFragment;
import telderia.com.hzqx.view.PullRefreshListView;

/** The report tab and the report detail. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
	/**
	 * Set by openReportTab; page and waitForPage look up the column fragments through it.
	 */
	private HzReportFragment report;

	@Before
	public void setUp() {
		JobSupport.startServer();
		StandInServer.reset();
		JobSupport.logIn();
	}

	@Test
	public void reportTabListsEachColumnWithPagingKeywordAndColumnTaps() {
		openReportTab();
		LinearLayout columns = report.getView().findViewById(R.id.mRadioGroup_content1);
		assertEquals("招标培训", ((TextView) columns.getChildAt(0)).getText().toString());
		// The column strip is filled from the server's columns, six of them.
		assertEquals(6, columns.getChildCount());
		PullRefreshListView list = waitForPage(0, 2);
		assertEquals("医疗器械投标实务培训讲义", items(list).get(0).getTitle());
		// reaching the end of the list asks for page 2, which is empty: the rows stay
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, list.getFooterViewsCount());
		// Page 2 is empty: the footer goes away and the two rows of page 1 stay.
		JobSupport.waitFor("page 2", () -> list.getFooterViewsCount() == 0);
		assertEquals(2, items(list).size());
		// a keyword narrows the column
		JobSupport.type(report.getActivity(), R.id.search_et, "法规");
		report.getView().findViewById(R.id.searchBtn).performClick();
		// The keyword search reloads the current column with only the matching row, pkid 3002.
		JobSupport.waitFor("the search", () -> items(list).size() == 1);
		assertEquals("3002", items(list).get(0).getPkid());
		// a column tap switches the page
		columns.getChildAt(2).performClick();
		assertEquals(2, ((ViewPager) report.getView().findViewById(R.id.mViewPager1)).getCurrentItem());
		assertTrue(columns.getChildAt(2).isSelected());
		assertEquals("耗材两票制政策要点", items(waitForPage(2, 1)).get(0).getTitle());
		// its view made again (detached and attached), the tab shows the six columns once
		report.getParentFragmentManager().beginTransaction().detach(report).commitNow();
		report.getParentFragmentManager().beginTransaction().attach(report).commitNow();
		assertEquals(6, ((LinearLayout) report.getView().findViewById(R.id.mRadioGroup_content1)).getChildCount());
	}

	@Test
	public void reportDetailShowsTheBodyVotesCollectsListsAttachmentsSharesAndIsRecorded() {
		ListInfoStateManage history = ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper());
		// The history is emptied so that get(0) below is the report opened here.
		history.deleteAllChannel();
		AnalysisReportDetail detail = openFirstReport();
		JobSupport.waitFor("the report", () -> JobSupport.text(detail, R.id.report_detail_title).equals("医疗器械投标实务培训讲义"));
		assertEquals("招标培训详情", JobSupport.text(detail, R.id.channel_title));
		// The body's list holds the report's two rows.
		assertEquals(2, ((ListView) detail.findViewById(R.id.info_list)).getAdapter().getCount());
		// The counters are loaded after the body, so the vote count 12 is awaited.
		JobSupport.waitFor("the counters", () -> JobSupport.text(detail, R.id.report_zan_tv).equals("12"));
		// a vote counts once
		detail.findViewById(R.id.report_zan_layout).performClick();
		// The first vote raises the count from 12 to 13.
		JobSupport.waitFor("the vote", () -> JobSupport.text(detail, R.id.report_zan_tv).equals("13"));
		// A second vote and a dissatisfied tap change nothing; the empty wait gives queued work a
		// turn before the count is read again.
		detail.findViewById(R.id.report_zan_layout).performClick();
		detail.findViewById(R.id.report_my_layout).performClick();
		JobSupport.waitFor("a moment", () -> true);
		assertEquals("13", JobSupport.text(detail, R.id.report_zan_tv));
		// favourite
		menuItem(detail, 0);
		JobSupport.waitForToast("收藏成功");
		// attachments: two go to the preview list
		detail.findViewById(R.id.report_upload_layout).performClick();
		JobSupport.waitFor("the attachments", () -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent preview = JobSupport.started(detail);
		assertEquals(AttchPreviewActivity.class.getName(), preview.getComponent().getClassName());
		// Both attachment names go to the preview in one FileBean, each followed by a bar.
		assertEquals("培训讲义.pdf|课件图片.png|", ((FileBean) preview.getParcelableExtra("item_data")).getFileName());
		// share: the Share page of the report goes to QQ
		menuItem(detail, 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_qq_layout).performClick();
		Intent share = JobSupport.started(detail);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text holds the report's Share page on the server.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(StandInServer.baseUrl() + "/DataDetail/Share?"));
		// recorded in the history as a report (column "2")
		ListInfoStateItem seen = history.getUserChannel().get(0);
		assertEquals("3001", seen.getPkid());
		assertEquals("2", seen.getClum());
		// other keys than back leave it open
		assertFalse(detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertFalse(detail.isFinishing());
		// cancelling the favourite closes the page
		menuItem(detail, 0);
		JobSupport.waitForToast("取消收藏成功");
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aDissatisfiedVoteAsksFirstAndAFailedTokenCheckOpensTheLogin() {
		AnalysisReportDetail detail = openFirstReport();
		JobSupport.waitFor("the counters", () -> JobSupport.text(detail, R.id.report_zan_tv).equals("12"));
		// A dissatisfied vote asks for confirmation first; dialog_enter confirms it.
		detail.findViewById(R.id.report_my_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
		// The accepted vote shows in report_my_tv's text color, while the satisfied count stays at
		// 12.
		JobSupport.waitFor("the vote", () -> ((TextView) detail.findViewById(R.id.report_my_tv)).getCurrentTextColor() == 0xff7dbb34);
		assertEquals("12", JobSupport.text(detail, R.id.report_zan_tv));
		// another token: the report is not shown, the login screen opens
		MyApplication.getSharePre().edit().putString(ApplicationGlobal.GUID, "stale").commit();
		Intent intent = new Intent(detail.getIntent());
		AnalysisReportDetail again = Robolectric.buildActivity(AnalysisReportDetail.class, intent).setup().get();
		// The failed check opens the login screen with isFirst 2 and leaves the title empty.
		JobSupport.waitFor("the login", () -> shadowOf(again).peekNextStartedActivity() != null);
		Intent login = JobSupport.started(again);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(2, login.getIntExtra("isFirst", 0));
		assertEquals("", JobSupport.text(again, R.id.report_detail_title));
	}

	private void openReportTab() {
		MainNewFragmentActivity main = Robolectric.buildActivity(MainNewFragmentActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.mainfooterview)).getChildAt(3).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		// The report tab fragment is found by the tag built from the tab's menu string.
		report = (HzReportFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.home_menu_hzreport_string));
	}

	/** The list of the column page i once it holds n rows. */
	private PullRefreshListView waitForPage(int i, int n) {
		JobSupport.waitFor("page " + i, () -> page(i) != null && items(page(i)).size() == n);
		return page(i);
	}

	private PullRefreshListView page(int i) {
		// The pager's adapter tags each page fragment as android:switcher:<pager id>:<position>.
		Fragment f = report.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager1 + ":" + i);
		// Null until the column's fragment exists and has a view, so waitForPage can keep asking.
		return f == null || f.getView() == null ? null : (PullRefreshListView) f.getView().findViewById(R.id.notice_list);
	}

	private static ArrayList<TenderNoticeList> items(ListView list) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		ArrayList<TenderNoticeList> data = a == null ? null : ((TenderInformationListAdapter) a.getWrappedAdapter()).getData();
		// An empty list stands for a missing adapter or missing data, so callers may call size
		// while the page is still loading.
		return data == null ? new ArrayList<TenderNoticeList>() : data;
	}

	/** From the report tab: the first report of the first column, through the mobile-network question. */
	private AnalysisReportDetail openFirstReport() {
		openReportTab();
		PullRefreshListView list = waitForPage(0, 2);
		// Positions count a header row, so position 1 is the column's first report.
		list.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_rightbtn).performClick();
		Intent intent = JobSupport.started(report.getActivity());
		assertEquals(AnalysisReportDetail.class.getName(), intent.getComponent().getClassName());
		// Cleared so later started() calls on the detail see only what the detail starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return Robolectric.buildActivity(AnalysisReportDetail.class, intent).setup().get();
	}

	/** Taps item i of the title bar's menu (0 collect or cancel, 1 share). */
	private static void menuItem(Activity detail, int i) {
		// The title bar's right button opens the popup menu; the latest popup window is that menu.
		detail.findViewById(R.id.channel_rightbtn).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) menu.getContentView().findViewById(R.id.popupwindow_inspection_items)).getChildAt(i).performClick();
	}
}
