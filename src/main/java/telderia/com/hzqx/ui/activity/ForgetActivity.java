/*
 * Resets a forgotten password through the phone. The get-code button checks the number and starts
 * GetPhoneCodeThread; a success reply to getcodehandler starts a 120-second countdown that locks
 * that button. The confirm button checks the four fields in order and sends an encrypted findpwd
 * request through ForgetThread, and forgethandler toasts the reply and closes the screen on
 * success. The worker threads post to handlers created with the activity on the main thread, so
 * every view change happens there.
 */
package telderia.com.hzqx.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import telderia.com.hzqx.R;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.thread.ForgetThread;
import telderia.com.hzqx.thread.GetPhoneCodeThread;
import telderia.com.hzqx.thread.bean.GetPhoneCodeRequertBean;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.Tool;

/***
 * 忘记密码
 * 
 * 
 */
public class ForgetActivity extends Activity implements View.OnClickListener {

	EditText phone_et;
	EditText code_et;
	EditText password_et;
	EditText repassword_et;
	TextView getcode_txt;
	TextView confirm_txt;
	TextView code_time_txt;
	ImageView back_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		InitView();
	}

	private void InitView() {

		phone_et = (EditText) findViewById(R.id.phone_et);
		code_et = (EditText) findViewById(R.id.code_et);
		password_et = (EditText) findViewById(R.id.password_et);
		repassword_et = (EditText) findViewById(R.id.repassword_et);
		getcode_txt = (TextView) findViewById(R.id.getcode_txt);
		code_time_txt = (TextView) findViewById(R.id.code_time_txt);
		confirm_txt = (TextView) findViewById(R.id.confirm_txt);
		back_img = (ImageView) findViewById(R.id.back_img);
		getcode_txt.setOnClickListener(this);
		confirm_txt.setOnClickListener(this);
		back_img.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.confirm_txt:// 忘记密码

			// Checks run phone, code, both passwords, then equality, so only the first missing or
			// mismatched item is reported and forget runs only when every check passes.
			String phone = phone_et.getText().toString();
			String code = code_et.getText().toString();
			String password = password_et.getText().toString();
			String repassword = repassword_et.getText().toString();
			if (!TextUtils.isEmpty(phone)) {
				if (!TextUtils.isEmpty(code)) {
					if (!TextUtils.isEmpty(password)
							&& !TextUtils.isEmpty(repassword)) {
						if (password.equals(repassword)) {
							forget(phone, code, password);
						} else {
							Tool.initToast(this, "两次输入的密码不相同");
						}
					} else {
						Tool.initToast(this, "请输入密码");
					}
				} else {
					Tool.initToast(this, "请输入获取到的验证码");
				}

			} else {
				Tool.initToast(this, "请输入手机号码");
			}

			break;
		case R.id.getcode_txt:
			// Only this path validates the number with Tool.isMobileNumber; the confirm path only
			// requires the phone field to be non-empty.
			if (Tool.isMobileNumber(phone_et.getText().toString())) {
				sendphonecode(phone_et.getText().toString());
			} else {
				Tool.initToast(ForgetActivity.this, "请输入正确的手机号");
			}

			break;

		}
	}

	private void forget(String phone, String code, String password) {
		String data = HttpClient
				.generateBaseData(EncryptAsDoNet
						.encryptAsDoNet(
								"type=findpwd@|@" + "phone="
										+ phone + "@|@" + "pwd="
										+ password + "@|@" + "code="
										+ code));
		// Apptype is appended after encryption and wrapping, so it is not part of the encrypted
		// text.
		data += ApplicationGlobal.Apptype;
		new ForgetThread(forgethandler, data).start();
	}

	/**
	 * Both replies toast the server's "resultText", but only success (1) starts the countdown, so
	 * a failed send leaves the get-code button usable.
	 */
	private Handler getcodehandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String resultText = data.getString("resultText");
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.dismiss();
				requestCode();
				Tool.initToast(ForgetActivity.this, resultText);
				break;
			case 2:
				ProgressDialogUtil.dismiss();
				Tool.initToast(ForgetActivity.this, resultText);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 忘记密码
	 */
	private Handler forgethandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String resultText = data.getString("resultText");
			// On failure (2) the screen stays open so the user can correct the input and try
			// again.
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.dismiss();
				Tool.initToast(ForgetActivity.this, resultText);
				finish();
				break;
			case 2:
				ProgressDialogUtil.dismiss();
				Tool.initToast(ForgetActivity.this, resultText);
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void sendphonecode(String phone) {
		GetPhoneCodeRequertBean b = new GetPhoneCodeRequertBean();
		b.setPhone(phone);
		b.setType("checkphone");
		b.setApptype(ApplicationGlobal.Apptype);
		new GetPhoneCodeThread(getcodehandler, b).start();

	}

	private Handler handlerCode = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj holds the remaining seconds as set by requestCode; any positive value shows
			// "(Ns)" and locks the get-code button, and 0 restores it.
			int time = (int) msg.obj;
			if (time > 0) {
				code_time_txt.setText("(" + time + "s)");
				code_time_txt.setVisibility(View.VISIBLE);
				getcode_txt.setEnabled(false);// 不可点击
				getcode_txt.setTextColor(getResources().getColor(
						R.color.btn_background));
			} else {
				code_time_txt.setVisibility(View.GONE);
				getcode_txt.setEnabled(true);// 可以点击
				getcode_txt.setTextColor(getResources().getColor(
						R.color.new_blue));
			}
		}

	};

	/**
	 * After 500 ms the task's single run loops by itself, posting 120, 119, … 0 one second apart
	 * (121 messages over about two minutes), then cancels the Timer, so no repetition from the
	 * 1000 ms period follows.
	 */
	private void requestCode() {

		// 生成一个Timer对象 进行时间上的操作
		Timer timer = new Timer();
		// 定义一个TimerTask子类
		TimerTask task = new TimerTask() {

			// 倒计时120S
			int num = 120;

			@Override
			public void run() {
				// 界面销毁时也停止倒计时
				while (num >= 0 && !isDestroyed()) {
					// 获得Message实例
					Message message = handlerCode.obtainMessage();
					// 发送一个消息（自定义的消息）
					message.obj = num;
					handlerCode.sendMessage(message);
					num--;
					try {
						// 等待1000毫秒
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupted sleep is only logged; the loop goes on, and that tick
						// arrives early.
						e.printStackTrace();
					}
				}
				timer.cancel();// 倒计时结束，结束Timer线程
			};

		};
		// 调用schedule()方法
		timer.schedule(task, 500, 1000); // 表示在500ms后开始执行这个线程，在以后每1000毫秒执行一次线程
	}

}
