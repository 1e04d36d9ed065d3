/*
 * Shows the user's followable provinces and other follow types in two grids, lets them tick
 * entries and sends the ticked ids to the server. onCreate wires the views, then getData starts a
 * background list request whose result comes back through handler and fills both adapters from one
 * shared list. The submit button runs submitData, which may first turn push back on, then
 * setAttention, which gathers ticked ids and starts the add request. handlerSubmit stores the
 * chosen area names in preferences and closes the screen on success.
 */
package telderia.com.hzqx.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import telderia.com.hzqx.R;
import telderia.com.hzqx.adapter.MyAttentionAreaListAdapter;
import telderia.com.hzqx.adapter.MyAttentionTypeListAdapter;
import telderia.com.hzqx.bean.MyAttentionDataList;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.thread.AddAttentThread;
import telderia.com.hzqx.thread.MyAttentionListThread;
import telderia.com.hzqx.uitl.CommonUtils;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.ToastUtil;
import telderia.com.hzqx.view.MyGridView;

/**
 * 我的关注列表
 */
public class MyAttentionActivity extends SuperActivity implements OnClickListener {

	private MyGridView areaGview;
	private MyGridView typeGview;
	private Button submitBtn;
	/**
	 * Ids of the ticked entries for the current submit; setAttention rebuilds it each time.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Saved under "my_attention" after a successful submit: the first two characters of each
	 * ticked province's focus value plus the focus codes of other ticked entries.
	 */
	private Set<String> areaNameList = new HashSet<String>();
	private ArrayList<MyAttentionDataList> dataValues = new ArrayList<MyAttentionDataList>();
	private ArrayList<MyAttentionDataList> dataValues1 = new ArrayList<MyAttentionDataList>();
	/**
	 * Set to 1 once any entry is ticked during setAttention and not reset afterwards.
	 */
	private int attentionFlag = 0;
	MyAttentionAreaListAdapter adapter;
	MyAttentionTypeListAdapter typeListAdapter;
	/**
	 * Keyed and valued by item id, filled with every item already followed when the list loads.
	 */
	private final HashMap<String, String> state = new HashMap<String, String>();

