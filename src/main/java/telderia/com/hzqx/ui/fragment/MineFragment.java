/*
 * Shows the "mine" screen of the app: a user name, a round head image and menu rows that each open
 * another activity. Login state comes from shared preferences, where an empty stored user id means
 * logged out, so several rows send the user to the login screen instead. onResume refreshes the
 * header and, when logged in, starts a background thread whose reply comes back through a Handler
 * that stores and shows the head image URL. The logout button clears the stored login keys after a
 * confirmation dialog.
 */
package telderia.com.hzqx.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.UserInfo;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.thread.GetUserInfoThread;
import telderia.com.hzqx.ui.activity.AboutLinkUsActivity;
import telderia.com.hzqx.ui.activity.BrowseHistoryActivity;
import telderia.com.hzqx.ui.activity.LoginActivity;
import telderia.com.hzqx.ui.activity.MyAttentionActivity;
import telderia.com.hzqx.ui.activity.MyCollectListActivity;
import telderia.com.hzqx.ui.activity.MyFileActivity;
import telderia.com.hzqx.ui.activity.QRShareActivity;
import telderia.com.hzqx.ui.activity.ReplyActivity;
import telderia.com.hzqx.ui.activity.SettingActivity;
import telderia.com.hzqx.ui.activity.UserInfoActivity;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ImageUtil;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.view.CircleImageView;

/**
 * Registers itself as the click listener for every row, so one onClick dispatches on the view id.
 */
