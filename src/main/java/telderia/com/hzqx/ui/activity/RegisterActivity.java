/*
 * Collects phone, SMS code, password twice, login name and company name, checks them in order and
 * sends an encrypted register request on a background thread. The get-code button validates the
 * phone number and starts GetPhoneCodeThread; on success a 120-second countdown disables the
 * button through handlerCode. Worker threads report back through Handler messages whose what is 1
 * for success and 2 for failure, with the server text under "resultText". A content observer on
 * the SMS provider is registered in onCreate and removed in onDestroy. A successful registration
 * stores the login name in shared preferences before closing the screen.
 */
package telderia.com.hzqx.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import telderia.com.hzqx.R;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.thread.GetPhoneCodeThread;
import telderia.com.hzqx.thread.RegisterThread;
import telderia.com.hzqx.thread.bean.GetPhoneCodeRequertBean;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.ReadSmsContent;
import telderia.com.hzqx.uitl.StringUtil;
import telderia.com.hzqx.uitl.Tool;

public class RegisterActivity extends SuperActivity implements View.OnClickListener {

    LinearLayout back_layout;

    EditText phone_et;
    EditText code_et;
    EditText password_et;
    EditText repassword_et;
    EditText name_et;
    EditText account_et;
    TextView getcode_txt;
    TextView code_time_txt;
    TextView confirm_txt;
    CheckBox checkBox;
    TextView checkTv;
    public static final int MSG_RECEIVER_CODE = 1;
    private ReadSmsContent readSmsContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        InitView();
        // Created after InitView because it needs code_et; the observer watches the SMS URI and
        // its descendants (true) until onDestroy unregisters it.
        readSmsContent = new ReadSmsContent(new Handler(), this, code_et);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
                true, readSmsContent);

    }

    //初始化
    private void InitView() {
        setActivityTitle("注册");
        back_layout = (LinearLayout) findViewById(R.id.back_layout);

        phone_et = (EditText) findViewById(R.id.phone_et);
        code_et = (EditText) findViewById(R.id.code_et);
        password_et = (EditText) findViewById(R.id.password_et);
        repassword_et = (EditText) findViewById(R.id.repassword_et);
        // Masks both password fields regardless of the layout's input type.
        password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        repassword_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        name_et = (EditText) findViewById(R.id.name_et);
        account_et = (EditText) findViewById(R.id.account_et);
        getcode_txt = (TextView) findViewById(R.id.getcode_txt);
        code_time_txt = (TextView) findViewById(R.id.code_time_txt);
        confirm_txt = (TextView) findViewById(R.id.confirm_txt);
        checkBox = (CheckBox) findViewById(R.id.register_check);
        checkTv = (TextView) findViewById(R.id.register_link);
        back_layout.setOnClickListener(this);
        getcode_txt.setOnClickListener(this);
        confirm_txt.setOnClickListener(this);
        checkTv.setOnClickListener(this);

        // Confirm is enabled only while the agreement box is ticked; its state before the first
        // change comes from the layout.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    confirm_txt.setEnabled(true);
                } else {
                    confirm_txt.setEnabled(false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout://返回
                finish();
                break;
            case R.id.getcode_txt://获取验证码
                // Both the format check and the request use the trimmed text, so surrounding
                // spaces do not fail the test.
                if (Tool.isMobileNumber(phone_et.getText().toString().trim())) {
                    sendphonecode(phone_et.getText().toString().trim());
                } else {
                    Tool.initToast(this, "请输入正确的手机号");
                }
                break;

            case R.id.confirm_txt://确认注册
                String phonecodestr = phone_et.getText().toString().trim();
                //验证码---必填
                String codestr = code_et.getText().toString().trim();
                //密码---必填
                String password = password_et.getText().toString().trim();
                //确认密码---必填
                String repassword = repassword_et.getText().toString().trim();
                //用户名---必填
                String account = account_et.getText().toString().trim();
                //名称---必填
                String cmpnyName = name_et.getText().toString().trim();

                // Checks run in this order and the first failure shows a toast and returns from
                // onClick, so only one message appears. The phone is only tested for emptiness
                // here; its mobile-number format is checked on the get-code button alone.
                if (TextUtils.isEmpty(phonecodestr)) {
                    Tool.initToast(this, "请输入手机号码");
                    return;
                }
                if (TextUtils.isEmpty(codestr)) {
                    Tool.initToast(this, "请输入获取到的验证码");
                    return;
                }
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(repassword)) {
                    Tool.initToast(this, "请输入密码");
                    return;
                }

                // Compared after trimming, so "abc " and "abc" count as equal.
                if (!password.equals(repassword)) {
                    Tool.initToast(this, "两次输入的密码不相同");
                    return;
                }
                if (TextUtils.isEmpty(account)) {
                    Tool.initToast(this, "请输入登录名");
                    return;
                }
                if (TextUtils.isEmpty(cmpnyName)) {
                    Tool.initToast(this, "请输入企业名");
                    return;
                }
                // Runs last: an all-digit login name such as "12345" is refused even when every
                // other field is filled.
                if (StringUtil.isNumeric(account)) {
                    Tool.initToast(this, "用户名不能为纯数字");
                    return;
                }
                register(phonecodestr, account, password, cmpnyName, codestr);

                break;
            case R.id.register_link:
                Intent intent = new Intent(this, RegisterServiceHtmlActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * 功能描述：获取验证码
     */

    public void sendphonecode(String phone) {
        // The type "getcode" and the app type travel with the phone; the reply comes back on
        // getcodehandler.
        GetPhoneCodeRequertBean bean = new GetPhoneCodeRequertBean();
        bean.setPhone(phone);
        bean.setType("getcode");
        bean.setApptype(ApplicationGlobal.Apptype);
        new GetPhoneCodeThread(getcodehandler, bean).start();
    }

    private Handler getcodehandler = new Handler() {
        public void handleMessage(Message msg) {

            // Read before the switch; messages with any what other than 1 or 2 only reach super.
            String resultText = msg.getData().getString("resultText");  //解析返回结果
            switch (msg.what) {
                case 2://失败
                    ProgressDialogUtil.dismiss();
                    Tool.initToast(RegisterActivity.this, resultText);
                    break;
                case 1://成功
                    ProgressDialogUtil.dismiss();
                    // Success starts the countdown before the toast; failure leaves the button
                    // enabled so the user can ask again.
                    requestCode();
                    Tool.initToast(RegisterActivity.this, resultText);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void register(String phone, String account, String password, String companyName, String code) {
        StringBuffer mBuffer = new StringBuffer();
        //type=register@|@phone=手机号@|@username=用户名@|@pwd=密码@|@companyname=单位名称@|@code=验证码
        mBuffer.append("type=register").append("@|@");
        mBuffer.append("phone=").append(phone).append("@|@");
        mBuffer.append("username=").append(account).append("@|@");
        mBuffer.append("pwd=").append(password).append("@|@");
        mBuffer.append("companyname=").append(companyName).append("@|@");
        mBuffer.append("code=").append(code);
        // The joined string is encrypted by EncryptAsDoNet, wrapped by
        // HttpClient.generateBaseData, and the app type is appended to give the address passed to
        // RegisterThread.
        String param = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(mBuffer.toString()));
        String url = param + ApplicationGlobal.Apptype;
        new RegisterThread(registerhandler, url).start();
    }


    private Handler registerhandler = new Handler() {
        public void handleMessage(Message msg) {
            String responseText = msg.getData().getString("resultText");  //解析返回结果
            switch (msg.what) {
                case 2://失败
                    ProgressDialogUtil.dismiss();
                    Tool.initToast(RegisterActivity.this, responseText);
                    break;
                case 1://成功
                    ProgressDialogUtil.dismiss();
                    Tool.initToast(RegisterActivity.this, responseText);
                    // The login name is read again from the field rather than taken from
                    // register's arguments, trimmed the same way as when it was sent; commit
                    // writes synchronously before finish closes the screen.
                    String an = account_et.getText().toString().trim();
                    //保存本地缓存
                    sp.edit().putString(ApplicationGlobal.LOGINACCOUNT, an).commit();
                    //设置返回
                    RegisterActivity.this.finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //验证码倒计时显示
    private Handler handlerCode = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj holds the boxed Integer sent by requestCode.
            int second = (Integer) msg.obj;
            // Example: 120 shows "(120s)" with the button disabled; the final message, 0, hides
            // the counter and restores the button's enabled state and color.
            if (second > 0) {
                code_time_txt.setText("(" + second + "s)");
                code_time_txt.setVisibility(View.VISIBLE);
                getcode_txt.setEnabled(false);
                getcode_txt.setTextColor(RegisterActivity.this.getResources().getColor(R.color.btn_background));
            } else {
                code_time_txt.setVisibility(View.GONE);
                getcode_txt.setEnabled(true);
                getcode_txt.setTextColor(RegisterActivity.this.getResources().getColor(R.color.new_blue));
            }
        }
    };

    //填入收到的验证码
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only MSG_RECEIVER_CODE messages carrying a String are handled; the cursor is moved
            // to the end of the filled code.
            if (msg.what == MSG_RECEIVER_CODE) {
                String code = (String) msg.obj;
                code_et.setText(code);
                code_et.setSelection(code.length());
            }
        }
    };

    //120秒倒计时，每秒通知一次
    private void requestCode() {
        // A new Timer and its thread are created for each successful code request.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            // num lives in the task, so each countdown starts at 120 and sends up to 121 messages
            // (120 down to 0) about one second apart after a 500 ms start delay.
            int num = 120;

            @Override
            public void run() {
                // The count stops early when the screen is destroyed; either way the timer's
                // thread then ends.
                while (num >= 0 && !isDestroyed()) {
                    Message msg = handlerCode.obtainMessage();
                    msg.obj = num;
                    handlerCode.sendMessage(msg);
                    num--;
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // run loops itself instead of returning once per period; cancelling the timer
                // after the loop stops the 1000 ms period from starting run again.
                timer.cancel();
            }
        }, 500L, 1000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the SMS observer stops receiving changes once
        // the activity is destroyed.
        getContentResolver().unregisterContentObserver(readSmsContent);
    }

}
