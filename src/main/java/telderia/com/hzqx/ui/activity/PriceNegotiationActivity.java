/*
 * Shows a paged, pull-to-refresh list of price quotes fetched from a server, with a popup filter
 * by time range. onCreate builds the three filter items and wires the list, and getData starts a
 * GetPriceInfoListThread that posts its result to handler. currentPage and text are the shared
 * query state: refresh and a filter choice reset the page to 1, the list footer raises it, and
 * handler replaces or appends adapter items by currentPage, stepping the page back when a later
 * page comes back with no data.
 */
package telderia.com.hzqx.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.adapter.NewsTypeAdapter;
import telderia.com.hzqx.adapter.PriceNegotiationListAdapter;
import telderia.com.hzqx.bean.ChannelItem;
import telderia.com.hzqx.bean.PriceNegotiationInfoList;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.thread.GetPriceInfoListThread;
import telderia.com.hzqx.uitl.CommonUtils;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.view.ListViewForScrollView;
import telderia.com.hzqx.view.PullRefreshListView;

public class PriceNegotiationActivity extends SuperActivity {
	
	private int mScreenWidth = 0;
	
	private int mScreenHight = 0;
	private int mItemWidth = 0;
	private TextView nodataTv;
	private PullRefreshListView list;
	private int currentPage = 1 ;
	private int totalPage = 1;
	private PriceNegotiationListAdapter adapter;
	ListViewForScrollView listview;
	NewsTypeAdapter newstypeAdapter;
	PopupWindow pw1;
	String text = "全部";
	
	List<ChannelItem> typechannelList = new ArrayList<ChannelItem>();
	private String[] types = { "全部","三日内", "七日内"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price);
		mScreenWidth = DeviceUtil.getWindowW(this);
		mScreenHight = DeviceUtil.getWindowH(this);
		// One third of the screen width, used as the popup width: 1080 px gives 360.
		mItemWidth = mScreenWidth / 3;
		
		// Items get ids 1 to 3; the first is selected so the popup matches the initial value of
		// text.
		for (int i = 0; i < types.length; i++) {
			ChannelItem model = new ChannelItem();
			model.setId(i + 1);
			model.setName(types[i]);
			if(i == 0)
				model.setSelected(1);
			else
				model.setSelected(0);
			typechannelList.add(model);
		}
		initView();
		findView();
		getData();
	}
	
	public void initView(){
		list = (PullRefreshListView)findViewById(R.id.price_list);
		nodataTv = (TextView)findViewById(R.id.nodata);
	}
	
	public void findView() {
		setActivityTitle("报价议价");
		adapter = new PriceNegotiationListAdapter(PriceNegotiationActivity.this);
		list.setAdapter(adapter);
		list.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentPage = 1;
				getData();
			}
		});
		showRightActionBarBtn(0, "更多", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initTypePopup();
			}
		});
	}
	
	/**
	 * Null data disables footer loading. Otherwise the footer listener is installed once and later
	 * calls only re-enable it; the data it captures is the first non-null list, so its own null
	 * check always passes.
	 */
	private void setListFootLisenter(final ArrayList<PriceNegotiationInfoList> data) {
		if (data == null) {
			list.setEnableFootRefresh(false);
		} else {
			if (list.getFooterRefreshListener() == null) {
				list.setFooterRefreshListener(new PullRefreshListView.FooterRefreshListener() {
					@Override
					public void footerRefresh() {
						if(data !=null){
							currentPage++;
							getData();
						}
					}
				});
			} else {
				list.setEnableFootRefresh(true);

			}
		}
	}
	
	/**
	 * A new popup is built on each tap. Choosing an item marks only that item selected, stores its
	 * name in text, resets to page 1, refetches and closes the popup.
	 */
	private void initTypePopup() {
		
		View view = LayoutInflater.from(this).inflate(R.layout.typepopup_layout, null);
		pw1 = new PopupWindow(view, mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		listview = (ListViewForScrollView) view.findViewById(R.id.pop_listview);
		newstypeAdapter = new NewsTypeAdapter(PriceNegotiationActivity.this, typechannelList);
		listview.setAdapter(newstypeAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChannelItem item = typechannelList.get(position);
				item.getId();
				
				String typetext = item.getName();
				for (int j = 0; j < typechannelList.size(); j++) {
					if (position == j) {
						typechannelList.get(j).setSelected(1);
					} else {
						typechannelList.get(j).setSelected(0);
					}
				}
				text = typetext;
				currentPage = 1;
				getData();
				pw1.dismiss();
			}
		});

		pw1.setContentView(view);
		pw1.setBackgroundDrawable(new BitmapDrawable());
		pw1.setFocusable(true);
		pw1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
			}
		});
		// Placed at the top right, 20 px from the edge, below the action bar plus 24 dp.
		pw1.showAtLocation((View) findViewById(R.id.price_list), Gravity.RIGHT | Gravity.TOP, 20, getActionBar().getHeight()+CommonUtils.dip2px(this, 24));
	}
	
	private void getData() {
		// Fields are joined by "@|@"; page 2 gives
		// "type=offerremind@|@time={time}@|@pageindex=2@|@pagesize=10" before {time} is replaced
		// with the chosen filter name.
		String data = "type="+"offerremind"+"@|@time={time}@|@pageindex="+String.valueOf(currentPage)+"@|@pagesize=10";
		data = data.replace("{time}", text);
		// The query is encrypted, wrapped by HttpClient.generateBaseData, and then apptype is
		// appended outside the encrypted part.
		data = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(data));
		data = data + "&apptype=android";
		new GetPriceInfoListThread(handler, data).start();
	}
	
	/**
	 * what 1 carries a successful page, what 2 a failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b;
			switch (msg.what) {
			case 1:
				b = msg.getData();
				ProgressDialogUtil.dismiss();
				list.onRefreshComplete();
				list.removeFooterView();
				totalPage = b.getInt("totalCount");
				// Item count becomes page count, rounded up: 23 items with a page size of 10 give
				// 3 pages.
				totalPage = (int) Math.ceil((double)totalPage / (double)ApplicationGlobal.PAGE_SIZE);
				ArrayList<PriceNegotiationInfoList> data = b.getParcelableArrayList("succ_data");
				
				setListFootLisenter(data);
				
				// An empty later page steps currentPage back and breaks before touching the
				// adapter, keeping the loaded rows; an empty first page shows the no-data text and
				// still passes null to setItems.
				if (data == null) {
					if (currentPage != 1) {
						currentPage--;
						nodataTv.setVisibility(View.GONE);
						list.setVisibility(View.VISIBLE);
						break;
					} else {
						nodataTv.setVisibility(View.VISIBLE);
						list.setVisibility(View.GONE);
					}
				} else {
					list.setVisibility(View.VISIBLE);
					nodataTv.setVisibility(View.GONE);
				}
				if (currentPage == 1) {
					adapter.setItems(data);
				} else {
					adapter.addItems(data);
				}
				break;
			case 2:
				b = msg.getData();
				ProgressDialogUtil.dismiss();
				list.onRefreshComplete();
				list.removeFooterView();
				CommonUtils.showErrMessageToast(PriceNegotiationActivity.this, b, "加载消息列表失败!");
				// After a failure the footer stays off until a later successful load re-enables
				// it.
				list.setEnableFootRefresh(false);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