	/**
	 * Receives the list thread's result: what 1 carries the items under "succ_data", what 2 an
	 * error bundle.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1: // 成功
				ProgressDialogUtil.dismiss();
				ArrayList<MyAttentionDataList> mDataList = bundle.getParcelableArrayList("succ_data");
				// MyAttentionListThread leaves succ_data out when the user has no items.
				if (mDataList == null) mDataList = new ArrayList<MyAttentionDataList>();
				// Both fields now point at the same list object, so a focus change made through
				// either is seen by both loops in setAttention.
				dataValues = mDataList;
				dataValues1 = mDataList;
				adapter.setItems(mDataList);
				typeListAdapter.setItems(mDataList);
				for (int i = 0; i < dataValues.size(); i++) {
					if (dataValues.get(i).getIsFocus() != 0) {
						state.put(dataValues.get(i).getId() + "", dataValues.get(i).getId() + "");
					}
				}
				break;
			case 2: // 加载失败
				ProgressDialogUtil.dismiss();
				CommonUtils.showErrMessageToast(MyAttentionActivity.this, bundle, "加载消息列表失败!");
				adapter.setItems(null);
				typeListAdapter.setItems(null);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Result of the add request: 1 means success, 2 failure.
	 */
	private Handler handlerSubmit = new Handler() {
		public void handleMessage(Message msg) {
			msg.getData();
			switch (msg.what) {
			case 1: // 成功
				ProgressDialogUtil.dismiss();
				ToastUtil.showLongToast(MyAttentionActivity.this, "关注成功");
				// Only a successful submit overwrites the stored set; on failure the screen stays
				// open and nothing is saved.
				sp.edit().putStringSet("my_attention", areaNameList).commit();
				finish();
				break;
			case 2: // 失败
				ProgressDialogUtil.dismiss();
				ToastUtil.showLongToast(MyAttentionActivity.this, "关注失败");
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newmyattention);
		TAG = MyAttentionActivity.class.getSimpleName();
		
		findView();
		initView();
		getData();

	}

	private void findView() {
		submitBtn = (Button) findViewById(R.id.submit);
		areaGview = (MyGridView) findViewById(R.id.cityGridview);
		typeGview = (MyGridView) findViewById(R.id.typeGridview);
		submitBtn.setOnClickListener(this);
	}

	private void initView() {
		setActivityTitle("添加关注");
		adapter = new MyAttentionAreaListAdapter(this);
		areaGview.setAdapter(adapter);
		typeListAdapter = new MyAttentionTypeListAdapter(this);
		typeGview.setAdapter(typeListAdapter);
		// The right button toggles between select-all and invert: "全选" ticks every item, switches
		// the label to "反选" and shows the clear button; any other label flips each item between 0
		// and 1.
		showRightActionBarBtn(0, "全选", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((TextView) v).getText().equals("全选")) {
					for (int i = 0; i < dataValues.size(); i++) {
						dataValues.get(i).setIsFocus(1);
					}
					rightActionBarBtn.setText("反选");
					rightActionBarBtn2.setVisibility(View.VISIBLE);
				} else {
					for (int i = 0; i < dataValues.size(); i++) {
						if (dataValues.get(i).getIsFocus() == 1) {
							dataValues.get(i).setIsFocus(0);
						} else {
							dataValues.get(i).setIsFocus(1);
						}
					}

				}
				// Only the area grid's adapter is handed the updated list and redrawn here.
				adapter.setItems1(dataValues);
				adapter.notifyDataSetChanged();

			}
		});
		// Clear unticks every item and returns the buttons to their initial state, hidden clear
		// and "全选" label.
		showRightActionBarBtn2(0, "清空", new OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < dataValues.size(); i++) {
					dataValues.get(i).setIsFocus(0);
				}
				rightActionBarBtn2.setVisibility(View.GONE);
				rightActionBarBtn.setText("全选");
				adapter.setItems1(dataValues);
				adapter.notifyDataSetChanged();

			}
		});
		rightActionBarBtn2.setVisibility(View.GONE);
	}

	/**
	 * Replacing the reference means setAttention reads province entries from the supplied list
	 * from then on; saveValues1 does the same for the non-province entries.
	 */
	public void saveValues(ArrayList<MyAttentionDataList> data) {
		dataValues = data;
	}

	public void saveValues1(ArrayList<MyAttentionDataList> data) {
		dataValues1 = data;
	}

	/**
	 * 获取列表
	 */
	private void getData() {
		ProgressDialogUtil.show(this, "数据加载中...", true);
		// Fields are joined with "@|@"; the whole string is encrypted before being added to the
		// base request data.
		String str = "type=followuser@|@userid={userid}";
		str = str.replace("{userid}", MyApplication.getSharePre().getString(ApplicationGlobal.LOGINACCOUNT, ""));
		str = EncryptAsDoNet.encryptAsDoNet(str);
		String myAttentiontURL = HttpClient.generateBaseData(str) + "&apptype=android";
		MyAttentionListThread myAttentionListThread = new MyAttentionListThread(handler, myAttentiontURL);
		myAttentionListThread.start();
	}

	/**
	 * 提交服务到设置
	 */
	private void submitData() {
		// When push is stopped the user is asked first; "否" does nothing, while "是" resumes push,
		// records push_switch as true and only then submits.
		if (JPushInterface.isPushStopped(context)) {
			ProgressDialogUtil.showAlertDialog(context, "推送服务", "要设置关注需要开启推送服务,是否开启？", "否", "是", new OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			},new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					ProgressDialogUtil.dismiss();
					JPushInterface.resumePush(context);
					sp.edit().putBoolean("push_switch", true).commit();
					setAttention();
				}
			});
		}else {
			setAttention();
		}
		
	}

	private void setAttention(){
		// Clearing runs only when the list already holds ids, as after an earlier failed submit;
		// both collections are filled together, so they are empty together.
		if(list.size()>0){
			list.clear();
			areaNameList.clear();
		}
		if (dataValues != null) {
			for (int i = 0; i < dataValues.size(); i++) {
				// Province entries come from dataValues and everything else from dataValues1.
				// getFocusValue must be at least two characters long, or substring throws.
				if ("省份".equals(dataValues.get(i).getFocusType()) && dataValues.get(i).getIsFocus() != 0) {
					list.add(dataValues.get(i).getId() + "");
					attentionFlag = 1;
					areaNameList.add(dataValues.get(i).getFocusValue().substring(0, 2));
				}
			}
		}
		if (dataValues1 != null) {
			for (int t = 0; t < dataValues1.size(); t++) {
				if (!"省份".equals(dataValues1.get(t).getFocusType()) && dataValues1.get(t).getIsFocus() != 0) {
					list.add(dataValues1.get(t).getId() + "");
					attentionFlag = 1;
					areaNameList.add(dataValues1.get(t).getFocusCode() + "");
				}
			}
		}
		if (list.size() > 0) {

			if (attentionFlag == 1) {
				ProgressDialogUtil.show(MyAttentionActivity.this, "正在关注...", true);
				String registrationID = JPushInterface.getRegistrationID(getApplicationContext());
				String str = "type=followadd@|@userid={userid}@|@ids={ids}@|@registrationid={registrationid}";
				// The ids go as the list's toString, so ids 3 and 7 are sent as "[3, 7]". An empty
				// JPush registration id is replaced with "321".
				str = str.replace("{userid}", MyApplication.getSharePre().getString(ApplicationGlobal.LOGINACCOUNT, "")).replace("{ids}", list.toString())
						.replace("{registrationid}", registrationID.equals("") ? "321" : registrationID);
				str = EncryptAsDoNet.encryptAsDoNet(str);
				String submitURL = HttpClient.generateBaseData(str) + "&apptype=android";
				AddAttentThread addAttentThread = new AddAttentThread(handlerSubmit, submitURL);
				addAttentThread.start();
			} else {
				ToastUtil.showLongToast(MyAttentionActivity.this, "还未关注类型，请至少选择一项!");
			}
		} else {
			ToastUtil.showLongToast(MyAttentionActivity.this, "还未关注地区，请至少选择一项!");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			submitData();
			break;
		}
	}

}
