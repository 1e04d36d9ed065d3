/*
 * Exposes native phone features to the page shown in MainActivity's WebView, which registers an
 * instance under the JavaScript name AndroidWebView so page scripts can call the methods marked
 * @JavascriptInterface. The calls cover app version and device info, JPush registration and push
 * toggling, dialing, sharing, opening or downloading links, and starting the file, login and QR
 * scan screens. Every action starts its activity from the stored Context, so that Context must be
 * able to launch activities.
 */
package telderia.com.hzqx;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.net.URLEncoder;

import telderia.com.hzqx.bean.Files;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.ui.activity.LoginActivity;
import telderia.com.hzqx.ui.activity.MyFileActivity;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.uitl.DownLoadUtil;
import telderia.com.hzqx.uitl.FileUtil;
import telderia.com.hzqx.uitl.Tool;
import telderia.com.hzqx.zxing.CaptureActivity;

public class JsInterface {  //供WebView调用原生方法的类
    private WebView webview;
    private Context mContext;

    /**
     * Holds the Context used for every intent and package lookup, and the WebView this interface
     * is attached to.
     */
    public JsInterface(Context mContext,WebView webview) {
        this.mContext = mContext;
        this.webview=webview;
    }

    //JavaScript调用此方法分享
    @JavascriptInterface
    public void showInfoFromJsOld(String from,String msg,String type) {
        String str="";
        try{
            // Percent-encodes the type so that characters such as & or spaces cannot break the
            // query string; if encoding throws, the raw type is kept.
            type=URLEncoder.encode(type,"utf-8");
        }catch (Exception e){

        }
        // Builds the share text from the sender, the notice_url link and the query. For example,
        // msg 42 and type "a b" give id=42&type=a+b, then the app name is appended and the result
        // goes to the share chooser.
        str=from + " 点击链接查看:"+mContext.getString(R.string.notice_url)+ "id="+msg +"&type="+type;
        shareText(str+" "+mContext.getString(R.string.app_name));
    }
    @JavascriptInterface
    public String getVersionName() {
        // Stays empty if the package lookup throws.
        String versionName = "";
        try {
            versionName=mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;

        } catch (Exception e) {
        }
        return versionName;
    }

