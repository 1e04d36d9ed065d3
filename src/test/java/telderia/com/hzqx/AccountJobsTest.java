package telderia.com.hzqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.StandInServer;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.ui.activity.FastLoginActivity;
import telderia.com.hzqx.ui.activity.ForgetActivity;
import telderia.com.hzqx.ui.activity.LoginActivity;
import telderia.com.hzqx.ui.activity.MainNewFragmentActivity;
import telderia.com.hzqx.ui.activity.RegisterActivity;
import telderia.com.hzqx.ui.activity.UserInfoActivity;
import telderia.com.hzqx.zxing.CaptureActivity;

/** Registering, a forgotten password, the profile and the QR login. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() {
		JobSupport.startServer();
	}

	@After
	public void tearDown() {
		StandInServer.reset();
	}

	/** The screen the login screen opens through the given link. */
	private static <T extends Activity> T fromLogin(int link, Class<T> screen) {
		Intent intent = new Intent(MyApplication.getAppInstance(), LoginActivity.class).putExtra("isFirst", 1);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		login.findViewById(link).performClick();
		Intent next = JobSupport.started(login);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void registerWithTheSmsCodeThenTheNewAccountLogsIn() {
		RegisterActivity reg = fromLogin(R.id.regist_txt, RegisterActivity.class);
		JobSupport.type(reg, R.id.phone_et, "13912345678");
		click(reg, R.id.getcode_txt);
		JobSupport.waitForToast("验证码已发送，请注意查收！");
		JobSupport.type(reg, R.id.code_et, StandInServer.lastCode("13912345678"));
		JobSupport.type(reg, R.id.password_et, "secret1");
		JobSupport.type(reg, R.id.repassword_et, "secret1");
		JobSupport.type(reg, R.id.account_et, "newbuyer");
		JobSupport.type(reg, R.id.name_et, "新华医疗");
		assertFalse(reg.findViewById(R.id.confirm_txt).isEnabled());
		click(reg, R.id.register_check);
		assertTrue(reg.findViewById(R.id.confirm_txt).isEnabled());
		click(reg, R.id.confirm_txt);
		JobSupport.waitForToast("恭喜您，注册成功");
		assertTrue(reg.isFinishing());
		JobSupport.logIn("newbuyer", "secret1");
		assertEquals("newbuyer", MyApplication.getSharePre().getString(ApplicationGlobal.LOGINACCOUNT, ""));
	}

	@Test
	public void registerShowsItsOwnMessagesForBadFieldsAndTheServersForAWrongCode() {
		RegisterActivity reg = fromLogin(R.id.regist_txt, RegisterActivity.class);
		click(reg, R.id.register_check);
		click(reg, R.id.getcode_txt);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		click(reg, R.id.confirm_txt);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		JobSupport.type(reg, R.id.phone_et, "13912345678");
		JobSupport.type(reg, R.id.code_et, "000000");
		JobSupport.type(reg, R.id.password_et, "secret1");
		JobSupport.type(reg, R.id.repassword_et, "secret2");
		click(reg, R.id.confirm_txt);
		assertEquals("两次输入的密码不相同", ShadowToast.getTextOfLatestToast());
		JobSupport.type(reg, R.id.repassword_et, "secret1");
		JobSupport.type(reg, R.id.account_et, "12345");
		JobSupport.type(reg, R.id.name_et, "新华医疗");
		click(reg, R.id.confirm_txt);
		assertEquals("用户名不能为纯数字", ShadowToast.getTextOfLatestToast());
		JobSupport.type(reg, R.id.account_et, "newbuyer");
		click(reg, R.id.confirm_txt);
		JobSupport.waitForToast("验证码错误或已失效");
		assertFalse(reg.isFinishing());
	}

	/** The threads running a task of the screen (its code countdowns), except those in before. */
	private static Set<Thread> countdowns(Class<?> screen, Set<Thread> before) {
		Set<Thread> found = new HashSet<>();
		Thread.getAllStackTraces().forEach((t, stack) -> {
			for (StackTraceElement f : stack) {
				if (f.getClassName().startsWith(screen.getName() + "$") && !before.contains(t)) {
					found.add(t);
				}
			}
		});
		return found;
	}

	/** Waits for n new countdowns of the screen, destroys it and sees them end. */
	private static void countdownsEndWith(ActivityController<?> screen, Set<Thread> before, int n) throws InterruptedException {
		Class<?> type = screen.get().getClass();
		JobSupport.waitFor("the countdowns", () -> countdowns(type, before).size() == n);
		Set<Thread> started = countdowns(type, before);
		screen.destroy();
		for (Thread t : started) {
			t.join(3000);
			assertFalse(t.isAlive());
		}
	}

	@Test
	public void theCodeCountdownEndsWithItsScreen() throws Exception {
		ActivityController<RegisterActivity> reg = Robolectric.buildActivity(RegisterActivity.class).setup();
		Set<Thread> before = countdowns(RegisterActivity.class, new HashSet<>());
		JobSupport.type(reg.get(), R.id.phone_et, "13912345678");
		click(reg.get(), R.id.getcode_txt);
		countdownsEndWith(reg, before, 1);
		ActivityController<ForgetActivity> forget = Robolectric.buildActivity(ForgetActivity.class).setup();
		before = countdowns(ForgetActivity.class, new HashSet<>());
		JobSupport.type(forget.get(), R.id.phone_et, JobSupport.ACCOUNT);
		click(forget.get(), R.id.getcode_txt);
		countdownsEndWith(forget, before, 1);
	}

	/** Logs in through the login screen; returns the toast it ends with, or null on success. */
	private static String logInAs(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		JobSupport.type(login, R.id.etxtUserid, account);
		JobSupport.type(login, R.id.etxtPwd, password);
		ShadowToast.reset();
		click(login, R.id.btnLogin);
		JobSupport.waitFor("the login reply", () -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aForgottenPasswordIsReplacedWithTheSmsCode() {
		ForgetActivity forget = fromLogin(R.id.forget_txt, ForgetActivity.class);
		JobSupport.type(forget, R.id.phone_et, JobSupport.ACCOUNT);
		click(forget, R.id.getcode_txt);
		JobSupport.waitForToast("验证码已发送，请注意查收！");
		JobSupport.type(forget, R.id.code_et, StandInServer.lastCode(JobSupport.ACCOUNT));
		JobSupport.type(forget, R.id.password_et, "newpass");
		JobSupport.type(forget, R.id.repassword_et, "newpass");
		click(forget, R.id.confirm_txt);
		JobSupport.waitForToast("修改密码成功");
		assertTrue(forget.isFinishing());
		assertEquals("用户名或密码错误!", logInAs(JobSupport.ACCOUNT, JobSupport.PASSWORD));
		assertNull(logInAs(JobSupport.ACCOUNT, "newpass"));
	}

	@Test
	public void forgetRefusesAnUnknownPhoneAndAWrongCode() {
		ForgetActivity forget = fromLogin(R.id.forget_txt, ForgetActivity.class);
		JobSupport.type(forget, R.id.phone_et, "13999999999");
		click(forget, R.id.getcode_txt);
		JobSupport.waitForToast("该手机号未注册");
		JobSupport.type(forget, R.id.phone_et, JobSupport.ACCOUNT);
		JobSupport.type(forget, R.id.code_et, "000000");
		JobSupport.type(forget, R.id.password_et, "newpass");
		JobSupport.type(forget, R.id.repassword_et, "newpass");
		click(forget, R.id.confirm_txt);
		JobSupport.waitForToast("验证码错误或已失效");
		assertFalse(forget.isFinishing());
		assertNull(logInAs(JobSupport.ACCOUNT, JobSupport.PASSWORD));
	}

	/** Opens the dialog behind the row, fills it (the code is fetched for codeFor) and confirms. */
	private static void change(UserInfoActivity info, int row, int field, String value, String codeFor) {
		click(info, row);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(field)).setText(value);
		if (codeFor != null) {
			d.findViewById(R.id.getcode_txt).performClick();
			JobSupport.waitForToast("获取成功");
			((EditText) d.findViewById(R.id.code_et)).setText(StandInServer.lastCode(codeFor));
		}
		d.findViewById(R.id.dialog_enter).performClick();
		JobSupport.waitForToast("修改成功");
	}

	@Test
	public void theProfileFromTheMineTabShowsAndChangesTheUsersData() {
		JobSupport.logIn();
		MainNewFragmentActivity main = Robolectric.buildActivity(MainNewFragmentActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.mainfooterview)).getChildAt(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		JobSupport.waitFor("the user info", () -> MyApplication.getSharePre().getString(ApplicationGlobal.USERHEAD, "").endsWith("/upload/head/1001.png"));
		assertEquals("测试用户", JobSupport.text(main, R.id.my_name));
		click(main, R.id.my_name);
		Intent next = JobSupport.started(main);
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
		JobSupport.waitFor("the profile", () -> JobSupport.text(info, R.id.user_txt).equals("测试用户"));
		assertEquals(JobSupport.ACCOUNT, JobSupport.text(info, R.id.phone_txt));
		assertEquals("test@example.com", JobSupport.text(info, R.id.email_txt));
		assertEquals("测试医疗器械有限公司", JobSupport.text(info, R.id.name_txt));
		change(info, R.id.namec_layout, R.id.name_et, "新名医疗", null);
		change(info, R.id.phone_layout, R.id.phone_et, "13700000009", "13700000009");
		change(info, R.id.email_layout, R.id.email_et, "new@example.com", "new@example.com");
		assertEquals("新名医疗 13700000009 new@example.com", JobSupport.text(info, R.id.name_txt) + " " + JobSupport.text(info, R.id.phone_txt) + " " + JobSupport.text(info, R.id.email_txt));
		// the server keeps them: a new profile screen shows them
		UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		JobSupport.waitFor("the new profile", () -> JobSupport.text(again, R.id.name_txt).equals("新名医疗"));
		assertEquals("13700000009 new@example.com", JobSupport.text(again, R.id.phone_txt) + " " + JobSupport.text(again, R.id.email_txt));
	}

	@Test
	public void aWrongCodeLeavesThePhoneUnchanged() {
		JobSupport.logIn();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		JobSupport.waitFor("the profile", () -> JobSupport.text(info, R.id.phone_txt).equals(JobSupport.ACCOUNT));
		click(info, R.id.phone_layout);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.phone_et)).setText("13700000009");
		((EditText) d.findViewById(R.id.code_et)).setText("000000");
		d.findViewById(R.id.dialog_enter).performClick();
		JobSupport.waitForToast("验证码错误或已失效");
		assertEquals(JobSupport.ACCOUNT, JobSupport.text(info, R.id.phone_txt));
	}

	@Test
	public void anUnconfirmedPhoneOrEmailIsNotShownAndTheirCountdownsEndWithTheScreen() throws Exception {
		JobSupport.logIn();
		ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class).setup();
		UserInfoActivity info = screen.get();
		JobSupport.waitFor("the profile", () -> JobSupport.text(info, R.id.phone_txt).equals(JobSupport.ACCOUNT));
		Set<Thread> before = countdowns(UserInfoActivity.class, new HashSet<>());
		// a code is asked for a new phone and a new e-mail, and both dialogs are cancelled
		int[][] rows = { { R.id.phone_layout, R.id.phone_et }, { R.id.email_layout, R.id.email_et } };
		String[] values = { "13700000009", "new@example.com" };
		for (int i = 0; i < 2; i++) {
			click(info, rows[i][0]);
			Dialog d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(rows[i][1])).setText(values[i]);
			d.findViewById(R.id.getcode_txt).performClick();
			JobSupport.waitForToast("获取成功");
			ShadowToast.reset();
			d.findViewById(R.id.dialog_cancel).performClick();
		}
		change(info, R.id.namec_layout, R.id.name_et, "新名医疗", null);
		assertEquals("新名医疗 " + JobSupport.ACCOUNT + " test@example.com", JobSupport.text(info, R.id.name_txt) + " " + JobSupport.text(info, R.id.phone_txt) + " " + JobSupport.text(info, R.id.email_txt));
		countdownsEndWith(screen, before, 2);
	}

	/** An NV21 frame (luminance plane, then neutral chroma) of the QR code of text; blank if null. */
	private static byte[] frame(String text, int size) throws Exception {
		byte[] nv21 = new byte[size * size * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		BitMatrix m = text == null ? new BitMatrix(size) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				nv21[y * size + x] = m.get(x, y) ? 0 : (byte) 255;
			}
		}
		return nv21;
	}

	@Test
	public void theHomeScanButtonReadsAQrCodeAndConfirmsTheLogin() throws Exception {
		JobSupport.logIn();
		MainNewFragmentActivity main = Robolectric.buildActivity(MainNewFragmentActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the permission requests of the start
		}
		click(main, R.id.home_scan);
		JobSupport.waitFor("the scanner", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent scan = JobSupport.started(main);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		capture.handleFrame(frame(null, 240), 240, 240);
		assertNull(shadowOf(capture).getNextStartedActivity());
		// about one code in seventy does not decode with zxing however clean the frame: the page then shows a new one
		for (int i = 0; i < 5 && shadowOf(capture).peekNextStartedActivity() == null; i++) {
			capture.handleFrame(frame(StandInServer.newQrKey(), 240), 240, 240);
		}
		Intent next = JobSupport.started(capture);
		String key = next.getStringExtra("guid");
		assertEquals(FastLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(capture.isFinishing());
		FastLoginActivity fast = Robolectric.buildActivity(FastLoginActivity.class, next).setup().get();
		JobSupport.waitFor("the scan notice", () -> "scanned".equals(StandInServer.qrState(key)));
		click(fast, R.id.login);
		JobSupport.waitForToast("登录成功");
		assertEquals("confirmed:1001", StandInServer.qrState(key));
	}

	@Test
	public void anUnknownQrKeyFailsTheLogin() {
		JobSupport.logIn();
		Intent intent = new Intent(MyApplication.getAppInstance(), FastLoginActivity.class).putExtra("guid", "no-such-key");
		FastLoginActivity fast = Robolectric.buildActivity(FastLoginActivity.class, intent).setup().get();
		click(fast, R.id.login);
		JobSupport.waitForToast("登录失败");
		assertTrue(fast.isFinishing());
	}
}
