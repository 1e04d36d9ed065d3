/*
 * Shows the signed-in user's saved items in a swipe-menu list with pull-to-refresh and
 * push-to-load-more paging. Every server call builds a "key=value" string joined by "@|@",
 * encrypts it with EncryptAsDoNet, wraps it with HttpClient.generateBaseData, appends
 * "&apptype=android" and hands it to a background thread that replies through one of three
 * Handlers. onResume first checks the token; a valid token resets to page 1 and loads, otherwise
 * the login screen is opened for a result. Deleting a row asks for confirmation, sends a cancel
 * request and reloads page 1 on success. currentPage is shared state: raised before a load-more
 * and lowered again when that page comes back empty or fails.
 */
package telderia.com.hzqx.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import telderia.com.hzqx.R;
import telderia.com.hzqx.adapter.MyCollectAdapter;
import telderia.com.hzqx.bean.MyCollectList;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.thread.CheckTokenThread;
import telderia.com.hzqx.thread.CollectThread;
import telderia.com.hzqx.thread.GetCollectThread;
import telderia.com.hzqx.uitl.CommonUtil;
import telderia.com.hzqx.uitl.CommonUtils;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.ToastUtil;
import telderia.com.hzqx.view.swipelistview.SwipeMenu;
import telderia.com.hzqx.view.swipelistview.SwipeMenuCreator;
import telderia.com.hzqx.view.swipelistview.SwipeMenuItem;
import telderia.com.hzqx.view.swipelistview.SwipeMenuListView;
import telderia.com.hzqx.view.swiperefreshlayout.SuperSwipeRefreshLayout;

/******************************************************************************
 * File Name			: MyCollectListActivity.java
 *
 * Description			 : 我的收藏
 ******************************************************************************/