    @JavascriptInterface
    public int getVersionCode() {
        // Stays 0 if the package lookup throws.
        int versionCode = 0;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    @JavascriptInterface
    public String getRegistrationID(){
        return JPushInterface.getRegistrationID(mContext);
    }
    @JavascriptInterface
    public boolean stopPush() {
        // Reports the state after the stop call, so true means push is now stopped.
        JPushInterface.stopPush(mContext);
        return JPushInterface.isPushStopped(mContext);
    }
    @JavascriptInterface
    public boolean resumePush(){
        // True when push is running after the resume call, the inverse of isPushStopped.
        JPushInterface.resumePush(mContext);
        return !JPushInterface.isPushStopped(mContext);
    }
    @JavascriptInterface
    public boolean isPushStopped(){
        return JPushInterface.isPushStopped(mContext);
    }

    @JavascriptInterface
    public boolean PhoneCall(String telno){
        // Opens the dialer with the number filled in rather than placing the call. NEW_TASK lets
        // the start work from a non-activity Context, and the method returns true whatever the
        // number is.
        Intent intent = new Intent("android.intent.action.DIAL",  Uri.parse("tel:" + telno));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return true;
    }

    @JavascriptInterface
    public String getAndroidSystemInfo(){
        try{
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            String appType="emedapp_android";
            String appVersion=packageInfo.versionName;
            String deviceType="android";
            String deviceModel=android.os.Build.MODEL;
            String deviceOS=android.os.Build.VERSION.RELEASE;
            TelephonyManager tm= (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
            String deviceId=tm.getDeviceId();
            String registerID=getRegistrationID();

            String systemInfoFormat="{\"deviceInfo\":[{\"registerID\":\"%s\",\"appType\":\"%s\",\"appVersion\":\"%s\",\"deviceModel\":\"%s\",\"deviceType\":\"%s\",\"deviceVersion\":\"%s\",\"deviceID\":\"%s\"}]}";
            // Arguments follow the key order of the format: registerID, appType, appVersion,
            // deviceModel, deviceType, deviceVersion, deviceID. The result is one JSON object
            // holding a single-element deviceInfo array.
            String systemInfo=String.format(systemInfoFormat,registerID,appType,appVersion,deviceModel,deviceType,deviceOS,deviceId);
            return systemInfo;
        }catch (Exception ex){
            // On any failure the page receives the exception message instead of JSON, so callers
            // must tolerate a non-JSON string.
            return ex.getMessage();
        }
    }

    @JavascriptInterface
    public boolean addMsgtoList(String msg){
        //TODO:消息存取未完成
        return true;
    }

    /**
     * Wraps the text in a plain-text ACTION_SEND intent shown through a chooser; showInfoFromJsOld
     * sends its link text here.
     */
    public void shareText(String info) {           //系统分享
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.putExtra(Intent.EXTRA_TEXT, info);
        share_intent.setType("text/plain");
        mContext.startActivity(Intent.createChooser(share_intent, "分享到"));
    }

    @JavascriptInterface
    public void openBrowser(String url){      //打开浏览器并指定资源链接
      if(url.toLowerCase().contains("&detail=downfile")){  //进行文件下载
          url=url.replaceAll("(?i)&detail=downfile","");
          String filename= FileUtil.GetFileNameFromUrl(url);
          if(url==null||url.equals("")){
              return;
          }
          //判断sdcard状态
          if(!DeviceUtil.checkSDCardReady()){
              // Without ready storage the link is handed to the system viewer instead of being
              // downloaded.
              Uri uri = Uri.parse(url);
              Intent intent = new Intent(Intent.ACTION_VIEW, uri);
              mContext.startActivity(intent);
              return;
          }
          // A file with that name already under Constants.ROOT_FILE_PATH is not downloaded again;
          // MyFileActivity is opened with its url and filename instead.
          if(new File(Constants.ROOT_FILE_PATH+"/"+filename).exists()){
             //跳转我的文档
              Intent intent = new Intent(mContext, MyFileActivity.class);
              intent.putExtra("url",url);
              intent.putExtra("filename",filename);
              mContext.startActivity(intent);
          }else{
              //下载文件
              long id = DownLoadUtil.DownLoadFile(mContext,url,filename);
              // Records the download under the id returned by DownLoadUtil in MyFileActivity's
              // static downloadfiles map, so that activity can match a finished download id to its
              // URL and name.
              MyFileActivity.downloadfiles.put(id, new Files(id, url, filename, 0));
          }

      }else{
        // Other links open in an external app; a failure such as no app handling the scheme is
        // shown as a toast.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        }catch(Exception ex){
            Toast.makeText(mContext,ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }
    }

    @JavascriptInterface
    public void showMyFile(){

        Intent intent = new Intent(mContext, MyFileActivity.class);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void LogOut(){
        // An empty GUID in shared preferences means no logged-in user. Logging out clears the GUID
        // and opens LoginActivity with isFirst=1; otherwise a toast says the user has not logged
        // in.
        if (!MyApplication.getSharePre().getString(ApplicationGlobal.GUID,"").equals("")){
            MyApplication.getSharePre().edit().putString(ApplicationGlobal.GUID,"").apply();
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("isFirst",1);
            mContext.startActivity(intent);
        }else{
            Tool.initToast(mContext,"您还有没有登录");
        }

    }

    @JavascriptInterface
    public void ScanQR() {              //扫描二维码
        // Only starts the scanner screen; any scan result is handled by CaptureActivity, not
        // returned to the page.
        Intent intent = new Intent(mContext,CaptureActivity.class);
        mContext.startActivity(intent);
    }
}
