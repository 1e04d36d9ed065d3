/*
 * Runs the sign-in screen: a tap on login fills the typed account and password into the request
 * string from InitInfo, encrypts it, wraps it with HttpClient and hands it to a LoginThread. That
 * thread answers through handler. With what 1 it carries a User, which saveUser writes into the
 * shared preferences before the screen closes with RESULT_OK; with what 2 an error toast is shown.
 * The store sp is read in InitView to prefill the last account, and it must be set before any
 * reply arrives.
 */
package telderia.com.hzqx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.User;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.thread.LoginThread;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ImageUtil;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.Tool;
import telderia.com.hzqx.view.CircleImageView;

/*
 * 登录页面
 *
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    EditText etxtUserid;
    EditText etxtPwd;
    TextView btnLogin;
    TextView btnRegist;
    TextView btnForget;
    ImageView imgbtnBack;
    ImageView imgShowPwd;

    /**
     * True while the password shows as plain text; it starts false to match the masked field.
     */
    boolean isShowPwd = false;
    /**
     * Read from the launching intent; when true, a successful login also broadcasts "jumpPage" to
     * the app.
     */
    boolean isLogin = false;

    private String deviceid;//登录三合一 手机标识串
    private String devicemodel = android.os.Build.MODEL;//手机型号
    private String deviceversion = android.os.Build.VERSION.RELEASE;//系统版本
    private String devicetype = "Android";//设备类型
    private String apptype = "EMEDAPP_ANDROID";//应用类型
    /**
     * Appended after encryption, so this part travels outside the encrypted payload.
     */
    private String apptypes = "&apptype=android";//应用类型
    private String appversion;//应用版本号
    private String registrationid;//移动推送注册ID

    /**
     * Holds the last saved account, and is overwritten with the typed account on each login tap.
     */
    private String loginAccount = "";

    SharedPreferences sp;

    private Handler userheadhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("resultText");
            if (msg.what == 1) {
                sp.edit().putString(ApplicationGlobal.USERHEAD, Constants.BASE_URL + result).commit();
                ImageUtil.SetUserHeadImg(Constants.BASE_URL + result, Login_head);
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Defaults to 0 when the caller passes nothing; only 0 makes a successful login open
        // MainNewFragmentActivity.
        isFirst = getIntent().getIntExtra("isFirst", 0);
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        // Closed without logging in, the screen answers 32: the screens that open it for a result
        // (request 101) then close instead of asking for the login again.
        setResult(32);

        InitView();

    }

    int isFirst = 0;

    /**
     * Builds the payload as key=value pairs joined by "@|@", leaving {name} and {pwd} for onClick
     * to fill. As a side effect it sets deviceid, registrationid and appversion, falling back to
     * fixed values when the IMEI or the push registration ID comes back empty.
     */
    private String InitInfo() {
        String imei = MyApplication.getImei(getApplicationContext());
        String id = JPushInterface.getRegistrationID(getApplicationContext());
        appversion = getVersion();

        if (!imei.equals("")) {
            deviceid = imei;
        } else {
            deviceid = "123";
        }

        if (!id.equals("")) {
            registrationid = id;
        } else {
            registrationid = "321";
        }

        // {name}、{pwd} 在点击登录时替换为输入的用户名和密码
        String info = "type=login@|@username={name}@|@userpwd={pwd}" +
                "@|@deviceid=" + deviceid + "" +
                "@|@devicemodel=" + devicemodel + "" +
                "@|@deviceversion=" + deviceversion + "" +
                "@|@devicetype=" + devicetype + "" +
                "@|@registrationid=" + registrationid + "" +
                "@|@apptype=" + apptype + "" +
                "@|@appversion=" + appversion + "";
        return info;
    }

    /**
     * 初始化控件
     */

    CircleImageView Login_head;

    /**
     * Binds the views and routes their clicks to onClick; both text watchers apply one rule,
     * enabling login only when neither field is empty.
     */
    private void InitView() {
        etxtUserid = (EditText) findViewById(R.id.etxtUserid);
        etxtPwd = (EditText) findViewById(R.id.etxtPwd);
        btnLogin = (TextView) findViewById(R.id.btnLogin);
        btnRegist = (TextView) findViewById(R.id.regist_txt);
        btnForget = (TextView) findViewById(R.id.forget_txt);
        imgShowPwd = (ImageView) findViewById(R.id.imgShowPwd);
        backIV = (ImageView) findViewById(R.id.back_img);

        Login_head = (CircleImageView) findViewById(R.id.Login_head);

        imgShowPwd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegist.setOnClickListener(this);
        btnForget.setOnClickListener(this);
        backIV.setOnClickListener(this);

        etxtUserid.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks both fields, not only this one, so clearing either disables the button.
                if (etxtUserid.getText().toString().equals("") || etxtPwd.getText().toString().equals("")) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }

            }
        });

        etxtPwd.setOnClickListener(this);
        etxtPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etxtUserid.getText().toString().equals("") || etxtPwd.getText().toString().equals("")) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }
        });

        // Prefilling the account fires the watcher above; with the password still empty, the
        // button stays disabled.
        sp = MyApplication.getSharePre();
        loginAccount = sp.getString(ApplicationGlobal.LOGINACCOUNT, "");
        etxtUserid.setText(loginAccount);
    }

    private String userName;
    private String passWord;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgShowPwd:
                // The icon is unselected while the text is visible and selected while it is
                // masked.
                if (isShowPwd == false) {
                    imgShowPwd.setSelected(false);
                    etxtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShowPwd = true;
                } else {
                    imgShowPwd.setSelected(true);
                    etxtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShowPwd = false;
                }
                break;

            case R.id.btnLogin:
                if (!etxtUserid.getText().toString().equals("") &&
                        !etxtPwd.getText().toString().equals("")) {
                    ProgressDialogUtil.show(this, "登录中…", true);

                    // A fresh template is taken on every tap, so the placeholders are always there
                    // to replace; the name goes in first, then the password, both trimmed.
                    String data = InitInfo();
                    data = data.replace("{name}", etxtUserid.getText().toString().trim());
                    data = data.replace("{pwd}", etxtPwd.getText().toString().trim());
                    loginAccount = etxtUserid.getText().toString().trim();

                    data = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(data)) + apptypes;

                    // The request runs off the main thread; its reply comes back to handler below.
                    LoginThread loginThread = new LoginThread(this.handler, data);
                    loginThread.start();

                } else {
                    Tool.initToast(this, "用户名或密码不能为空!");
                }

                break;


            case R.id.back_img:
                finish();
                break;
            case R.id.regist_txt:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.forget_txt:
                startActivity(new Intent(this, ForgetActivity.class));
                break;
        }
    }

    /**
     * Receives LoginThread's reply on the main thread, and dismisses the progress dialog for every
     * message, success or not.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressDialogUtil.dismiss();

            switch (msg.what) {
                case 1:
                    User user = (User) msg.getData().getSerializable(ApplicationGlobal.DATA);
                    //后台数据保存
                    saveUser(user);
                    // Replaces the 32 set in onCreate, so callers can tell a completed login from
                    // a cancelled one.
                    setResult(RESULT_OK);
                    // finish only schedules the close, so the broadcast and startActivity below
                    // still run.
                    finish();
                    if (isLogin) {
                        Intent in = new Intent("jumpPage");
                        MyApplication.getAppInstance().sendBroadcast(in);
                    }
                    if (isFirst == 0) {
                        startActivity(new Intent(LoginActivity.this, MainNewFragmentActivity.class));
                    }
                    break;
                case 2:
                    // An empty "ex" falls back to a generic wrong-credentials toast; otherwise the
                    // thread's message is shown as is.
                    String ex = msg.getData().getString("ex", "");
                    if (ex.equals("")) {
                        Tool.initToast(LoginActivity.this, "用户名或密码错误!");
                    } else {
                        Tool.initToast(LoginActivity.this, ex);
                    }
                    break;
            }
        }
    };

    /**
     * Stores each field under its ApplicationGlobal key with its own commit. InitView prefills
     * LOGINACCOUNT next time, and MainFragmentActivity reads GUID for the personal page URL.
     */
    private void saveUser(User user) {

        sp.edit().putString(ApplicationGlobal.USERID, user.getUserid()).commit();
        sp.edit().putString(ApplicationGlobal.USERNAME, user.getUsername()).commit();
        sp.edit().putString(ApplicationGlobal.GUID, user.getGuid()).commit();
        sp.edit().putString(ApplicationGlobal.DGUID, user.getDguid()).commit();
        sp.edit().putString(ApplicationGlobal.LOGINACCOUNT, user.getAccountname()).commit();
        sp.edit().putString(ApplicationGlobal.USERTYPE, user.getType()).commit();
        sp.edit().putString(ApplicationGlobal.MEMBERID, user.getMemberid()).commit();
    }

    /**
     * 获取当前程序的版本号
     */
    public String getVersion() {
        // InitInfo sends this versionName as appversion; on any exception, the fixed text below is
        // sent instead.
        try {
            //获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packInfo.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "can't find versionName";
    }


    ImageView backIV;


}
