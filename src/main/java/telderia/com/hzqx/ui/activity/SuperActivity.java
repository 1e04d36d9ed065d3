/*
 * Abstract base for plain screens: it installs a custom action bar, starts with the soft keyboard
 * hidden, and listens for app-wide broadcasts that close the screen, reapply the skin background,
 * or show a re-login or network dialog. onCreate registers one receiver, then checks connectivity
 * and may broadcast the network warning, then builds the header; onDestroy unregisters the
 * receiver. Subclasses supply bgView, use the header helpers, and may handle other broadcasts
 * through setOnReciverLinsener. finish and startActivity are overridden so each transition hides
 * the keyboard and plays the slide animations.
 */
package telderia.com.hzqx.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import telderia.com.hzqx.R;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.uitl.CommonUtil;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.uitl.ProgressDialogUtil;

public abstract class SuperActivity extends Activity {
	protected String TAG = "SuperActivity";

	/**
	 * EXIT_BROADCAST is SuperFragmentActivity's exit action, so one exit closes both kinds of
	 * screen. The other action strings differ from SuperFragmentActivity's: such a broadcast
	 * never reaches activities built on the other base class.
	 */
	public static final String EXIT_BROADCAST = SuperFragmentActivity.EXIT_BROADCAST;
	public static final String CHANGE_BG_BROADCAST = "com.hzw.hzqx.change.bg";
	public static final String CHANGE_CHANNEL_BROADCAST = "com.hzw.hzqx.change.channel";
	public static final String CHANGE_LOGIN_BROADCAST = "com.hzw.hzqx.change.login";
	public static final String T0KEN_INVALID_BROADCAST = "com.hzw.hzqx.token.login";
	public static final String LOOKED_NETWORK = "com.hzw.hzqx.looked.network";

	public CommonUtil commonUtil;
	public Resources resources;
	public SharedPreferences sp;
	Context context;
	String token = "";

	protected ImageButton back;
	protected TextView title;
	protected TextView rightActionBarBtn;
	protected TextView rightActionBarBtn2;

	protected View bgView;
	private OnReciverLinsener onReciverLinsener;

