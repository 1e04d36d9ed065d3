/*
 * Runs the launch screen: it asks for storage access, warns when there is no network, checks the
 * server for a newer app version and then shows a dated launch advert with a countdown before
 * opening the main screen. Control moves through Handlers on the main thread. A background version
 * check posts to handler. That handler either offers an update, whose download reports to
 * downloadHandler, or starts the advert fetch, which reports to adImghandler. It also starts the
 * timeout chain in handlerAd. The ad fields, adIsFinish, isClickAD and delayTime are shared
 * between the click listeners and the countdown. onDestroy clears handlerAd, and the other
 * handlers check for that before using it.
 */
package telderia.com.hzqx.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import telderia.com.hzqx.R;
import telderia.com.hzqx.UpdateInfo;
import telderia.com.hzqx.UpdateInfoService;
import telderia.com.hzqx.bean.AdImg;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.thread.FileDownloadThread;
import telderia.com.hzqx.thread.GetAdImgThread;
import telderia.com.hzqx.uitl.CommonUtil;
import telderia.com.hzqx.uitl.CommonUtils;
import telderia.com.hzqx.uitl.DateUtils;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.FileUtils;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ImageUtil;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.ServiceUtil;
import telderia.com.hzqx.uitl.ToastUtil;

public class WelcomeActivity extends Activity {// 欢迎界面

    private ImageView welComeImg;

    // 外部存储权限请求
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together, but onCreate only checks the write
     * permission to decide whether to ask.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Taken from the application when the activity is constructed, so it is ready before onCreate
     * runs; the network-notice flag and the advert image path are stored here.
     */
    private SharedPreferences sp = MyApplication.getSharePre();

    public CommonUtil commonUtil;

    private RelativeLayout rl;
    private LinearLayout skipLayout;
    private Button skipBtn;
    private ImageView adImg;
    private TextView dTime;

    /**
     * Replaced by the list from the advert thread; only its first entry is ever read.
     */
    private ArrayList<AdImg> adImgs = new ArrayList<AdImg>();
    private final int MSG_LOGIN_SUCCESS = 100;
    private final int MSG_LOGIN_FAIL = 101;
    private final int MSG_VERSION_CHECK_TIMEOUT = 102;
    /**
     * This message drives the advert countdown, with one tick per second, and it also decides the
     * final jump to the main screen.
     */
    private final int UPDATE_TEAY_TIME = 103;// 更新广告界面倒计时间

    /**
     * Set to true only when an advert arrived and today falls inside its date range. While it
     * stays false, the first countdown tick leaves the screen at once.
     */
    private boolean adIsFinish = false;
    /**
     * Set when the user taps a non-html advert, so the end of the countdown finishes this screen
     * without also opening the main screen over the advert's detail page.
     */
    private boolean isClickAD = false;
    /**
     * Counts down from 5. The ticks show 5s, 4s, 3s, 2s and 1s, and the sixth tick, at 0, leaves
     * the screen.
     */
    private int delayTime = 5;// 广告加载时间

    // 当前广告信息
    String resoureUrl = "";
    String resoureType = "";
    String modulename = "";
    String pkid = "";
    String keeptitle = "";
    String bigModule = "";
    Double prDouble = 0.0;

    /**
     * Filled by the download's size message (what 0) and used as the divisor for the progress
     * percentage.
     */
    private int totalSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        commonUtil = new CommonUtil(this);

        // The permission request runs without waiting. The rest of onCreate carries on at once,
        // and no result callback is handled here.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }

        welComeImg = (ImageView) findViewById(R.id.iv_welcome_img);

        rl = (RelativeLayout) findViewById(R.id.rl_show_ad);
        skipLayout = (LinearLayout) findViewById(R.id.ll_ad_skip_layout);
        skipBtn = (Button) findViewById(R.id.ll_ad_skip_btn);
        adImg = (ImageView) findViewById(R.id.iv_ad_img);
        dTime = (TextView) findViewById(R.id.tv_time);

