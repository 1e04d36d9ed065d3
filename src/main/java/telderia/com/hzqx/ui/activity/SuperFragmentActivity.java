/*
 * Abstract base for fragment-hosting screens, built on the same plan as SuperActivity. onCreate
 * registers one broadcast receiver, checks connectivity and may broadcast the network warning,
 * creates an empty fragment list and installs the custom action bar. The receiver clears the
 * static login state in Constants before closing on exit, shows the re-login or network dialog
 * 2000 ms after those broadcasts, and hands other actions to an optional listener. There is no
 * skin background or keyboard handling, and setting a title also shows the action bar.
 */
package telderia.com.hzqx.ui.activity;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import telderia.com.hzqx.R;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.ui.fragment.SuperFragment;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.uitl.ProgressDialogUtil;

/**
 * Fragment-based counterpart of SuperActivity. SuperActivity listens for the same EXIT_BROADCAST;
 * the other action strings are distinct from SuperActivity's, so neither base class receives the
 * other's login broadcasts.
 */
public abstract class SuperFragmentActivity extends FragmentActivity {
	public static final String EXIT_BROADCAST = "com.hzw.hrpma.exit";
	public static final String CHANGE_BG_BROADCAST = "com.hzw.hrpma.change.bg";
	public static final String CHANGE_LOGIN_BROADCAST = "com.hzw.hrpma.change.login";
	public static final String T0KEN_INVALID_BROADCAST = "com.hzw.hrpma.token.login";
	public static final String LOOKED_NETWORK = "com.hzw.hzyy.looked.network";

	public SharedPreferences sp;

	protected ImageButton back;
	protected TextView title;
	protected TextView rightActionBarBtn;
	protected TextView rightActionBarBtn2;
	
	private Context context;
	
	protected String TAG = "SuperFragmentActivity";