	/**
	 * onReceive runs on the main thread, so new Handler() binds to the main looper and each dialog
	 * appears 500 ms after its broadcast. An action without its own branch goes to the listener if
	 * one is set and is otherwise ignored. CHANGE_CHANNEL_BROADCAST, which onCreate subscribes to,
	 * is such an action.
	 */
	private BroadcastReceiver superReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction() != null && intent.getAction().equals(EXIT_BROADCAST)) {
				finish();
			} else if (intent.getAction() != null && intent.getAction().equals(CHANGE_BG_BROADCAST)) {
				changeBg();
			} else if (intent.getAction() != null && intent.getAction().equals(CHANGE_LOGIN_BROADCAST)) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						changeLogin("您的账号在其它设备登录,请重新登录!");
					}
				}, 500);
			} else if (intent.getAction() != null && intent.getAction().equals(T0KEN_INVALID_BROADCAST)) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						changeLogin("会话失效,请重新登录!");
					}
				}, 500);
			} else if (intent.getAction() != null && intent.getAction().equals(LOOKED_NETWORK)) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						changeNet("网络中断,请连接网络!");
					}
				}, 500);

			} else if (onReciverLinsener != null) {
				onReciverLinsener.onReciver(context, intent);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		resources = getResources();
		commonUtil = new CommonUtil(this);
		sp = MyApplication.getSharePre();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(EXIT_BROADCAST);
		intentFilter.addAction(CHANGE_BG_BROADCAST);
		intentFilter.addAction(CHANGE_CHANNEL_BROADCAST);
		intentFilter.addAction(CHANGE_LOGIN_BROADCAST);
		intentFilter.addAction(T0KEN_INVALID_BROADCAST);
		intentFilter.addAction(LOOKED_NETWORK);
		// Registered before onCheckUser so the network broadcast sent there also reaches this
		// screen. Because the receiver is not exported, only this app and the system can deliver
		// to it.
		ContextCompat.registerReceiver(this, superReciver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		onCheckUser();
		keyBoardHide();
		initHeader();

	}

	/**
	 * Only sends the broadcast; the warning dialog comes from the receiver's LOOKED_NETWORK branch
	 * 500 ms later, in every open screen registered for that action.
	 */
	private void onCheckUser() {
		if (!DeviceUtil.checkNetWorkReady(context)) {
			MyApplication.getAppInstance().sendBroadcast(new Intent(LOOKED_NETWORK));
		}

	}

	@Override
	protected void onResume() {
		// Reapplied on every resume, not only on CHANGE_BG_BROADCAST, so the background matches
		// the stored skin even if this screen missed the broadcast.
		changeBg();
		super.onResume();
	}

	/**
	 * Without an action bar the header fields stay null, and the null-checking helpers below then
	 * do nothing. The back button closes the screen through the overridden finish.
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
	 * On confirm, deletes the seven stored login keys, each with its own synchronous commit. It
	 * then opens LoginActivity with isFirst = 1, where CLEAR_TOP finishes any screens above an
	 * existing LoginActivity, and finishes this one too.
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

	/**
	 * The dialog's click listener is empty, so confirming leaves the screen as it is.
	 */
	private void changeNet(String info) {
		// Dropped once the screen is closing or gone: its window is no longer valid.
		if (isFinishing() || isDestroyed()) {
			return;
		}
		ProgressDialogUtil.showAlertDialogFour(context, info, new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * 注册本Activity的广播
	 */
	protected void reRegisterReciver(String[] actions) {
		// Replaces the onCreate subscription: afterwards only EXIT_BROADCAST and the given actions
		// arrive, so CHANGE_BG_BROADCAST stops working unless it is passed in. A null or empty
		// array leaves only exit. Unregistering first keeps a single registration for onDestroy to
		// remove.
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
	 * Hides the back button; INVISIBLE keeps its space in the header.
	 */
	protected void enableBackBtn() {
		if (back != null) {
			back.setVisibility(View.INVISIBLE);
		}
	}

	protected void enableRightActionBarBtn() {
		if (rightActionBarBtn != null) {
			rightActionBarBtn.clearAnimation();
			rightActionBarBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The second button is set to GONE rather than INVISIBLE, so it gives up its space.
	 */
	protected void enableRightActionBarBtn2() {
		if (rightActionBarBtn2 != null) {
			rightActionBarBtn2.clearAnimation();
			rightActionBarBtn2.setVisibility(View.GONE);
		}
	}

	protected void setActivityTitle(String titleText) {
		if (title != null) {
			title.setText(titleText);
		}
	}

	/**
	 * resId is applied as the background, and text and listener replace any earlier ones.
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
	 * Leaves the current text untouched, so a label set by the three-argument form stays.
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
	 * The skin is a drawable id stored under "skin", with R.drawable.background when none is
	 * stored. Nothing happens until a subclass assigns bgView.
	 */
	public void changeBg() {
		if (bgView != null) {
			int bg = MyApplication.getSharePre().getInt("skin", R.drawable.background);
			bgView.setBackgroundResource(bg);
		}
	}

	/**
	 * Hides the keyboard through the title's window token, which is skipped when there is no
	 * header. Then slide_out plays on the leaving screen, with no animation on the one revealed.
	 */
	@Override
	public void finish() {
		if (title != null) {
			InputMethodManager iim = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			iim.hideSoftInputFromWindow(title.getWindowToken(), 0);
		}
		super.finish();
		overridePendingTransition(0, R.anim.slide_out);
	}

	/**
	 * Each launch from here, the login redirect included, hides the keyboard and uses the
	 * right-to-left slide pair.
	 */
	@Override
	public void startActivity(Intent intent) {
		if (title != null) {
			InputMethodManager iim = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			iim.hideSoftInputFromWindow(title.getWindowToken(), 0);
		}
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_right_to_left, R.anim.slide_left_to_right);
	}

	@Override
	protected void onDestroy() {
		if (superReciver != null) {
			unregisterReceiver(superReciver);
		}
		super.onDestroy();
	}

	/**
	 * Gets only actions the receiver has no branch for; there is one listener, and a new one
	 * replaces the old.
	 */
	protected interface OnReciverLinsener {
		public void onReciver(Context context, Intent intent);
	}

	public void setOnReciverLinsener(OnReciverLinsener onReciverLinsener) {
		this.onReciverLinsener = onReciverLinsener;
	}

	/**
	 * 软键盘隐藏
	 */
	void keyBoardHide() {
		// The keyboard starts hidden, and the window resizes instead of being covered when the
		// keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
}
