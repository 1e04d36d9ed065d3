/*
 * Shows the website list for one channel. onCreate reads the channelId and channelName extras,
 * binds a WebSiteListAdapter to the ListView, then builds an encrypted request and starts a
 * WebsiteUrlInfoListThread. That thread reports back through the handler, which fills the adapter
 * on success or shows an error toast on failure, closing the progress dialog in both cases.
 */
package telderia.com.hzqx.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import java.util.ArrayList;

import telderia.com.hzqx.R;
import telderia.com.hzqx.adapter.WebSiteListAdapter;
import telderia.com.hzqx.thread.WebsiteUrlInfoListThread;
import telderia.com.hzqx.uitl.CommonUtils;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ProgressDialogUtil;

public class WebsiteURLListActivity extends SuperActivity {
	private ListView listview;
	private WebSiteListAdapter adapter;
	
	private String channelId = "";
	private String channelName = "";
	/**
	 * This handler is created during field initialisation on the main thread, so handleMessage
	 * runs there and may touch the adapter directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.dismiss();
				ArrayList objects = data.getParcelableArrayList("succ_data");
				// A missing list leaves the adapter's current items unchanged.
				if(objects != null){
					adapter.setItems(objects);
				}
				break;
			case 2:
				ProgressDialogUtil.dismiss();
				CommonUtils.showErrMessageToast(WebsiteURLListActivity.this, data,
						"加载消息列表失败!");
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_website_list);
		channelId = getIntent().getStringExtra("channelId");
		channelName = getIntent().getStringExtra("channelName");
		// The order matters: listview must be found before initView attaches the adapter, and the
		// adapter must exist before getData's thread can post a success message.
		findView();
		initView();
		getData();
		
	}

	public void findView() {
		listview =(ListView) findViewById(R.id.website_list);
	}

	public void initView() {
		setActivityTitle(channelName);
		adapter=new WebSiteListAdapter(this);
		listview.setAdapter(adapter);
	}
	/**
	 * 获取数据
	 */
	public void getData() {
		// The ClassifyID placeholder is filled first, then the whole string is encrypted, and only
		// then is it wrapped by generateBaseData with apptype appended unencrypted.
		String url = "type=wzdq@|@typename=websitelist@|@ClassifyID={ClassifyID}";
		url = url.replace("{ClassifyID}", channelId);
		url = EncryptAsDoNet.encryptAsDoNet(url);
		url = HttpClient.generateBaseData(url) + "&apptype=android";
		WebsiteUrlInfoListThread newsInfoListThread = new WebsiteUrlInfoListThread(handler, url);
		newsInfoListThread.start();
	}
	
}
