/*
 * Settings screen with a persisted push on/off switch, the cache size with a confirm-then-clear
 * action, and an update check. The update check runs in four steps: a background thread fetches
 * UpdateInfo, handler compares it on the main thread, showUpdateDialog asks the user, and downFile
 * starts FileDownloadThread. That thread reports back through downloadHandler with codes 0 (total
 * size), 1 (progress), 2 (failure) and 3 (finished file path). info and totalSize are shared
 * between these steps, so each step relies on the previous one having set them. Two WebView-cache
 * helpers delete known database files and cache folders recursively.
 */
package telderia.com.hzqx.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import java.io.File;

import telderia.com.hzqx.R;
import telderia.com.hzqx.UpdateInfo;
import telderia.com.hzqx.UpdateInfoService;
import telderia.com.hzqx.bean.ListInfoStateManage;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.thread.FileDownloadThread;
import telderia.com.hzqx.uitl.CommonUtils;
import telderia.com.hzqx.uitl.FileUtils;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.VersionUtil;
import telderia.com.hzqx.view.SwitchView;

/**
 * 设置页
 */
public class SettingActivity extends SuperActivity implements View.OnClickListener {
    private RelativeLayout clearlayout, checklayout;
    SwitchView pushSwitch;
    private TextView sizeTv, checkTv;
    private UpdateInfo info;
    /**
     * Total download size in bytes, set by message code 0 and used as the divisor for later
     * progress messages.
     */
    private int totalSize = 0;

    /**
     * Appended to the app's files directory to find one of the folders that clearWebViewCache
     * removes.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        TAG = "SettingActivity";
        setActivityTitle("设置");

        pushSwitch = (SwitchView) findViewById(R.id.push_switch);//推送开关
        clearlayout = (RelativeLayout) findViewById(R.id.setting_clearapp);
        sizeTv = (TextView) findViewById(R.id.app_size);
        checklayout = (RelativeLayout) findViewById(R.id.setting_checkversion);
        checkTv = (TextView) findViewById(R.id.app_version);

        // The switch defaults to on when the "push_switch" preference was never written.
        pushSwitch.setSwitchState(sp.getBoolean("push_switch", true));
        pushSwitch.setOnSwitchButtonChangeListener(new SwitchView.SwitchButonChangeListener() {

            @Override
            public void onSwitchButtonChange(boolean isChecked) {
                if(isChecked){
                    JPushInterface.resumePush(context);
                }else{
                    JPushInterface.stopPush(context);
                }
                // The choice is saved after the push service has been resumed or stopped, so the
                // switch matches the service on the next launch.
                sp.edit().putBoolean("push_switch", isChecked).commit();
            }
        });

        // 当前版本
        checkTv.setText("当前版本:V" + VersionUtil.getVerName(this));
        File file = new File(ApplicationGlobal.cachePath);
        try {

            // Any failure while measuring is only logged and leaves sizeTv with its layout text.
            long size = FileUtils.getFileSize(file);
            if (size != 0) {
                String fsize = FileUtils.FormetFileSize(size);
                sizeTv.setText(fsize);
            } else {
                sizeTv.setText("0K");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        clearlayout.setOnClickListener(this);
        checklayout.setOnClickListener(this);

    }

    // 更新客户端
    private void CheckCientVersion() {
        // The network fetch runs off the main thread, and the result reaches the UI through
        // handler. If the fetch throws, no message is sent and the user sees nothing.
        new Thread() {
            public void run() {
                try {
                    UpdateInfoService service = new UpdateInfoService(SettingActivity.this);
                    info = service.getUpDateInfo();
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Any difference counts as an update, not only a higher number: server "12" against local
     * versionCode 11 returns true, and so would "10". If info is still null, the exception is
     * caught and the method returns false.
     */
    private boolean isNeedUpdate() {
        try {

            String current = getVersion();
            if (!info.getVersion().equals(current))
                return true;
            return false;
        } catch (Exception ee) {
            return false;
        }
    }

