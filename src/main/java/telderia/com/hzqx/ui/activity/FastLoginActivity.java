/*
 * Confirms a login started elsewhere and identified by a "guid" intent extra. On creation it reads
 * the stored user id and type, joins them with the guid into an "@"-separated key, and sends that
 * key with an "@confirm" suffix through FastLoginThread, whose reply goes to handler1. Pressing
 * the login button sends the bare key through a second FastLoginThread; handler2 toasts its reply
 * and closes the screen. Back and cancel only close the screen.
 */
package telderia.com.hzqx.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import telderia.com.hzqx.R;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.thread.FastLoginThread;
import telderia.com.hzqx.thread.bean.FastLoginRequertBean;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.Tool;

/**
 * 免密登陆
 * 
 */
public class FastLoginActivity extends Activity implements View.OnClickListener {
	private SharedPreferences sp;
	private String guid = "";// 传入的guid
	private String userid = "";// 用户id
	private String userType = ""; // 用户类型

	/**
	 * Built once in onCreate from guid, userid and userType, e.g. guid "g1", userid "7" and type
	 * "2" give "g1@7@2"; both requests derive from it, so it is set before any button can be
	 * pressed.
	 */
	private String key = "";

	private ImageView backImg;
	private Button loginBtn;
	private Button cancelBtn;

	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			super.handleMessage(msg);
		}
	};
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// A reply of 2 means failure and 1 success; either way the progress dialog opened in
			// FastLogin is dismissed and the activity closes.
			if (msg.what == 2) {
				ProgressDialogUtil.dismiss();
				Tool.initToast(FastLoginActivity.this, "登录失败");
				finish();
			} else if (msg.what == 1) {
				ProgressDialogUtil.dismiss();
				Tool.initToast(FastLoginActivity.this, "登录成功");
				finish();
			}
			super.handleMessage(msg);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_confirmlogin);
		sp = MyApplication.getSharePre();
		userid = sp.getString(ApplicationGlobal.USERID, "");
		userType = sp.getString(ApplicationGlobal.USERTYPE, "");
		// getStringExtra returns null when no "guid" extra was passed, and the concatenation below
		// then embeds the text "null" in the key.
		guid = getIntent().getStringExtra("guid");
		key = guid + "@" + userid + "@" + userType;
		initView();
		FastLoginRequertBean b = new FastLoginRequertBean();
		b.setGuid(key + "@confirm");
		new FastLoginThread(handler1, b).start();
	}

	public void initView() {
		backImg = (ImageView) findViewById(R.id.backimg);
		loginBtn = (Button) findViewById(R.id.login);
		cancelBtn = (Button) findViewById(R.id.cancellogin);
		backImg.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

	}

	public void FastLogin(String guid) {
		ProgressDialogUtil.show(this, "正在登录中...", true);
		FastLoginRequertBean b = new FastLoginRequertBean();
		b.setGuid(key);
		new FastLoginThread(handler2, b).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backimg:
			finish();
			break;
		case R.id.cancellogin:
			finish();
			break;
		case R.id.login:
			FastLogin(guid);
			break;
		default:
			break;
		}

	}
}
