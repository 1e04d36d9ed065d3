/*
 * Shows the signed-in user's profile and lets them change their phone number, email and company
 * name. initData reads the account and user type from shared preferences, and getUserInfo sends
 * them on a worker thread; infohandler then fills the screen from the reply. Each editable row
 * opens a dialog. The phone and email dialogs first ask the server for a verification code, and a
 * successful request starts a 120-second countdown on the get-code button. Confirming sends an
 * update, and uphandler settles the pending and displayed values. Every request is built as
 * key=value pairs joined by "@|@", encrypted, and turned into a URL with the app type appended.
 * Worker threads report back as messages where what 1 means success, what 2 means failure, and
 * "resultText" carries the data.
 */
package telderia.com.hzqx.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.UserInfo;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.thread.GetCodeThread;
import telderia.com.hzqx.thread.GetUserInfoThread;
import telderia.com.hzqx.thread.UpInfoThread;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ImageUtil;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.Tool;
import telderia.com.hzqx.view.CircleImageView;
import telderia.com.hzqx.view.MyDialog;
import telderia.com.hzqx.zxing.camera.CameraManager;

/**
 * Handles clicks on the three editable rows in onClick. Network replies are handled by the Handler
 * fields, which are created while the activity is built on the main thread, so they run on the
 * main looper and may touch views.
 */