	protected ArrayList<SuperFragment> fragments;
	private OnReciverLinsener onReciverLinsener;
	String token = "";
	/**
	 * Runs on the main thread, so each dialog is posted 2000 ms later through a main-looper
	 * Handler. CHANGE_BG_BROADCAST matches an empty branch, so it is consumed and never reaches
	 * the listener; only actions without a branch do.
	 */
	private BroadcastReceiver superReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Each open screen of this kind clears the same static user fields before closing,
			// whereas SuperActivity screens only close.
			if (intent.getAction() != null && intent.getAction().equals(SuperFragmentActivity.EXIT_BROADCAST)) {
				Constants.USER_NAME = "";
				Constants.loginUser = null;
				finish();
			} else if (intent.getAction() != null && intent.getAction().equals(SuperFragmentActivity.CHANGE_BG_BROADCAST)) {
			} else if (intent.getAction() != null && intent.getAction().equals(SuperFragmentActivity.CHANGE_LOGIN_BROADCAST)) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						changeLogin("您的账号在其它设备登录,请重新登录!");
					}
				}, 2000);
			} else if (intent.getAction() != null && intent.getAction().equals(SuperFragmentActivity.T0KEN_INVALID_BROADCAST)) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						changeLogin("会话失效,请重新登录!");
					}
				}, 2000);
			} else if (intent.getAction() != null && intent.getAction().equals(LOOKED_NETWORK)) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						changeNet("网络中断,请连接网络!");
					}
				}, 2000);

			} else if (onReciverLinsener != null) {
				onReciverLinsener.onReciver(context, intent);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before onCheckUser, which needs it for the connectivity check.
		context = this;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(EXIT_BROADCAST);
		intentFilter.addAction(CHANGE_BG_BROADCAST);
		intentFilter.addAction(CHANGE_LOGIN_BROADCAST);
		intentFilter.addAction(T0KEN_INVALID_BROADCAST);
		intentFilter.addAction(LOOKED_NETWORK);
		// Registered before onCheckUser so its own network broadcast is delivered here too.
		// Because it is not exported, only this app and the system can send to it.
		ContextCompat.registerReceiver(this, superReciver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		sp = MyApplication.getSharePre();
		// Replaced with a new empty list on every create.
		fragments = new ArrayList<SuperFragment>();
		onCheckUser();
		initHeader();
	}

	/**
	 * The warning dialog comes from the receiver, 2000 ms after this broadcast.
	 */
	private void onCheckUser() {
		if (!DeviceUtil.checkNetWorkReady(context)) {
			MyApplication.getAppInstance().sendBroadcast(new Intent(LOOKED_NETWORK));
		}
	}

	/**
	 * On confirm, removes the seven login keys with separate commits, then opens LoginActivity
	 * with isFirst = 1 and CLEAR_TOP, and finishes this screen. Unlike the exit branch, it leaves
	 * the static Constants fields as they are.
	 */
	private void changeLogin(String info) {
		// Dropped once the screen is closing or gone: its window is no longer valid.
		if (isFinishing() || isDestroyed()) {
			return;
		}
		ProgressDialogUtil.showAlertDialogFour(context, info, new OnClickListener() {
			@Override
			public void onClick(View v) {
				sp.edit().remove(ApplicationGlobal.USERID).commit();
				sp.edit().remove(ApplicationGlobal.USERNAME).commit();
				sp.edit().remove(ApplicationGlobal.GUID).commit();
				sp.edit().remove(ApplicationGlobal.DGUID).commit();
				sp.edit().remove(ApplicationGlobal.LOGINACCOUNT).commit();
				sp.edit().remove(ApplicationGlobal.USERTYPE).commit();
				sp.edit().remove(ApplicationGlobal.USERHEAD).commit();
				Intent login = new Intent(context, LoginActivity.class);
				login.putExtra("isFirst", 1);
				login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(login);
				finish();
			}
		});
	}

	private void changeNet(String info) {
		// Dropped once the screen is closing or gone: its window is no longer valid.
		if (isFinishing() || isDestroyed()) {
			return;
		}
		// The click listener is empty, so confirming leaves the screen open.
		ProgressDialogUtil.showAlertDialogFour(context, info, new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Without an action bar the header fields stay null, and the helpers that check them then do
	 * nothing. The back button closes the screen through the overridden finish.
	 */
	protected void initHeader() {
		ActionBar ab = getActionBar();
		if (ab != null) {
			ab.setDisplayUseLogoEnabled(false);
			ab.setDisplayShowHomeEnabled(false);
			ab.setDisplayHomeAsUpEnabled(false);
			ab.setDisplayShowTitleEnabled(false);
			ab.setDisplayShowCustomEnabled(true);
			ab.setCustomView(R.layout.actionbar_commont);

			View view = ab.getCustomView();

			back = (ImageButton) view.findViewById(R.id.common_actionbar_leftbtn);
			rightActionBarBtn = (TextView) view.findViewById(R.id.common_actionbar_rightbtn);
			rightActionBarBtn2 = (TextView) view.findViewById(R.id.common_actionbar_rightbtn_2);
			title = (TextView) view.findViewById(R.id.common_actionbar_title);

			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

		}
	}

	/**
	 * 注册本Activity的广播
	 */
	protected void reRegisterReciver(String[] actions) {
		// Afterwards only EXIT_BROADCAST and the given actions arrive; a null or empty array
		// leaves only exit. Unregistering first keeps one registration for onDestroy to remove.
		if (superReciver != null) {
			unregisterReceiver(superReciver);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(EXIT_BROADCAST);

		if (actions != null && actions.length > 0) {
			for (int i = 0; i < actions.length; i++) {
				intentFilter.addAction(actions[i]);
			}
		}

		ContextCompat.registerReceiver(this, superReciver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Hides the back button while keeping its space; the check skips setting a visibility that is
	 * already in place.
	 */
	protected void enableBackBtn() {
		if (back != null) {
			if (back.getVisibility() != View.INVISIBLE) {
				back.setVisibility(View.INVISIBLE);
			}
		}
	}

	protected void enableRightActionBarBtn() {
		if (rightActionBarBtn != null) {
			rightActionBarBtn.clearAnimation();
			rightActionBarBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The second button is set to GONE, unlike the first button's INVISIBLE, so it frees its
	 * space.
	 */
	protected void enableRightActionBarBtn2() {
		if (rightActionBarBtn2 != null) {
			rightActionBarBtn2.clearAnimation();
			rightActionBarBtn2.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the action bar first, so a screen that hid it gets it back when a title is set. This
	 * requires an action bar, since showActionBar does not check for one.
	 */
	protected void setActivityTitle(String titleText) {
		showActionBar();
		if (title != null) {
			title.setText(titleText);
		}
	}

	/**
	 * resId becomes the background; text and listener replace earlier ones.
	 */
	protected void showRightActionBarBtn(int resId, String text, OnClickListener listener) {
		if (rightActionBarBtn != null) {
			rightActionBarBtn.setVisibility(View.VISIBLE);
			rightActionBarBtn.setBackgroundResource(resId);
			rightActionBarBtn.setText(text);
			rightActionBarBtn.setOnClickListener(listener);
		}
	}

	protected void showRightActionBarBtn2(int resId, String text, OnClickListener listener) {
		if (rightActionBarBtn2 != null) {
			rightActionBarBtn2.setVisibility(View.VISIBLE);
			rightActionBarBtn2.setBackgroundResource(resId);
			rightActionBarBtn2.setText(text);
			rightActionBarBtn2.setOnClickListener(listener);
		}
	}

	/**
	 * Keeps whatever text the button already shows.
	 */
	protected void showRightActionBarBtn(int resId, OnClickListener listener) {
		if (rightActionBarBtn != null) {
			rightActionBarBtn.setVisibility(View.VISIBLE);
			rightActionBarBtn.setBackgroundResource(resId);
			rightActionBarBtn.setOnClickListener(listener);
		}
	}

	protected void showRightActionBarBtn2(int resId, OnClickListener listener) {
		if (rightActionBarBtn2 != null) {
			rightActionBarBtn2.setVisibility(View.VISIBLE);
			rightActionBarBtn2.setBackgroundResource(resId);
			rightActionBarBtn2.setOnClickListener(listener);
		}
	}

	/**
	 * Needs an action bar, because getActionBar() is not null-checked here or in hiddenActionBar.
	 */
	protected void showActionBar() {
		if (!getActionBar().isShowing()) {
			getActionBar().show();
		}
	}

	protected void hiddenActionBar() {
		if (getActionBar().isShowing()) {
			getActionBar().hide();
		}
	}

	/**
	 * Plays slide_out on the leaving screen only; the keyboard is not hidden here, unlike in
	 * SuperActivity.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_out);
	}

	/**
	 * Each launch, the login redirect included, uses the right-to-left slide pair.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_right_to_left, R.anim.slide_left_to_right);
	}

	@Override
	protected void onDestroy() {
		// Removes the current registration, whether it came from onCreate or from the latest
		// reRegisterReciver.
		if (superReciver != null) {
			unregisterReceiver(superReciver);
		}
		super.onDestroy();
	}

	/**
	 * Receives only actions that have no branch in the receiver; a later set call replaces the
	 * listener.
	 */
	protected interface OnReciverLinsener {
		public void onReciver(Context context, Intent intent);
	}

	public void setOnReciverLinsener(OnReciverLinsener onReciverLinsener) {
		this.onReciverLinsener = onReciverLinsener;
	}

}