    /**
     * Returns versionCode, not versionName, as a string so it can be compared with the server's
     * version text.
     */
    private String getVersion() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            String version = packInfo.versionCode + "";
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "版本号未知";
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread and
     * may show dialogs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isNeedUpdate()) {
                showUpdateDialog();
            } else {

                ProgressDialogUtil.showAlertDialogFour(context, "没有检测到新版本",new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }
                );

            }
        }

    };


    /* 弹出对话框通知用户更新程序 */
    private void showUpdateDialog() {
        // The dialog is not cancelable, so it closes only through one of its two buttons.
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setIcon(android.R.drawable.ic_dialog_info);
        builer.setTitle("版本升级");
        builer.setMessage("检测到新版本,确定要升级吗?");
        builer.setCancelable(false);
        builer.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The download only starts when external storage is mounted; otherwise a toast is
                // shown and nothing else happens.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    downFile(info.getUrl());


                } else {
                    Toast.makeText(SettingActivity.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builer.setNegativeButton("稍后", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //关闭对话框
            }
        });
        builer.create().show();
    }

    void downFile(final String url) {

        // The file is saved as applacation_name + ".apk", and every result comes back through
        // downloadHandler.
        new FileDownloadThread(downloadHandler, url, ApplicationGlobal.applacation_name + ".apk", "").start();

        ProgressDialogUtil.showPrograssDialog(this, false);

        ProgressDialogUtil.setMessage("新版本下载中....");

    }


    /**
     * Codes from FileDownloadThread: 3 closes the dialog and opens the saved file from "FilePath";
     * 0 stores "fileSize"; 2 closes the dialog and shows an error toast; 1 updates the percentage.
     */
    private Handler downloadHandler = new Handler()

    {
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();

            if (3 == msg.what) {
                ProgressDialogUtil.dismiss();
                String path = bundle.getString("FilePath");
                FileUtils.openFile(SettingActivity.this, new File(path));

            } else if (msg.what == 0) {

                totalSize = bundle.getInt("fileSize");

            } else if (2 == msg.what) {
                ProgressDialogUtil.dismiss();
                CommonUtils.showErrMessageToast(SettingActivity.this, bundle, "新版本下载失败!");
            } else if (1 == msg.what)

            {

                int downLoadFileSize = bundle.getInt("downLoadFileSize");

                // For example, 512 of 2048 bytes gives 0.25, which becomes 25 percent. This needs
                // code 0 to arrive first, because totalSize starts at 0.
                float num = (float) downLoadFileSize / (float) totalSize;

                int result = (int) (num * 100);

                ProgressDialogUtil.setProgress(result);
            }


            super.handleMessage(msg);
        }

        ;
    };


    public void onClick(View v) {
        switch (v.getId()) {
            // 版本检查
            case R.id.setting_checkversion:
                CheckCientVersion();
                break;
            // 清除程序缓冲
            case R.id.setting_clearapp:

                // The negative and positive callbacks are given in the same order as the "否" and
                // "是" labels, and only "是" clears anything.
                ProgressDialogUtil.showAlertDialog(this, "友情提示", "是否清理程序缓存?", "否", "是",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ProgressDialogUtil.dismiss();
                            }
                        }
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProgressDialogUtil.dismiss();
                                // After clearing, the size is measured again, so the label shows
                                // whatever is left rather than assuming zero.
                                FileUtils.clearCache(new File(ApplicationGlobal.cachePath));

                                File file = new File(ApplicationGlobal.cachePath);
                                try {

                                    long size = FileUtils.getFileSize(file);
                                    if (size != 0) {
                                        String fsize = FileUtils.FormetFileSize(size);
                                        sizeTv.setText(fsize);
                                    } else {
                                        sizeTv.setText("0K");
                                    }

                                    // 发送广播
                                    MyApplication.getAppInstance().sendBroadcast(new Intent("clearCache"));
                                    ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).deleteAllChannel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                break;


            default:
                break;
        }
    }

    /**
     * 清除WebView缓存
     */
    public void clearWebViewCache() {

        //WebView 缓存文件
        try {
        // deleteDatabase only returns false when the database does not exist, so missing files are
        // not an error.
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
       } catch (Exception e) {
            e.printStackTrace();
        }
        // One folder is under the internal files directory and one under the cache directory; each
        // is deleted only if it exists.
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);

        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");


        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * 递归删除 文件/文件夹
     *
     * @param file
     */
    public void deleteFile(File file) {

        // Files are deleted first and directories are emptied recursively before they are deleted,
        // because File.delete does not remove a directory that still has contents. A missing path
        // is only logged.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }
}