public class MyCollectListActivity extends SuperActivity implements View.OnClickListener {
	private static final String TAG = "MyCollectListActivity";
	public static final int SET_NEWSLIST = 0;
	private SwipeMenuListView list;
	/**
	 * One-based page index sent as pageIndex; reset to 1 by refresh, token check and delete,
	 * raised by load-more, lowered by the handler on empty or failed later pages.
	 */
	private int currentPage = 1;
	private MyCollectAdapter adapter;
	private String userId;
	private int puttype;
	private String type = "list";
	private String pageSize;
	/**
	 * Holds only the most recent page received, replaced on each reply; the adapter keeps the
	 * accumulated rows, and load-more tests this for null to stop paging.
	 */
	private ArrayList<MyCollectList> myCollect = new ArrayList<MyCollectList>();
	private TextView tvnone;
	private ImageView headerimageView;
	private ProgressBar headerprogressBar;
	private TextView headertextView;
	private TextView headerlasttime;
	private ProgressBar footerProgressBar;
	private TextView footerTextView;
	private SuperSwipeRefreshLayout layout_swipe;
	int channel_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		setActivityTitle("我的收藏");
		list = (SwipeMenuListView) findViewById(R.id.collect_list);
		layout_swipe = (SuperSwipeRefreshLayout) findViewById(R.id.layout_swipe);
		tvnone = (TextView) findViewById(R.id.tv_none);
		// initData creates the adapter that handler writes into; loading starts only from
		// onResume, which runs after onCreate has set up both adapter and refresh views.
		initData();
		initView();
	}

	private void initView() {

		// Creating header and footer here also fills the header and footer view fields that the
		// pull and push listeners below update, so they are set before any listener can fire.
		layout_swipe.setHeaderView(createHeaderView());
		layout_swipe.setFooterView(createFooterView());
		layout_swipe.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				// Waits 2000 ms, then reloads from page 1 and hides the refresh header. The reply
				// arrives later through handler.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						currentPage = 1;
						getData();
						layout_swipe.setRefreshing(false);
					}
				}, 2000);

			}

			@Override
			public void onPullEnable(boolean enable) {
				// enable is true once the pull is far enough to trigger a refresh: the arrow is
				// hidden and turned 180 degrees, the progress bar shows, and the time label is
				// restamped with the current time.
				headertextView.setText(enable ? "松开即可刷新" : "下拉刷新");
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date now = new Date();
				String time = format.format(now);
				headerlasttime.setText("上次更新时间：" + time);
				headerimageView.setVisibility(enable ? View.GONE : View.VISIBLE);
				headerimageView.setRotation(enable ? 180 : 0);
				headerprogressBar.setVisibility(enable ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPullDistance(int distance) {
				// pull distance
			}
		});

		layout_swipe.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (myCollect == null) {
					layout_swipe.setLoadMore(false);
				} else {
					// Page is raised before the request; if that page returns no list the handler
					// lowers it back, e.g. on page 3 a pull sends pageIndex=4 and an empty reply
					// returns currentPage to 3.
					currentPage++;
					getData();
					// The footer is closed at once rather than when the reply arrives, since
					// getData only starts the thread.
					layout_swipe.setLoadMore(false);
				}
			}

			@Override
			public void onPushEnable(boolean enable) {
				footerTextView.setText(enable ? "正在载入中，请稍后…" : "上拉加载");
				footerProgressBar.setVisibility(enable ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPushDistance(int distance) {
				// push distance
			}
		});
		
		// Each row gets exactly one menu item, so the click listener below only needs index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		list.setMenuCreator(creator);
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// position indexes adapter.getData(); the row's keep ID and type name go to a
				// confirmation dialog rather than straight to deletion.
				switch (index) {
				case 0:
					// delete
					deleteFileData(String.valueOf(adapter.getData().get(position)
							.getKeepID()),
							adapter.getData().get(position)
							.getTypeName());
					break;
				}
				return false;
			}
		});
		list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
		list.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
			@Override
			public void onMenuOpen(int position) {

			}

			@Override
			public void onMenuClose(int position) {

			}
		});

	}

	private void initData() {
		adapter = new MyCollectAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position <= adapter.getData().size()) {
					// All four values come from the same adapter row and are captured by the
					// dialog listener below for use after the user answers.
					String rowid = adapter.getData().get(position).getKeepID();
					String keeptitle = adapter.getData().get(position).getKeepTitle();
					String type = adapter.getData().get(position).getType();
					String text = adapter.getData().get(position).getTypeName();
					// Placeholders in braces are filled by String.replace; "@|@" separates the
					// key=value pairs that get encrypted.
					String commParams = "modulename={modulename}@|@bigmodule={bigmodule}@|@pid={pid}@|@pkidinfo={pkidinfo}";
					int clumnType = 0;
					// type "1", "2" or "3" picks the bigmodule label and clumnType 0, 1 or 2; any
					// other value leaves clumnType 0 and is handled like "1" in the else branch
					// below.
					if (type.equals("1")) {
						commParams = commParams.replace("{bigmodule}", "招标公告");
						clumnType = 0;
					} else if (type.equals("2")) {
						commParams = commParams.replace("{bigmodule}", "招标信息");
						clumnType = 1;
					} else if (type.equals("3")) {
						commParams = commParams.replace("{bigmodule}", "华招报告");
						clumnType = 2;
					}
					// Reports (clumnType 2) require a login: an empty stored USERID sends the user
					// to LoginActivity with isFirst 1 and CLEAR_TOP instead of opening the report.
					if (clumnType == 2) {
						if ((sp.getString(ApplicationGlobal.USERID, ""))
								.equals("")) {
							Intent intent = new Intent(MyCollectListActivity.this,
									LoginActivity.class);
							intent.putExtra("isFirst", 1);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						} else {
							// pkidinfo is replaced with an empty string; the encrypted, wrapped
							// query is then appended to BASE_URL + "/DataDetail/Detail?" to form
							// the page address.
							String urlstr = HttpClient
									.generateBaseData(EncryptAsDoNet.encryptAsDoNet(commParams
											.replace("{modulename}", text)
											.replace("{pid}", rowid)
											.replace("{pkidinfo}", "")));
							urlstr += "&apptype=android";
							final String linkUrl = Constants.BASE_URL
									+ "/DataDetail/Detail?" + urlstr;
							// With no network the user only gets a toast and nothing is opened.
							if (!commonUtil.checkNetWork(MyCollectListActivity.this)) {
								ToastUtil.showLongToast(MyCollectListActivity.this,
										"网络未连接!");
								return;
							}
							// Off Wi-Fi a dialog asks before using mobile data: "否" only closes
							// it, "是" closes it and opens the report with the same extras as the
							// Wi-Fi branch.
							if (!CommonUtil.isWifi(MyCollectListActivity.this)) {
								ProgressDialogUtil.showAlertDialog(
										MyCollectListActivity.this, "网络提示",
										"WIFI已断开,是否继续使用2G/3G/4G网络浏览?",
										"否", "是", new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												ProgressDialogUtil.dismiss();
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												ProgressDialogUtil
														.dismiss();
												Intent it = new Intent(); 
												it.setClass(
														MyCollectListActivity.this,
														AnalysisReportDetail.class); 
												it.putExtra("linkUrl", linkUrl);
												it.putExtra("moname", text); 
												it.putExtra("pid", rowid); 
												it.putExtra("title", keeptitle);
												it.putExtra("text", text);
												it.putExtra("iscollect", 0);
												it.putExtra("collrctName", text); 
												startActivity(it);
											}
										});
							} else {
								Intent it = new Intent();
								it.setClass(MyCollectListActivity.this,
										AnalysisReportDetail.class);
								it.putExtra("linkUrl", linkUrl);
								it.putExtra("moname", text);
								it.putExtra("pid", rowid);
								it.putExtra("title", keeptitle);
								it.putExtra("text", text);
								it.putExtra("iscollect", 0);
								it.putExtra("collrctName", text);
								startActivity(it);
							}
						}
					} else {
						if(clumnType == 0){
							commParams = commParams.replace("{bigmodule}", "招标公告");
						}else if(clumnType == 1){
							commParams = commParams.replace("{bigmodule}", "招标信息");
						}
						
						String urlstr = HttpClient.generateBaseData(
								EncryptAsDoNet.encryptAsDoNet(commParams
										.replace("{modulename}", text)
										.replace("{pid}", rowid)
										.replace("{pkidinfo}", "")));
						urlstr += "&apptype=android";
						final String linkUrl = Constants.BASE_URL
								+ "/DataDetail/Detail?" + urlstr;
						// Announcements and tender info open in WebDetailActivity, which also
						// receives clumType so it can tell the two apart; iscollect is 0 in both
						// detail screens.
						Intent intent = new Intent(MyCollectListActivity.this,
								WebDetailActivity.class);
						intent.putExtra("linkUrl", linkUrl);
						intent.putExtra("moname", text);
						intent.putExtra("pid", rowid);
						intent.putExtra("title", keeptitle);
						intent.putExtra("text", text);
						intent.putExtra("iscollect", 0);
						intent.putExtra("collrctName", text);
						intent.putExtra("clumType", clumnType);
						startActivity(intent);
					}
				}
			}
		});
	}

	private void getData() {
		pageSize = "10";
		String commParams = "type=collectionlist@|@tokenid={tokenid}@|@pageIndex="
				+ String.valueOf(currentPage) + "@|@userid={userid}";
		commParams = commParams.replace("{tokenid}",
				sp.getString(ApplicationGlobal.GUID, ""));
		commParams = commParams.replace("{userid}",
				sp.getString(ApplicationGlobal.LOGINACCOUNT, ""));
		String postData = HttpClient.generateBaseData(EncryptAsDoNet
				.encryptAsDoNet(commParams));
		postData += "&apptype=android";
		// handler was created with the no-argument Handler constructor while the activity was
		// built, so its messages run on that thread's looper and may touch views.
		new GetCollectThread(handler, postData).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries the page as the parcelable list "succ_data"; what 2 is a failure
			// whose bundle feeds the error toast.
			Bundle bundle = msg.getData();
			boolean dataFlag;
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.dismiss();
				dataFlag = false;
				myCollect = bundle.getParcelableArrayList("succ_data");
				// A null list on a later page means no more data: the page is rolled back and the
				// list stays visible; on page 1 it means nothing is saved, so the empty text
				// replaces the list.
				if (myCollect == null) {
					if (currentPage != 1) {
						currentPage--;
						tvnone.setVisibility(View.GONE);
						list.setVisibility(View.VISIBLE);
						layout_swipe.setVisibility(View.VISIBLE);
						dataFlag = false;
					} else {
						tvnone.setVisibility(View.VISIBLE);
						list.setVisibility(View.GONE);
						layout_swipe.setVisibility(View.GONE);
						dataFlag = true;
					}
					layout_swipe.setLoadMore(false);
				} else {
					tvnone.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
					layout_swipe.setVisibility(View.VISIBLE);
					dataFlag = true;
				}
				// On page 1 a returned list, or a null from the first page, replaces the adapter
				// contents via setItems; every other case appends with addItems.
				if (currentPage == 1) {
					if (dataFlag) {
						adapter.setItems(myCollect);
					} else {
						adapter.addItems(myCollect);
					}
				} else {
					adapter.addItems(myCollect);
				}

				break;
			case 2:
				ProgressDialogUtil.dismiss();
				CommonUtils.showErrMessageToast(MyCollectListActivity.this,bundle, "加载消息列表失败!");
				// A failed first page clears the list; a failed later page undoes the load-more
				// increment so the next push asks for the same page again.
				if (currentPage == 1) {
					adapter.setItems(null);
				} else {
					currentPage--;
				}
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		// The token is checked only when the network is ready; without it nothing is reloaded on
		// resume.
		if (DeviceUtil.checkNetWorkReady(context)) {
			checkToken();
		}
		super.onResume();
	}
	@Override
	public void onClick(View v) {

	}

	/**
	 * Inflated with no parent; the arrow, tip text, time label and progress bar it holds are kept
	 * in fields for onPullEnable to switch.
	 */
	private View createHeaderView() {
		View view = LayoutInflater.from(layout_swipe.getContext()).inflate(
				R.layout.view_pull_torefresh_listview_header, null);
		headerprogressBar = (ProgressBar) view.findViewById(R.id.head_progressBar);
		headertextView = (TextView) view.findViewById(R.id.head_tipsTextView);
		headertextView.setText("下拉刷新");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		String time = format.format(now);
		headerlasttime = (TextView) view.findViewById(R.id.head_lastUpdatedTextView);
		headerlasttime.setText("上次更新时间：" + time);
		headerimageView = (ImageView) view.findViewById(R.id.head_arrowImageView);
		headerimageView.setVisibility(View.VISIBLE);
		headerprogressBar.setVisibility(View.GONE);
		return view;
	}

	private View createFooterView() {
		View view = LayoutInflater.from(layout_swipe.getContext()).inflate(
				R.layout.view_pull_torefresh_listview_footer, null);
		footerProgressBar = (ProgressBar) view
				.findViewById(R.id.pulltorefresh_footer_progress);
		footerTextView = (TextView) view.findViewById(R.id.pulltorefresh_footer_text);
		footerProgressBar.setVisibility(View.GONE);
		footerTextView.setText("上拉加载更多...");
		return view;
	}

	/**
	 * Converts dp to pixels with the display density and truncates, e.g. 90 dp at density 2.0
	 * gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Receives CollectThread replies for a delete: what 1 reloads the list from page 1 so the
	 * removed row disappears, what 2 only closes the progress dialog.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bundle=msg.getData();
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.dismiss();
				currentPage = 1;
				getData();
				break;
			case 2:
				ProgressDialogUtil.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 删除单个
	 */
	public void deleteFileData(final String id, final String typeName) {
		// The first button only closes the dialog; the second closes it and then starts the delete
		// request.
		ProgressDialogUtil.showAlertDialog(this, "友情提示", "您确定删除该收藏?", "取消", "确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ProgressDialogUtil.dismiss();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ProgressDialogUtil.dismiss();
				deleteData(id, typeName);
			}
		});
	}

	/**
	 * 删除数据并刷新列表
	 * 
	 * @param keepId
	 *            收藏的ID
	 * @param category
	 *            收藏类别
	 */
	private void deleteData(String keepId, String category) {
		// This progress dialog is closed by handler1 on either reply code.
		ProgressDialogUtil.show(MyCollectListActivity.this, "正在删除中...", false);
		String tokenId = MyApplication.getSharePre().getString(
				ApplicationGlobal.GUID, "");
		String UserName = MyApplication.getSharePre().getString(
				ApplicationGlobal.LOGINACCOUNT, "");
		// The same GUID and LOGINACCOUNT values are used here.
		String commParams2 = "type=cancelonecollection@|@tokenid={tokenid}@|@userid={userid}@|@keepid={keepid}@|@category={category}";
		// keepid and category are the row's keep ID and type name passed from the swipe menu
		// click.
		commParams2 = commParams2.replace("{tokenid}", tokenId);
		commParams2 = commParams2.replace("{userid}", UserName);
		commParams2 = commParams2.replace("{keepid}", keepId);
		commParams2 = commParams2.replace("{category}", category);
		String postData = HttpClient.generateBaseData(EncryptAsDoNet
				.encryptAsDoNet(commParams2));
		postData += "&apptype=android";
		new CollectThread(handler1, postData).start();
	}
	/**
	 * Stays 0 until the login screen returns result code 32; it decides whether a failed token
	 * check opens login or closes this screen.
	 */
	int refreshFlag = 0;

	/**
	 * Receives CheckTokenThread replies: what 1 means the token is valid and page 1 is loaded; any
	 * other code opens LoginActivity with isFirst 2 and request code 101, or finishes when
	 * refreshFlag is already 1.
	 */
	Handler checktokenHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				currentPage = 1;
				getData();
			} else {
				if (refreshFlag == 0) {
					Intent intent = new Intent(MyCollectListActivity.this,
							LoginActivity.class);
					intent.putExtra("isFirst", 2);
					MyCollectListActivity.this.startActivityForResult(intent, 101);
				} else {
					MyCollectListActivity.this.finish();
				}
			}
		};
	};

	/**
	 * Sends the stored login account and GUID for validation; the result decides in
	 * checktokenHandler whether the list loads.
	 */
	public void checkToken() {
		String commParams = "type=checktoken@|@userid={userid}@|@tokenid={tokenid}";
		commParams = commParams.replace("{userid}",
				sp.getString(ApplicationGlobal.LOGINACCOUNT, ""));

		commParams = commParams.replace("{tokenid}",
				sp.getString(ApplicationGlobal.GUID, ""));
		String postData = HttpClient.generateBaseData(EncryptAsDoNet
				.encryptAsDoNet(commParams));
		postData += "&apptype=android";
		new CheckTokenThread(checktokenHandler, postData).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 32 from request 101 closes this screen; other results leave it open,
		// and the token is checked again the next time onResume runs.
		if (resultCode == 32 && requestCode == 101) {
			refreshFlag = 1;
			MyCollectListActivity.this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