public class UserInfoActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Read in initData for the account and user type, and written by infohandler with the full URL
     * of the head image.
     */
    SharedPreferences sp;

    /**
     * Replaced entirely by the list in the user-info reply; only its first entry is ever read.
     */
    private ArrayList<UserInfo> userinfo = new ArrayList<UserInfo>();
    private CircleImageView head_im;
    private TextView user_txt, phone_txt, email_txt, name_txt;
    private RelativeLayout phone_layout, email_layout, namec_layout;

    /**
     * Both default to "" when the preference key is missing. userid goes into every request;
     * usermold goes into the user-info and update requests but not the code requests.
     */
    private String userid, usermold;
    /**
     * Values currently on screen. head is set only from the server reply and is never changed by
     * an update.
     */
    private String head, user, phone, email, name;
    /**
     * Pending values. They are filled from the server together with the fields above, then
     * overwritten by the dialogs when a phone, email or name is submitted. uphandler copies all of
     * them into the displayed fields after any successful update, and back from them after a
     * failed one.
     */
    private String head1, user1, phone1, email1, name1;
    /**
     * Holds the dialog built most recently by any show method; each call replaces it. The confirm
     * and cancel listeners dismiss through this field, so they close whichever dialog was built
     * last.
     */
    private static Dialog currentDialog;//显示的dialog
    /**
     * getcode_txt and code_time_txt belong to the phone dialog; the fields ending in 1 belong to
     * the email dialog. Each pair is reassigned whenever its dialog is built, and the countdown
     * handlers update whatever views the fields hold when each tick arrives.
     */
    private TextView getcode_txt, getcode_txt1;
    private TextView code_time_txt, code_time_txt1;
    /**
     * Holds only the camera permission; the array is passed as it is to requestPermissions.
     */
    private static String[] PERMISSIONS_STORAGE_CAMERA = {"android.permission.CAMERA"};
    /**
     * Request code 1 identifies this permission request in the result callback.
     */
    private final static int REQUEST_EXTERNAL_STORAGE = 1;

    private String uploadBuffer = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_userinfo);
        TAG = "UserInfoActivity";
        setActivityTitle("个人信息");

        //动态申请权限
        if (ActivityCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE_CAMERA, REQUEST_EXTERNAL_STORAGE);
        }
        // 初始化 CameraManager
        CameraManager.init(this);
        // initView must run before initData, which attaches click listeners to the row layouts
        // found here.
        initView();
        initData();
    }

    /**
     * layout控件初始化
     */
    private void initView() {
        head_im = (CircleImageView) findViewById(R.id.head_im);
        user_txt = (TextView) findViewById(R.id.user_txt);
        phone_txt = (TextView) findViewById(R.id.phone_txt);
        email_txt = (TextView) findViewById(R.id.email_txt);
        name_txt = (TextView) findViewById(R.id.name_txt);

        phone_layout = (RelativeLayout) findViewById(R.id.phone_layout);
        email_layout = (RelativeLayout) findViewById(R.id.email_layout);
        namec_layout = (RelativeLayout) findViewById(R.id.namec_layout);

    }


    /**
     * 数据初始化
     */
    private void initData() {
        // The shared preferences instance comes from the application. Missing keys give "", and
        // the request is still sent with empty values.
        sp = MyApplication.getSharePre();
        userid = sp.getString(ApplicationGlobal.LOGINACCOUNT, "");
        usermold = sp.getString(ApplicationGlobal.USERTYPE, "");

        // The reply arrives later through infohandler, so the rows become clickable before the
        // profile has loaded.
        getUserInfo();

        phone_layout.setOnClickListener(this);
        email_layout.setOnClickListener(this);
        namec_layout.setOnClickListener(this);
    }


    /**
     * 获取用户信息的接口
     */
    public void getUserInfo() {
        // For example, userid "u1" and usermold "2" build
        // "type=userinfo@|@userid=u1@|@usermold=2", which is then encrypted.
        StringBuilder sb = new StringBuilder();
        sb.append("type=userinfo");
        sb.append("@|@");
        sb.append("userid=" + userid);
        sb.append("@|@");
        sb.append("usermold=" + usermold);
        String param = EncryptAsDoNet.encryptAsDoNet(sb.toString());

        // The encrypted payload goes to HttpClient.generateBaseData, and the app type is appended
        // to the resulting string.
        String urlStr = HttpClient.generateBaseData(param) + ApplicationGlobal.Apptype;

        // The thread posts its outcome to infohandler.
        GetUserInfoThread thread = new GetUserInfoThread(infohandler, urlStr);
        thread.start();
    }

    private Handler infohandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // On success, the first record of the parcelable list stored under "resultText"
                // fills both the displayed and the pending values. Later updates therefore start
                // from the server's copy.
                case 1:
                    ProgressDialogUtil.dismiss();
                    userinfo = bundle.getParcelableArrayList("resultText");
                    head = userinfo.get(0).getUserimage();
                    user = userinfo.get(0).getUsername();
                    phone = userinfo.get(0).getMobile();
                    name = userinfo.get(0).getNamec();
                    email = userinfo.get(0).getEmail();
                    head1 = userinfo.get(0).getUserimage();
                    user1 = userinfo.get(0).getUsername();
                    phone1 = userinfo.get(0).getMobile();
                    name1 = userinfo.get(0).getNamec();
                    email1 = userinfo.get(0).getEmail();

                    // The server gives a relative image path. It is stored and loaded with
                    // BASE_URL in front, so "/img/a.png" becomes BASE_URL + "/img/a.png". commit
                    // writes synchronously on the main thread.
                    if (head != null && !head.equals("")) {
                        sp.edit().putString(ApplicationGlobal.USERHEAD, Constants.BASE_URL + head).commit();
                        ImageUtil.SetUserHeadImg(Constants.BASE_URL + head, head_im);
                    }
                    // An empty user or name leaves the layout's default text. An empty phone or
                    // email shows "未绑定" in red instead, and a bound one is shown in black.
                    if (user != null && !user.equals("")) {
                        user_txt.setText(user);
                    }
                    if (phone != null && !phone.equals("")) {
                        phone_txt.setText(phone);
                        phone_txt.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        phone_txt.setText("未绑定");
                        phone_txt.setTextColor(getResources().getColor(R.color.red));
                    }
                    if (name != null && !name.equals("")) {
                        name_txt.setText(name);
                    }
                    if (email != null && !email.equals("")) {
                        email_txt.setText(email);
                        email_txt.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        email_txt.setText("未绑定");
                        email_txt.setTextColor(getResources().getColor(R.color.red));
                    }
                    break;
                // On failure, the server message under "resultText" is shown as a toast and no
                // field changes.
                case 2:
                    ProgressDialogUtil.dismiss();
                    String errorTxt = bundle.getString("resultText");
                    Tool.initToast(UserInfoActivity.this, errorTxt);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View view) {
        // Picks the dialog by the id of the tapped row.
        switch (view.getId()) {
            case R.id.phone_layout:
                showChangePhone(UserInfoActivity.this, "修改手机");
                break;
            case R.id.email_layout:
                showChangeEmail(UserInfoActivity.this, "修改邮箱");
                break;
            case R.id.namec_layout:
                showChangeNamec(UserInfoActivity.this, "修改企业名");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 修改手机的dialog
     */
    public Dialog showChangePhone(Context context, String title) {
        // Closes any progress dialog before the form appears.
        ProgressDialogUtil.dismiss();
        currentDialog = new MyDialog(context, R.style.update_dialog);
        currentDialog.setContentView(R.layout.change_phone_dialog);
        // 对话框宽度取屏幕短边的80%
        WindowManager.LayoutParams lp = currentDialog.getWindow().getAttributes();
        int windowW = DeviceUtil.getWindowW(context);
        int windowH = DeviceUtil.getWindowH(context);
        // The width is 80% of the shorter screen side, truncated by the cast. For example,
        // 1080x1920 gives min 1080 × 0.8 = 864 px. The height wraps the content.
        lp.width = (int) (Math.min(windowW, windowH) * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The back key and outside touches do not close the dialog; only the two buttons do.
        currentDialog.setCancelable(false);
        final EditText phone_et = (EditText) currentDialog.findViewById(R.id.phone_et);
        final EditText code_et = (EditText) currentDialog.findViewById(R.id.code_et);
        getcode_txt = (TextView) currentDialog.findViewById(R.id.getcode_txt);
        code_time_txt = (TextView) currentDialog.findViewById(R.id.code_time_txt);
        Button btnEnter = (Button) currentDialog.findViewById(R.id.dialog_enter);
        Button btnCancel = (Button) currentDialog.findViewById(R.id.dialog_cancel);

        getcode_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A code is requested only for a number that passes Tool.isMobileNumber. The
                // number sent is the one typed at that moment, which may differ from the one
                // confirmed later.
                if (Tool.isMobileNumber(phone_et.getText().toString())) {
                    sendcode(phone_et.getText().toString());
                } else {
                    Tool.initToast(UserInfoActivity.this, "请输入正确的手机号");
                }
            }
        });


        // 按下确认按钮的动作
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before any check. If a check fails, only a toast remains, and
                // the user must tap the row again to retry.
                currentDialog.dismiss();
                if (Tool.isMobileNumber(phone_et.getText().toString())) {
                    String phone = phone_et.getText().toString(); // 电话号码
                    // The code only has to be non-empty here; its value is not checked on this
                    // side.
                    if (!code_et.getText().toString().equals("")) {
                        String code = code_et.getText().toString(); // 验证码

                        StringBuilder builder = new StringBuilder();
                        builder.append("type=updateuser");
                        builder.append("@|@");
                        builder.append("parameter=" + phone);
                        builder.append("@|@");
                        builder.append("usermold=" + usermold);
                        builder.append("@|@");
                        builder.append("modify=phone");
                        builder.append("@|@");
                        builder.append("code=" + code);
                        builder.append("@|@");
                        builder.append("userid=" + userid);
                        String param = EncryptAsDoNet.encryptAsDoNet(builder.toString());
                        String urlStr = HttpClient.generateBaseData(param) + ApplicationGlobal.Apptype;
                        // The pending phone is set before the request goes out. uphandler shows it
                        // on success and resets it from phone on failure.
                        phone1 = phone;

                        // The update result arrives at uphandler.
                        new UpInfoThread(uphandler, urlStr).start();// 新建异步线程处理任务
                    } else {
                        Tool.initToast(UserInfoActivity.this, "请输入验证码");
                    }
                } else {
                    Tool.initToast(UserInfoActivity.this, "请输入正确的手机号");
                }
            }
        });

        // 按下取消按钮的动作
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });

        // Skips show when the activity is finishing, because its window can no longer host a
        // dialog.
        if (!isFinishing()) {
            currentDialog.show();
        }
        return currentDialog;
    }


    /**
     * 更新信息结果的处理
     */
    private Handler uphandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String resultText = bundle.getString("resultText");
            switch (msg.what) {
                // Success is handled the same way for phone, email and name. The pending values
                // become the displayed ones, and only the field the dialog changed differs, since
                // the others already matched. The head image is not refreshed here.
                case 1:
                    ProgressDialogUtil.dismiss();
                    Tool.initToast(UserInfoActivity.this, resultText);
                    // user1 is only ever set from the server reply, so the user name stays the
                    // same.
                    user = user1;
                    phone = phone1;
                    email = email1;
                    name = name1;
                    if (user != null && !user.equals("")) {
                        user_txt.setText(user);
                    }
                    if (phone != null && !phone.equals("")) {
                        phone_txt.setText(phone);
                        phone_txt.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        phone_txt.setText("未绑定");
                        phone_txt.setTextColor(getResources().getColor(R.color.red));
                    }
                    if (name != null && !name.equals("")) {
                        name_txt.setText(name);
                    }
                    if (email != null && !email.equals("")) {
                        email_txt.setText(email);
                        email_txt.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        email_txt.setText("未绑定");
                        email_txt.setTextColor(getResources().getColor(R.color.red));
                    }

                    break;
                // On failure, the server message is shown and the screen keeps its current values.
                case 2:
                    ProgressDialogUtil.dismiss();
                    Tool.initToast(UserInfoActivity.this, resultText);
                    // the refused value is not shown by a later successful update
                    phone1 = phone;
                    email1 = email;
                    name1 = name;
                    break;

            }
            super.handleMessage(msg);
        }
    };

    private Handler updatehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String resultText = bundle.getString("resultText");
            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    Tool.initToast(UserInfoActivity.this, resultText);
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    Tool.initToast(UserInfoActivity.this, resultText);
                    break;

            }
            super.handleMessage(msg);
        }
    };


    /**
     * 修改邮箱的dialog
     */
    public Dialog showChangeEmail(Context context, String title) {
        ProgressDialogUtil.dismiss();
        currentDialog = new MyDialog(context, R.style.update_dialog);
        currentDialog.setContentView(R.layout.change_email_dialog);
        // 对话框宽度取屏幕短边的80%
        WindowManager.LayoutParams lp = currentDialog.getWindow().getAttributes();
        int windowW = DeviceUtil.getWindowW(context);
        int windowH = DeviceUtil.getWindowH(context);
        // The width rule is the same as in the phone dialog: 80% of the shorter screen side.
        lp.width = (int) (Math.min(windowW, windowH) * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        currentDialog.setCancelable(false);
        final EditText email_et = (EditText) currentDialog.findViewById(R.id.email_et);
        final EditText code_et = (EditText) currentDialog.findViewById(R.id.code_et);
        // The ids are the same as in the phone dialog but come from the email layout. They are
        // stored in the fields ending in 1, so the email countdown only changes these views.
        getcode_txt1 = (TextView) currentDialog.findViewById(R.id.getcode_txt);
        code_time_txt1 = (TextView) currentDialog.findViewById(R.id.code_time_txt);
        Button btnEnter = (Button) currentDialog.findViewById(R.id.dialog_enter);
        Button btnCancel = (Button) currentDialog.findViewById(R.id.dialog_cancel);

        getcode_txt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A code is requested only for an address that passes Tool.isEmail, and that
                // address is sent as typed.
                if (Tool.isEmail(email_et.getText().toString())) {
                    sendcode1(email_et.getText().toString());
                } else {
                    Tool.initToast(UserInfoActivity.this, "请输入正确的邮箱");
                }
            }
        });

        // 按下确认按钮的动作
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the phone dialog, the dialog closes before the address and code are
                // checked.
                currentDialog.dismiss();
                if (Tool.isEmail(email_et.getText().toString())) {
                    String email = email_et.getText().toString(); // 邮箱
                    if (!code_et.getText().toString().equals("")) {
                        String code = code_et.getText().toString(); // 验证码

                        StringBuilder builder = new StringBuilder();
                        builder.append("type=updateuser");
                        builder.append("@|@");
                        builder.append("parameter=" + email);
                        builder.append("@|@");
                        builder.append("usermold=" + usermold);
                        builder.append("@|@");
                        builder.append("modify=email");
                        builder.append("@|@");
                        builder.append("code=" + code);
                        builder.append("@|@");
                        builder.append("userid=" + userid);

                        String param = EncryptAsDoNet.encryptAsDoNet(builder.toString());
                        String urlStr = HttpClient.generateBaseData(param) + ApplicationGlobal.Apptype;
                        // The pending email is set before the request. uphandler shows it on
                        // success and resets it on failure.
                        email1 = email;

                        // The update result arrives at uphandler.
                        new UpInfoThread(uphandler, urlStr).start();// 新建异步线程处理任务
                    } else {
                        Tool.initToast(UserInfoActivity.this, "请输入验证码");
                    }
                } else {
                    Tool.initToast(UserInfoActivity.this, "请输入正确的邮箱");
                }
            }
        });

        // 按下取消按钮的动作
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });

        if (!isFinishing()) {
            currentDialog.show();
        }
        return currentDialog;
    }


    /**
     * 修改个人名/企业名的dialog
     */
    public Dialog showChangeNamec(Context context, String title) {
        ProgressDialogUtil.dismiss();
        currentDialog = new MyDialog(context, R.style.update_dialog);
        currentDialog.setContentView(R.layout.change_namec_dialog);
        // 对话框宽度取屏幕短边的80%
        WindowManager.LayoutParams lp = currentDialog.getWindow().getAttributes();
        int windowW = DeviceUtil.getWindowW(context);
        int windowH = DeviceUtil.getWindowH(context);
        lp.width = (int) (Math.min(windowW, windowH) * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not cancelable: only the confirm and cancel buttons close it.
        currentDialog.setCancelable(false);
        final EditText name_et = (EditText) currentDialog.findViewById(R.id.name_et);
        Button btnEnter = (Button) currentDialog.findViewById(R.id.dialog_enter);
        Button btnCancel = (Button) currentDialog.findViewById(R.id.dialog_cancel);


        // 按下确认按钮的动作
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
                // Only the empty string is rejected, so a name made only of spaces is sent as it
                // is.
                if (!name_et.getText().toString().equals("")) {
                    String name = name_et.getText().toString(); // 企业名
                    // The pending name is set before the request so that uphandler can show it on
                    // success or reset it on failure.
                    name1 = name_et.getText().toString();

                    StringBuilder builder = new StringBuilder();
                    builder.append("type=updateuser");
                    builder.append("@|@");
                    builder.append("parameter=" + name);
                    builder.append("@|@");
                    builder.append("usermold=" + usermold);
                    builder.append("@|@");
                    // Unlike phone and email, the name update sends modify=nickname and no
                    // verification code.
                    builder.append("modify=nickname");
                    builder.append("@|@");
                    builder.append("userid=" + userid);
                    String param = EncryptAsDoNet.encryptAsDoNet(builder.toString());
                    String urlStr = HttpClient.generateBaseData(param) + ApplicationGlobal.Apptype;
                    // The update result arrives at uphandler.
                    new UpInfoThread(uphandler, urlStr).start();// 新建异步线程处理任务
                } else {
                    Tool.initToast(UserInfoActivity.this, "请输入企业名");
                }
            }
        });

        // 按下取消按钮的动作
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });

        if (!isFinishing()) {
            currentDialog.show();
        }
        return currentDialog;
    }


    /**
     * Requests an SMS code with type=sendsms, the phone number and userid. The outcome goes to
     * getcodehandler.
     */
    public void sendcode(String phone) {

        StringBuilder sb = new StringBuilder();
        sb.append("type=sendsms");
        sb.append("@|@");
        sb.append("phone=" + phone);
        sb.append("@|@");
        sb.append("userid=" + userid);
        String param = EncryptAsDoNet.encryptAsDoNet(sb.toString());
        String urlStr = HttpClient.generateBaseData(param) + ApplicationGlobal.Apptype;
        GetCodeThread thread = new GetCodeThread(getcodehandler, urlStr);
        thread.start();

    }

    /**
     * Requests an email code with type=sendemailcode, the address and userid. The outcome goes to
     * getcodehandler1, which drives the email dialog's countdown.
     */
    public void sendcode1(String email) {

        StringBuilder sb = new StringBuilder();
        sb.append("type=sendemailcode");
        sb.append("@|@");
        sb.append("email=" + email);
        sb.append("@|@");
        sb.append("userid=" + userid);
        String param = EncryptAsDoNet.encryptAsDoNet(sb.toString());
        String urlStr = HttpClient.generateBaseData(param) + ApplicationGlobal.Apptype;
        GetCodeThread thread = new GetCodeThread(getcodehandler1, urlStr);
        thread.start();

    }


    /**
     * On success, the countdown starts before the toast. On failure, only the server message is
     * shown and the get-code button stays enabled.
     */
    private Handler getcodehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String resultText = bundle.getString("resultText");
            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    // Each success creates a new Timer. The button is disabled only at the first
                    // tick, 500 ms later, so a quick second tap can start a second countdown.
                    requestCode();
                    Tool.initToast(UserInfoActivity.this, resultText);
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    Tool.initToast(UserInfoActivity.this, resultText);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * The email version of getcodehandler: on success it starts requestCode1, and on failure it
     * only shows a toast.
     */
    private Handler getcodehandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String resultText = bundle.getString("resultText");
            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    requestCode1();
                    Tool.initToast(UserInfoActivity.this, resultText);
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    Tool.initToast(UserInfoActivity.this, resultText);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Counts 120 down to 0, posting each value to handlerCode, with the first tick after 500 ms.
     * The whole count runs inside a single run() call, spaced by Thread.sleep, and takes about
     * 120.5 s; it stops early when the screen is destroyed. Then the timer is cancelled, which ends
     * its thread.
     */
    private void requestCode() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            int num = 120;

            public void run() {
                // isDestroyed is checked on the timer thread, so once the activity is destroyed no
                // further ticks are posted.
                while (num >= 0 && !isDestroyed()) {
                    Message message = handlerCode.obtainMessage();
                    message.obj = num;
                    handlerCode.sendMessage(message);
                    // num lives in the task, so each requestCode call counts down from its own
                    // 120.
                    num--;

                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                timer.cancel();
            }
        };
        // The 1000 ms period never causes a second run, because run only returns after the timer
        // has been cancelled.
        timer.schedule(task, 500, 1000);

    }

    /**
     * Runs the same 120-to-0 countdown as requestCode, but posts to handlerCode1 so that only the
     * email dialog's views change.
     */
    private void requestCode1() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            int num = 120;

            public void run() {
                while (num >= 0 && !isDestroyed()) {
                    Message message = handlerCode1.obtainMessage();
                    message.obj = num;
                    handlerCode1.sendMessage(message);
                    num--;

                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                timer.cancel();
            }
        };
        timer.schedule(task, 500, 1000);

    }

    /**
     * Receives the Integer counts from 120 down to 0 on the main thread and applies them to the
     * phone dialog's views.
     */
    private Handler handlerCode = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int i = (Integer) msg.obj;
            Bundle bundle = new Bundle();

            // A positive count, such as 37, shows "(37s)", disables get-code and greys it out. At
            // 0 the label is hidden and the button is enabled again in blue.
            if (i > 0) {
                code_time_txt.setText("(" + i + "s)");
                code_time_txt.setVisibility(View.VISIBLE);
                getcode_txt.setEnabled(false);
                getcode_txt.setTextColor(getResources().getColor(R.color.btn_background));
            } else {
                code_time_txt.setVisibility(View.GONE);
                getcode_txt.setEnabled(true);
                getcode_txt.setTextColor(getResources().getColor(R.color.new_blue));

            }

        }
    };

    /**
     * The email-dialog version of handlerCode, using the fields ending in 1.
     */
    private Handler handlerCode1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int i = (Integer) msg.obj;
            Bundle bundle = new Bundle();

            // The same rule as the phone countdown: a positive count disables the button and shows
            // "(ns)", and 0 hides the label and enables it again.
            if (i > 0) {
                code_time_txt1.setText("(" + i + "s)");
                code_time_txt1.setVisibility(View.VISIBLE);
                getcode_txt1.setEnabled(false);
                getcode_txt1.setTextColor(getResources().getColor(R.color.btn_background));
            } else {
                code_time_txt1.setVisibility(View.GONE);
                getcode_txt1.setEnabled(true);
                getcode_txt1.setTextColor(getResources().getColor(R.color.new_blue));

            }

        }
    };


}