public class MineFragment extends SuperFragment implements OnClickListener {
	private LinearLayout sc_layout, wj_layout, ll_layout, feedback_layout,
			qrshare_layout, gz_layout, about_layout, setting_layout,
			loginout_ll;
	private Button loginoutBtn;
	private ImageView tip;
	protected TextView title;
	private RelativeLayout mine_user_layout;
	private String versionDownload = "";
	private String versionFlag = "";
	private boolean hasUpdateVerson = false;
	private int totalSize = 0;
	/**
	 * Read once when the fragment is built and shared by every handler below; a USERID read with
	 * default "" is the login test used throughout.
	 */
	private SharedPreferences sp = MyApplication.getSharePre();
	private TextView userName;
	private CircleImageView user_head;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = "MineFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent the layout's root layout parameters are not applied; the fragment
		// container places the returned view.
		View view = inflater.inflate(R.layout.fragment_myhz, null);
		initView(view);
		return view;
	}

	/**
	 * Must run before onResume, which writes to userName, user_head and loginout_ll without null
	 * checks.
	 */
	private void initView(View view) {

		userName = (TextView) view.findViewById(R.id.my_name);
		user_head = (CircleImageView) view.findViewById(R.id.user_head);
		sc_layout = (LinearLayout) view.findViewById(R.id.mine_mysc);
		ll_layout = (LinearLayout) view.findViewById(R.id.mine_myll);
		wj_layout = (LinearLayout) view.findViewById(R.id.mine_mywj);
		gz_layout = (LinearLayout) view.findViewById(R.id.mine_mygz);
		qrshare_layout = (LinearLayout) view.findViewById(R.id.mine_qr_share);
		about_layout = (LinearLayout) view.findViewById(R.id.mine_about);
		feedback_layout = (LinearLayout) view.findViewById(R.id.mine_feedback);
		setting_layout = (LinearLayout) view.findViewById(R.id.mine_setting);
		loginoutBtn = (Button) view.findViewById(R.id.mine_loginout);
		loginout_ll = (LinearLayout) view.findViewById(R.id.mine_loginlayout);

		sc_layout.setOnClickListener(this);
		wj_layout.setOnClickListener(this);
		ll_layout.setOnClickListener(this);
		gz_layout.setOnClickListener(this);
		qrshare_layout.setOnClickListener(this);
		about_layout.setOnClickListener(this);
		feedback_layout.setOnClickListener(this);
		setting_layout.setOnClickListener(this);
		loginoutBtn.setOnClickListener(this);
		userName.setOnClickListener(this);
		user_head.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The name, head, collection, file, attention and feedback rows need a login; history,
		// share, about and settings open directly.
		switch (v.getId()) {
		case R.id.my_name:
			// The name and the head open the login screen when logged out, the profile otherwise.
			if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing LoginActivity in
				// the task instead of stacking a second one.
				intent.putExtra("isFirst", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), UserInfoActivity.class));
			}
			break;
		case R.id.user_head:
			if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("isFirst", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), UserInfoActivity.class));
			}
			break;
		case R.id.mine_mysc:
			// One Intent is built and only its target class changes with the login state, so both
			// branches share the single startActivity call.
			Intent intent1 = new Intent();
			if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
				intent1.setClass(getActivity(), LoginActivity.class);
				intent1.putExtra("isFirst", 1);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent1.setClass(getActivity(), MyCollectListActivity.class);
			}
			startActivity(intent1);
			break;
		case R.id.mine_myll:
			startActivity(new Intent(getActivity(), BrowseHistoryActivity.class));
			break;
		case R.id.mine_mywj:
			Intent intent = new Intent();
			if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
				intent.setClass(getActivity(), LoginActivity.class);
				intent.putExtra("isFirst", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent.setClass(getActivity(), MyFileActivity.class);
			}
			startActivity(intent);

			break;
		case R.id.mine_mygz:
			Intent intent2 = new Intent();
			if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
				intent2.setClass(getActivity(), LoginActivity.class);
				intent2.putExtra("isFirst", 1);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent2.setClass(getActivity(), MyAttentionActivity.class);
			}
			startActivity(intent2);
			break;
		case R.id.mine_qr_share:
			startActivity(new Intent(getActivity(), QRShareActivity.class));
			break;
		case R.id.mine_about:
			startActivity(new Intent(getActivity(), AboutLinkUsActivity.class));
			break;
		case R.id.mine_feedback:
			Intent intent3 = new Intent();
			if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
				intent3.setClass(getActivity(), LoginActivity.class);
				intent3.putExtra("isFirst", 1);
				intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent3.setClass(getActivity(), ReplyActivity.class);
			}
			startActivity(intent3);

			break;
		case R.id.mine_setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.mine_loginout:
			// The first listener clears the login state on confirmation; the second one does
			// nothing.
			ProgressDialogUtil.showAlertDialogThree(getActivity(), "您确定退出登录?",
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each key is removed and committed on its own, so this is seven
							// synchronous writes; once USERID is gone, every login test in this
							// fragment reads "" and treats the user as logged out.
							sp.edit().remove(ApplicationGlobal.USERID).commit();
							sp.edit().remove(ApplicationGlobal.USERNAME)
									.commit();
							sp.edit().remove(ApplicationGlobal.GUID).commit();
							sp.edit().remove(ApplicationGlobal.DGUID).commit();
							sp.edit().remove(ApplicationGlobal.LOGINACCOUNT)
									.commit();
							sp.edit().remove(ApplicationGlobal.USERTYPE)
									.commit();
							sp.edit().remove(ApplicationGlobal.USERHEAD)
									.commit();
							userName.setText("点击登录");
							// Passes the same empty path that onResume reads once USERHEAD has
							// been removed.
							ImageUtil.SetUserHeadImg("", user_head);
							// Hides the logout row at once, matching what onResume shows for a
							// logged-out user.
							loginout_ll.setVisibility(View.GONE);
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							// cancel: nothing to do
						}
					});

			break;
		}
	}

	@Override
	public void onResume() {
		// Runs on every return to this screen, so a login or logout done in another activity shows
		// up here.
		if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
			loginout_ll.setVisibility(View.GONE);
			userName.setText("点击登录");
			// USERHEAD is removed on logout, so after a logout this reads "".
			ImageUtil.SetUserHeadImg(
					sp.getString(ApplicationGlobal.USERHEAD, ""), user_head);
		} else {
			// The logged-in branch sets the name; the head image follows the user info reply.
			loginout_ll.setVisibility(View.VISIBLE);
			userName.setText(sp.getString(ApplicationGlobal.USERNAME, ""));
			// The head image is set later, in infohandler, once the reply arrives.
			getUserInfo();
		}
		super.onResume();
	}

	/**
	 * Replaced wholesale by the list carried in each successful reply.
	 */
	private ArrayList<UserInfo> userinfo = new ArrayList<UserInfo>();
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
	 * handleMessage runs there and may touch the views while the request thread only sends
	 * messages.
	 */
	private Handler infohandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			// Code 1 carries a list of UserInfo under "resultText"; only the first entry's image
			// path is used.
			case 1:
				ProgressDialogUtil.dismiss();
				userinfo = bundle.getParcelableArrayList("resultText");
				String userImagePath = userinfo.get(0).getUserimage();
				// A null or empty path leaves the stored and shown head unchanged; otherwise
				// BASE_URL is prefixed, so a path "/img/a.jpg" is stored and loaded as BASE_URL +
				// "/img/a.jpg", which the logged-out branch of onResume can read back.
				if (userImagePath != null && !userImagePath.equals("")) {
					sp.edit()
							.putString(ApplicationGlobal.USERHEAD,
									Constants.BASE_URL+userImagePath)
							.commit();
					ImageUtil.SetUserHeadImg(Constants.BASE_URL+userImagePath,
							user_head);
				}
				break;
			case 2:
				// Code 2 carries a string under the same key; this branch only closes the progress
				// dialog.
				ProgressDialogUtil.dismiss();
				String serverMsg = bundle.getString("resultText");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void getUserInfo() {
		String urlStr = HttpClient.generateBaseData(EncryptAsDoNet
				.encryptAsDoNet("type=userinfo@|@userid="
						+ sp.getString(ApplicationGlobal.LOGINACCOUNT, "")
						+ "@|@usermold="
						+ sp.getString(ApplicationGlobal.USERTYPE, "")))
				+ ApplicationGlobal.Apptype;
		// A new thread is started per call, so each onResume while logged in sends one request;
		// its reply reaches infohandler.
		GetUserInfoThread thread = new GetUserInfoThread(infohandler, urlStr);
		thread.start();
	}
}