        // Defaults to true, so the no-network prompt appears until the user ticks its box.
        boolean showNetworkNotice = sp.getBoolean(ApplicationGlobal.NETWORKNOTICE,
                true);
        // Shows the prompt only when there is no network and the user has not turned it off.
        // Otherwise the version check and push service start right away.
        if (!DeviceUtil.checkNetWorkReady(WelcomeActivity.this)
                && showNetworkNotice) {
            new AlertDialog.Builder(WelcomeActivity.this)
                    .setTitle("友情提示")
                    .setMultiChoiceItems(
                            new String[]{"请打开移动网络。是否不再提示？"},
                            new boolean[]{false},
                            new DialogInterface.OnMultiChoiceClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which, boolean isChecked) {
                                    // Stores the inverse of the tick: ticking the box saves false,
                                    // which stops later prompts, and unticking saves true again.
                                    sp.edit()
                                            .putBoolean(
                                                    ApplicationGlobal.NETWORKNOTICE,
                                                    !isChecked).commit();
                                }

                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // jumpToMain also calls finish, so cancelling leaves this
                                    // screen for the main screen without any version check.
                                    WelcomeActivity.this.finish();

                                    jumpToMain();
                                }
                            })
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // In this task, so the result comes when the user returns
                                    Intent intent = new Intent(
                                            Settings.ACTION_WIRELESS_SETTINGS);
                                    // Request code 1 is matched in onActivityResult, which starts
                                    // the skipped version check and push service when the user
                                    // comes back.
                                    startActivityForResult(intent, 1);
                                }
                            }).create().show();
        } else {
            // 检测版本
            CheckCientVersion();
            // 开启推送服务
            ServiceUtil.openPushService(WelcomeActivity.this);
        }


        /******************************** 广告跳过事件 ********************************/
        skipLayout.setOnClickListener(new OnClickListener() {

            // Skipping leaves at once. Any countdown messages still queued are cleared in
            // onDestroy.
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this,
                        MainNewFragmentActivity.class));
                WelcomeActivity.this.finish();
            }
        });
        skipBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this,
                        MainNewFragmentActivity.class));
                WelcomeActivity.this.finish();
            }
        });

        /******************************** 点击图片 ********************************/
        adImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An "html" advert opens its address in a browser. Every other type is turned into
                // an encrypted detail request for an in-app page.
                if (resoureType.equals("html")) {
                    if (resoureUrl == null || resoureUrl.equals("")
                            || resoureUrl.equals("")) {
                        return;
                    }
                    Uri uri = null;
                    if (resoureUrl.contains("http://") || resoureUrl.contains("https://")) {
                        uri = Uri.parse(resoureUrl);
                    } else {
                        uri = Uri.parse("http://" + resoureUrl);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    jumpToMain();
                } else {
                    int clumType = 0;
                    // Marks the advert as tapped before any page opens, so the countdown that is
                    // still running will not also start the main screen.
                    isClickAD = true;
                    // The request key is a template joined by "@|@". For module M and id P, the
                    // report branch gives "modulename=M@|@bigmodule=...@|@pid=P@|@pkidinfo="
                    // before it is encrypted and wrapped by HttpClient.generateBaseData.
                    String key = "modulename={modulename}@|@bigmodule={bigmodule}"
                            + "@|@pid={pid}@|@pkidinfo={pkidinfo}";
                    // Report adverts open AnalysisReportDetail, but only after a network check
                    // and, off Wi‑Fi, a confirmation about using mobile data.
                    if (bigModule.equals("华招报告")) {
                        key = key.replace("{bigmodule}", "华招报告");
                        String chineseKey = key.replace("{modulename}",
                                modulename).replace("{pid}", pkid)
                                .replace("{pkidinfo}", "");
                        String encryptKey = EncryptAsDoNet
                                .encryptAsDoNet(chineseKey);
                        key = HttpClient.generateBaseData(encryptKey)
                                + "&apptype=android";
                        final String sdata = Constants.BASE_URL
                                + "/DataDetail/Detail?" + key;
                        if (!commonUtil.checkNetWork(WelcomeActivity.this)) {// 网络未连接
                            ToastUtil.showLongToast(WelcomeActivity.this, "网络未连接!");
                            return;
                        }
                        if (!CommonUtil.isWifi(WelcomeActivity.this)) {

                            // Choosing the first button only closes the dialog. Choosing the
                            // second opens the report with the same extras as the Wi‑Fi branch.
                            ProgressDialogUtil.showAlertDialog(
                                    WelcomeActivity.this, "网络提示",
                                    "WIFI已断开,是否继续使用2G/3G/4G网络浏览?",
                                    "否", "是", new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            ProgressDialogUtil.dismiss();
                                        }
                                    }, new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            ProgressDialogUtil.dismiss();
                                            Intent intent = new Intent();
                                            intent.setClass(
                                                    WelcomeActivity.this,
                                                    AnalysisReportDetail.class);
                                            intent.putExtra("linkUrl", sdata);
                                            intent.putExtra("moname", modulename);
                                            intent.putExtra("pid", pkid);
                                            intent.putExtra("title", keeptitle);
                                            intent.putExtra("text",
                                                    modulename);
                                            intent.putExtra("iscollect", 0);
                                            intent.putExtra("collrctName", "");
                                            intent.putExtra("isAdjump", true);
                                            startActivity(intent);
                                        }
                                    });
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(WelcomeActivity.this,
                                    AnalysisReportDetail.class);
                            intent.putExtra("linkUrl", sdata);
                            intent.putExtra("moname", modulename);
                            intent.putExtra("pid", pkid);
                            intent.putExtra("title", keeptitle);
                            intent.putExtra("text", modulename);
                            intent.putExtra("iscollect", 0);
                            intent.putExtra("collrctName", "");
                            intent.putExtra("isAdjump", true);
                            startActivity(intent);
                        }
                    } else {
                        // Only the two named modules fill the {bigmodule} slot. For any other
                        // value the placeholder stays as it is in the key that gets encrypted.
                        if (bigModule.equals("招标公告")) {
                            key = key
                                    .replace("{bigmodule}",
                                            "招标公告");

                        } else if (bigModule.equals("招标信息")) {
                            key = key
                                    .replace("{bigmodule}",
                                            "招标信息");
                            // clumType is 1 only for this module and stays 0 otherwise; it is
                            // passed on to WebDetailActivity.
                            clumType = 1;
                        }
                        key = key.replace("{modulename}", modulename).replace(
                                "{pid}", pkid).replace("{pkidinfo}", "");
                        String encryptKey = EncryptAsDoNet
                                .encryptAsDoNet(key);
                        key = HttpClient.generateBaseData(encryptKey)
                                + "&apptype=android";
                        String url = Constants.BASE_URL
                                + "/DataDetail/Detail?" + key;
                        Intent intent = new Intent(WelcomeActivity.this,
                                WebDetailActivity.class);
                        intent.putExtra("linkUrl", url);
                        intent.putExtra("moname", modulename);
                        intent.putExtra("pid", pkid);
                        intent.putExtra("title", keeptitle);
                        intent.putExtra("text", modulename);
                        intent.putExtra("iscollect", 0);
                        // Unlike the report branch, this branch passes the module name as
                        // collrctName instead of an empty string.
                        intent.putExtra("collrctName",
                                modulename);
                        intent.putExtra("isAdjump", true);
                        intent.putExtra("clumType", clumType);
                        startActivity(intent);
                    }
                }
            }
        });
    }// end oncreate

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从网络设置返回：检测版本，开启推送服务
        if (requestCode == 1) {
            CheckCientVersion();
            ServiceUtil.openPushService(WelcomeActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing every queued message stops a pending timeout or countdown tick from starting an
        // activity after this one is gone. Setting the field to null makes the version handler
        // return early.
        if (handlerAd != null) {
            handlerAd.removeCallbacksAndMessages(null);
            handlerAd.removeMessages(MSG_VERSION_CHECK_TIMEOUT);
            handlerAd = null;
        }

        super.onDestroy();
    }

    /**
     * Starts the main screen and closes this one; every path that leaves normally goes through
     * here or does the same thing directly.
     */
    private void jumpToMain() {
        Intent intent = new Intent(this, MainNewFragmentActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Waits until at least timespace ms have passed since the version check began. For example,
     * with 1200 ms gone, logintask is scheduled for the remaining 1800 ms; with 3000 ms or more
     * gone, the login screen opens now.
     */
    private void jumpToLogin() {

        long endTime = System.currentTimeMillis();

        long dis = endTime - startTime;

        if (dis >= timespace) {

            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isFirst", 0);
            startActivity(intent);
            finish();

        } else {
            // 延迟执行任务

            timer.schedule(logintask, timespace - dis);
        }
    }

    /**
     * 获取启动广告图片
     **/
    private void getAdImg() {
        // Asks for the Android advert list. The plain key is encrypted, wrapped and given the
        // app-type suffix before GetAdImgThread sends it, and the thread reports back to
        // adImghandler.
        String key = "type=pulseonlist@|@phone=android";
        String encryptKey = EncryptAsDoNet.encryptAsDoNet(key);
        String reqParams = HttpClient.generateBaseData(encryptKey)
                + ApplicationGlobal.Apptype;

        GetAdImgThread adimg = new GetAdImgThread(adImghandler, reqParams);
        adimg.start();
    }


    /***************************版本检查更新**********************************/

    private UpdateInfo info;
    private ProgressDialog pBar;
    /**
     * Runs on the main thread when the version-check thread finishes, whether the check succeeded
     * or failed. A needed update shows the dialog; otherwise it queues the timeout in 1 s and
     * fetches the advert at the same time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The screen is gone: onDestroy cleared handlerAd
            if (handlerAd == null) {
                return;
            }
            if (isNeedUpdate()) {
                showUpdateDialog();
            } else {
                handlerAd.sendEmptyMessageDelayed(MSG_VERSION_CHECK_TIMEOUT, 1000);
                // 加载启动广告
                getAdImg();
            }
        }
    };
    /**
     * 时间限制
     */
    private long startTime;
    /**
     * Minimum time in ms from the start of the version check before the login screen may open.
     */
    private int timespace = 3000;
    private Timer timer = new Timer();

    /**
     * Runs on the Timer's own thread, not the main thread, and starts the main screen.
     */
    private TimerTask maintask = new TimerTask() {
        @Override
        public void run() {
            startActivity(new Intent(WelcomeActivity.this,
                    MainNewFragmentActivity.class));
            finish();
        }
    };

    /**
     * Scheduled by jumpToLogin when it is called too early; it opens the login screen with isFirst
     * set to 0.
     */
    private TimerTask logintask = new TimerTask() {
        @Override
        public void run() {
            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
            intent.putExtra("isFirst", 0);
            startActivity(intent);
            finish();
        }
    };

    /**
     * The network call runs on a new thread, and handler then brings the result back to the main
     * thread. info stays null if the call throws before it is assigned.
     */
    private void CheckCientVersion() {
        startTime = System.currentTimeMillis();
        new Thread() {
            public void run() {
                try {
                    UpdateInfoService service = new UpdateInfoService(
                            WelcomeActivity.this);
                    info = service.getUpDateInfo();

                    // Both the success and failure paths send message 0, so the launch always
                    // continues past the version check.
                    handler.sendEmptyMessage(0);// main线程
                } catch (Exception e) {
                    e.printStackTrace();
                    // 检查失败也继续启动
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Any difference between the server and local version strings counts as needing an update, not
     * only a higher server version. If info is null or has no version, the exception path returns
     * false and the launch goes on.
     */
    private boolean isNeedUpdate() {

        boolean isUpdate = false;
        try {
            String onlineVersion = info.getVersion();
            String localVersion = getVersion();
            if (onlineVersion.equals(localVersion)) {
                isUpdate = false;
            } else {
                isUpdate = true;
            }
        } catch (Exception e) {
            isUpdate = false;
        }

        return isUpdate;
    }

    private String getVersion() {
        // 初始化参数
        String localVersion = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            // Uses the integer versionCode as a string, for example "12", so the server must
            // report the same form for equals to match.
            localVersion = packInfo.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
            localVersion = "版本号未知";
        }
        return localVersion;
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("版本升级");
        builder.setMessage("检测到新版本,确定要升级吗?");
        // The dialog cannot be dismissed by tapping outside, so the user must choose: upgrade, or
        // "later", which resumes the advert flow.
        builder.setCancelable(false);
        builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Downloading needs mounted external storage. Without it the user only sees a
                // toast and the dialog closes, with no further launch step.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    downFile(info.getUrl());
                } else {
                    Toast.makeText(WelcomeActivity.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        builder.setNegativeButton("稍后", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handlerAd.sendEmptyMessageDelayed(MSG_VERSION_CHECK_TIMEOUT, 1000);
                // 加载启动广告
                getAdImg();

            }
        });
        builder.create().show();
    }

    /**
     * Downloads to a file named after ApplicationGlobal.applacation_name with ".apk" and shows a
     * progress dialog that cannot be cancelled. Progress and the result arrive in downloadHandler.
     */
    void downFile(final String url) {
        new FileDownloadThread(downloadHandler, url,
                ApplicationGlobal.applacation_name + ".apk", "").start();

        ProgressDialogUtil.showPrograssDialog(WelcomeActivity.this, false);
        ProgressDialogUtil.setMessage("新版本下载中....");
    }

    private Handler downloadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // The what codes are 0 for the total size, 1 for progress, 2 for an error and 3 for
            // done. On done, the file at the reported path is opened through FileUtils.
            if (3 == msg.what) {
                ProgressDialogUtil.dismiss();

                String path = bundle.getString("FilePath");
                FileUtils.openFile(WelcomeActivity.this, new File(path));

            } else if (msg.what == 0x000) {// 返回文件大小

                totalSize = bundle.getInt("fileSize");

            } else if (2 == msg.what) {// 下载错误
                ProgressDialogUtil.dismiss();

                CommonUtils.showErrMessageToast(WelcomeActivity.this, bundle,
                        "新版本下载失败!");

                // After a failed download the launch goes to the login screen, subject to the
                // timespace minimum in jumpToLogin.
                jumpToLogin();
            } else if (1 == msg.what) {// 下载进度

                int downsize = bundle.getInt("downLoadFileSize");
                // Float division gives the percentage; 512 bytes of a 2048-byte total gives 25. It
                // depends on the size message having set totalSize before progress messages
                // arrive.
                float per = (float) downsize / totalSize * 100;
                ProgressDialogUtil.setProgress((int) per);

            }
            super.handleMessage(msg);

        }
    };

    /**
     * Posts to the main-thread handler so the progress bar is cancelled and the installer starts
     * on the UI thread.
     */
    private void down() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                pBar.cancel();
                update();
            }
        });
    }

    void update() {
        try {
            // A file:// address may not leave the app (Android 7 and later): the installer reads
            // the apk through the FileProvider
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK starts the installer as its own task, and GRANT_READ_URI_PERMISSION lets it
            // read the content URI from the provider.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match the FileProvider declared in the manifest for this package,
            // and the file is looked up by a fixed name in the public Downloads folder.
            intent.setDataAndType(
                    FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "hzqx.apk")),
                    "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(WelcomeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    Handler checktokenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both a success code and any other code lead to the main screen.
            switch (msg.what) {
                case 1:
                    jumpToMain();
                    break;
                default:
                    jumpToMain();
            }
        }
    };

    private Handler adImghandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();

            switch (msg.what) {
                // Success: the first advert's fields become the current advert used by the click
                // listener, and its image path is stored in preferences.
                case 1:
                    ProgressDialogUtil.dismiss();
                    adImgs = bundle.getParcelableArrayList("resultText");

                    if (adImgs == null) {

                    } else {
                        pkid = adImgs.get(0).getPkId();
                        modulename = adImgs.get(0).getModule();
                        resoureUrl = adImgs.get(0).getResourceUrl();
                        resoureType = adImgs.get(0).getResoureType();
                        keeptitle = adImgs.get(0).getTitle();
                        bigModule = adImgs.get(0).getBigModule();
                        String starttime = adImgs.get(0).getStartTime();
                        String endtime = adImgs.get(0).getEndTime();
                        String adImgUrl = adImgs.get(0).getImgUrl();

                        sp.edit().putString(ApplicationGlobal.ADURL, adImgUrl)
                                .commit();

                        // Read back right after the commit, so it holds the same relative path
                        // that was just stored.
                        String newUrl = sp.getString(ApplicationGlobal.ADURL, "");

                        try {
                            DateUtils.getCurrentDate();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Formatting and then parsing today cuts the time to midnight, so each
                        // date comparison works on whole days.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
                        String nowDate = df.format(new Date());// new Date()为获取当前系统时间
                        Date d1 = null;
                        Date d2 = null;
                        Date d3 = null;

                        try {
                            d1 = df.parse(nowDate);
                            d2 = df.parse(starttime);
                            d3 = df.parse(endtime);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The range includes both ends, so an advert whose end date is today still
                        // shows. If any date fails to parse, it stays null and the advert is
                        // skipped.
                        if (d1 != null && d2 != null && d3 != null
                                && d1.getTime() >= d2.getTime()
                                && d1.getTime() <= d3.getTime()) {
                            // 当前日期在广告有效期内
                            adIsFinish = true;
                            if (!newUrl.equals("")) {
                                // The stored path is relative and is joined to the server base
                                // address.
                                ImageUtil.loadADImg(
                                        Constants.BASE_URL + newUrl, adImg);
                            } else {
                                ImageUtil.loadADImg("", adImg);
                            }
                        }

                    }

                    break;
                // Failure: only the progress dialog closes. adIsFinish stays false, so the first
                // countdown tick goes straight to the main screen.
                case 2:
                    ProgressDialogUtil.dismiss();
                    bundle.getString("resultText");
                    break;

            }

            super.handleMessage(msg);
        }

    };

    private Handler handlerAd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent;
            switch (msg.what) {
                // Both login results lead to the main screen.
                case MSG_LOGIN_SUCCESS:
                    intent = new Intent(WelcomeActivity.this, MainNewFragmentActivity.class);
                    startActivity(intent);
                    WelcomeActivity.this.finish();
                    break;
                case MSG_LOGIN_FAIL:
                    intent = new Intent(WelcomeActivity.this, MainNewFragmentActivity.class);
                    startActivity(intent);
                    WelcomeActivity.this.finish();
                    break;
                // This fires 1 s after the version step finishes and starts the countdown 1 s
                // later, so the advert has about 2 s to load before the first tick checks
                // adIsFinish.
                case MSG_VERSION_CHECK_TIMEOUT:
                    skipToLoginOrMain();
                    break;
                case UPDATE_TEAY_TIME:
                    if (adIsFinish) {
                        if (delayTime > 0) {
                            // Each tick hides the splash image, shows the advert layout, shows the
                            // remaining seconds and queues the next tick before decreasing
                            // delayTime.
                            welComeImg.setVisibility(View.GONE);
                            rl.setVisibility(View.VISIBLE);
                            dTime.setText(delayTime + "s");
                            handlerAd.sendEmptyMessageDelayed(UPDATE_TEAY_TIME, 1000);
                            delayTime--;
                        } else {
                            // If the user tapped the advert, its page is already open, so the
                            // countdown only closes this screen.
                            if (!isClickAD) {
                                jumpToMain();
                            }
                            WelcomeActivity.this.finish();
                        }
                    } else {
                        if (!isClickAD) {
                            jumpToMain();
                        }
                        WelcomeActivity.this.finish();
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Queues the first countdown tick one second ahead; from then on the countdown keeps itself
     * going.
     */
    private void skipToLoginOrMain(){
        handlerAd.sendEmptyMessageDelayed(UPDATE_TEAY_TIME, 1000);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
