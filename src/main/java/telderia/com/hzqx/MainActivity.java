/*
 * Hosts the app's web front end. onCreate shows a splash frame, sets up a JavaScript-enabled
 * WebView with JsInterface, loads either the notice page for an ID extra or the home URL, and
 * fades from splash to content once loading reaches 100 percent. Links stay in the WebView only
 * when isAppUrl accepts them, and push messages broadcast as MESSAGE_RECEIVED_ACTION become notice
 * URLs loaded into it. When a network is available, a background thread fetches update info,
 * handler1 compares versions on the main thread, and an accepted update downloads the apk and
 * launches the installer. Both receivers registered in onCreate are unregistered in onDestroy.
 */
package telderia.com.hzqx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Static, so it is shared by every instance; each onCreate assigns a new WebView to it.
     */
    public static WebView webview;
    LinearLayout mainFrame;
    LinearLayout startframe;
    private Handler mHandler;
    /**
     * Server update info, written by the background thread in onCreate and read by isNeedUpdate
     * and downFile only after handler1 has been messaged.
     */
    private UpdateInfo info;
    private ProgressDialog pBar;
    private ConnectionChangeReceiver myReceiver;
    /**
     * Created on the main thread, so its messages and posted runnables run there. The update
     * thread sends it an empty message once info is set, and down() posts the install step through
     * it.
     */
    private Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            if (isNeedUpdate()) {
                showUpdateDialog();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the connectivity receiver before the layout is set; onDestroy undoes it
        // through unregisterReceiver().
        registerReceiver();
        //沉浸模式，状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_main);
        // mMessageReceiver is created here, and onDestroy unregisters that same object.
        registerMessageReceiver();  // used for receive msg
        startframe = (LinearLayout) findViewById(R.id.framlayoutStart);
        mainFrame = (LinearLayout) findViewById(R.id.framlayoutMain);
        // The splash frame shows first; the main frame stays hidden until the splash fade-out
        // finishes.
        mainFrame.setVisibility(View.GONE);
        startframe.setVisibility(View.VISIBLE);
        webview = (WebView) findViewById(R.id.webview1);

        webview.setHorizontalScrollBarEnabled(false);// 水平不显示
        webview.setVerticalScrollBarEnabled(false); // 垂直不显示

        WebSettings webSettings = webview.getSettings();

        webSettings.setJavaScriptEnabled(true);
        // Pages are always fetched fresh instead of from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true); // 开启DOM存储
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setBuiltInZoomControls(false); // 关闭内置缩放控件

        // Page scripts reach JsInterface methods through the global AndroidWebView object.
        webview.addJavascriptInterface(new JsInterface(this,webview), "AndroidWebView");

        Intent it = getIntent();
        String id = it.getStringExtra("ID");
        String type = it.getStringExtra("Type");

        // A non-empty ID extra opens the notice page. For example, ID 42 and Type news load
        // notice_url + ID=42&type=news, while a missing Type is concatenated as the text null.
        if (id != null && !id.equals("")) {
            String str = "ID=" + id+"&type="+type;
            webview.loadUrl(getString(R.string.notice_url) + str);
        } else {
            webview.loadUrl(getString(R.string.web_url));
        }

        webview.setWebViewClient(new webViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            //设定页面加载动画
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress can report 100 more than once, and each such report starts the
                // transition again until the last step removes this chrome client.
                if (newProgress >= 100) {
                    // 新建Handler对象用于处理页面渲染完成后，进行页面转换工作
                    mHandler = new Handler();
                    // 动画对象为网页加载加载的显示
                    Animation animationy = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.yincang);
                    // 为此动画添加监听事件
                    animationy
                            .setAnimationListener(new Animation.AnimationListener() {
                                // When the splash fade ends, the frames are swapped on the main
                                // thread and the content's show animation starts.
                                public void onAnimationEnd(
                                        Animation animationy) {
                                    // 在主线程执行
                                    mHandler.post(new Runnable() {
                                        public void run() {
                                            startframe.setVisibility(View.GONE); // 隐藏数据加载界面
                                            mainFrame.setVisibility(View.VISIBLE); // 显示数据展现界面
                                            mHandler = new Handler();
                                            // 动画对象为网页显示内容的显示
                                            Animation animation = AnimationUtils
                                                    .loadAnimation(
                                                            getApplicationContext(),
                                                            R.anim.chuxian);

                                            // 为此动画添加监听事件
                                            animation
                                                    .setAnimationListener(new Animation.AnimationListener() {
                                                        public void onAnimationEnd(
                                                                Animation animation) {
                                                            // 在主线程执行
                                                            mHandler.post(new Runnable() {
                                                                // Removing the chrome client stops progress
                                                                // callbacks, so later page loads do not replay the
                                                                // splash transition.
                                                                public void run() {
                                                                    // 解除进度监听
                                                                    webview.setWebChromeClient(null);
                                                                }
                                                            });
                                                        }

                                                        public void onAnimationRepeat(
                                                                Animation animation) {
                                                            // 在动画重复播放时执行
                                                        }

                                                        public void onAnimationStart(
                                                                Animation animation) {
                                                            // 在动画开始播放时执行
                                                        }
                                                    });
                                            mainFrame.startAnimation(animation);
                                        }
                                    });
                                }

                                public void onAnimationRepeat(Animation animation) {
                                    // 在动画重复播放时执行
                                }

                                public void onAnimationStart(Animation animation) {
                                    // 在动画开始播放时执行
                                }
                            });
                    startframe.startAnimation(animationy);
                }

            }

        });
        Common cmmon = new Common();
        Boolean isConnet = cmmon.isNetworkAvailable(this);
        // Without a network the update check is skipped, but the page load above has already
        // started.
        if (!isConnet) {
            Toast.makeText(getApplicationContext(), "当前没有可用网络,请检查网络是否开启！",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Fetches update info off the main thread. An exception before sendEmptyMessage means
        // handler1 is not messaged, so no version comparison or dialog happens.
        new Thread() {
            public void run() {
                try {

                    UpdateInfoService service = new UpdateInfoService(
                            MainActivity.this);
                    // 获取服务器上的版本信息
                    info = service.getUpDateInfo();

                    handler1.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ;
        }.start();

    }

    @Override
    protected void onResume() {
        // Public static flag other code can read to tell whether this screen is in the foreground;
        // onPause clears it.
        isForeground = true;
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Both receivers are registered before onCreate's early return on a missing network, so
        // both are registered when this runs.
        unregisterReceiver(mMessageReceiver);  //取消注册 MessageReceiver
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit toast, in milliseconds.
     */
    long preTime;

    /**
     * Back has three cases: step back in WebView history when possible and not on the home page,
     * load the home URL when there is no history and not home, otherwise require a second press
     * within TWO_SECOND to finish. For presses at 1000 ms and 2500 ms, the first shows the toast
     * and the second comes 1500 ms later, so the activity finishes.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()
                && !new Common().isHomePage(webview)) {
            webview.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !webview.canGoBack()
                && !new Common().isHomePage(webview)) {
            webview.loadUrl(getString(R.string.web_url));
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            long tempTime = new Date().getTime();
            if (tempTime - preTime > TWO_SECOND) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                preTime = tempTime;
                return true;
            }
            finish();
        }
        // Keys other than back, and the back press that finishes, return false so default handling
        // continues.
        return false;
    }

    @SuppressLint("InlinedApi")
    private class webViewClient extends WebViewClient {
        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Accepted pages load in this WebView. Returning true in both branches below means the
            // WebView never navigates on its own.
            if (isAppUrl(url)) {
                // 让webview 继续加载页面
                view.loadUrl(url);
            } else {
                // 其他站点的链接交给系统打开
                try {
                    // Other links go to whichever app handles them; if none does, the exception is
                    // ignored.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Any reported load error replaces the page with the bundled network error page.
            view.loadUrl("file:///android_asset/networkerror/network.html");
        }

    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Parses the JSON in the extras string and keeps only the id and type keys, matched
            // case-insensitively. For example, {"ID":"7","Type":"n","x":1} yields id=7&type=n;
            // missing keys or unparsable JSON leave them empty, giving id=&type=.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String extras = intent.getStringExtra(KEY_EXTRAS);

                StringBuilder showMsg = new StringBuilder();
                String customMsg = "";
                String id="";
                String type="";
                try {
                    JSONObject jsonObject =new JSONObject(extras);
                    for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                        String name = it.next();
                        if(name.toLowerCase().equals("id")){
                            id=  jsonObject.optString(name);
                            continue;
                        }
                        if (name.toLowerCase().equals("type")) {
                            type= jsonObject.optString(name);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                customMsg="id="+id+"&type="+type;
                showMsg.append(customMsg);
                setCostomMsg(showMsg.toString());
            }
        }
    }

    private boolean isAppUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("file:///android_asset/")) {
            return !url.contains("..");
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(getString(R.string.web_url)).getHost())
                || host.equalsIgnoreCase(Uri.parse(getString(R.string.notice_url)).getHost());
    }

    /**
     * 将从jpush接收的消息交给webview前端处理（已经按照指定消息格式）
     **/

    private void setCostomMsg(String msg){
        // Appends the query to notice_url, so the message id=7&type=n loads notice_url +
        // id=7&type=n. Nothing happens before any WebView has been assigned.
        if (null != webview) {
            webview.loadUrl(getString(R.string.notice_url) + msg);
            webview.setVisibility(View.VISIBLE);
        }
    }

    public static boolean isForeground = false;

    /**
     * Only broadcasts with this action are handled by MessageReceiver; KEY_EXTRAS names the extra
     * holding its JSON payload.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "telderia.com.hzqx.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Window in milliseconds within which a second back press exits.
     */
    public static final long TWO_SECOND=2000L;
    private MessageReceiver mMessageReceiver;

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The priority only affects ordered broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);   //提高广播的响应级别，使之高于其他的广播接收器
        filter.addAction(MESSAGE_RECEIVED_ACTION);  //指定消息类型
        registerReceiver(mMessageReceiver, filter);   //广播注册(必须)
    }

    /**
     * True only for a non-null context whose active network reports itself available; no active
     * network gives false.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    private void showUpdateDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setIcon(android.R.drawable.ic_dialog_info);
        builer.setTitle("版本升级");
        builer.setMessage("检测到新版本,确定要升级吗?");
        // Not cancelable, so the user must press one of the two buttons; the negative button just
        // closes the dialog.
        builer.setCancelable(false);
        // 当点确定按钮时从服务器上下载新的apk，下载完毕后安装
        builer.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The apk is written to the public Downloads directory, so external storage must
                // be mounted before downloading starts.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    downFile(info.getUrl());
                } else {
                    Toast.makeText(MainActivity.this, "SD卡不可用，请插入SD卡",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        builer.setNegativeButton("稍后", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    /*
     * 此处是检查更新是否需要 info.getVersion()是获取服务器上的版本
     */
    private boolean isNeedUpdate() {

        // Any difference counts as an update, not only a higher server value. The local side is
        // the versionCode as text, so server "12" against local "11" or "13" both return true.
        String v = info.getVersion();
        String v1 = getVersion();
        if (v.equals(v1)) {
            return false;
        } else {
            return true;
        }

    }

    /*
     * 获取当前本地apk的版本
     */
    private String getVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Gives the versionCode as text, e.g. 12 becomes "12". If the lookup throws, a fixed
            // non-numeric text is returned instead.
            return packageInfo.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "版本号未知";

    }

    /**
     * Shows a horizontal progress dialog, then a worker thread streams the apk from info's URL
     * into Downloads/hzqx.apk in 128-byte reads. Progress is the running byte total against the
     * Content-Length set as the maximum. On success, down() hands off to the main thread; an
     * IOException cancels the dialog and toasts a permission message, and other exceptions toast
     * their message.
     */
    void downFile(final String url) {
        pBar = new ProgressDialog(this);    //进度条，在下载的时候实时更新进度
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setTitle("正在下载");
        pBar.setMessage("请稍候...");
        pBar.setProgress(0);
        pBar.show();
        new Thread() {
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL myURL = new URL(info.getUrl());
                    conn = (HttpURLConnection) myURL.openConnection();
                    is = conn.getInputStream();
                    int max = conn.getContentLength(); //获取文件大小
                    pBar.setMax(max);
                    if (is == null) {
                    }else {
                        File tmpFile = new File(
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"hzqx.apk");
                        fos = new FileOutputStream(tmpFile);
                        //把数据存入路径+文件名
                        byte buf[] = new byte[128];
                        int total = 0;
                        do {
                            // The loop ends when read returns -1 at the end of the stream.
                            int numread = is.read(buf);
                            if (numread <= 0) {
                                break;
                            }
                            fos.write(buf, 0, numread);
                            total += numread;
                            //更新当前下载量
                            pBar.setProgress(total);
                        } while (true);
                    }
                    fos.flush();
                    is.close();
                    if (fos != null) {
                        fos.close();
                    }
                    conn.disconnect();
                    // Runs after the streams are closed, so the installer receives the complete
                    // file.
                    down();
                } catch (IOException e) {
                    pBar.cancel();
                    // Toast只能在主线程显示
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MainActivity.this, "程序下载数据到SD卡失败,权限不足",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MainActivity.this, e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    void down() {
        // Posted to handler1 so that cancelling the dialog and starting the installer both run on
        // the main thread.
        handler1.post(new Runnable() {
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
            // The read-permission grant lets the installer open the content URI; NEW_TASK starts
            // it in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // getUriForFile needs a provider declared with the authority packageName +
            // ".fileprovider" whose paths cover Downloads; otherwise it throws, and the message is
            // shown in the toast below.
            intent.setDataAndType(
                    FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                            "hzqx.apk")),
                    "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //注册广播接收器//
    private void registerReceiver() {
        // Listens for CONNECTIVITY_ACTION so ConnectionChangeReceiver can show its toast when the
        // device goes offline.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new ConnectionChangeReceiver();
        registerReceiver(myReceiver,intentFilter);
    }

    //取消注册广播接收器//
    private void unregisterReceiver() {
        // Releases myReceiver, the object registered in registerReceiver().
        unregisterReceiver(myReceiver);
    }

}
