/*
 * Installs itself as the process-wide uncaught-exception handler. On a crash it gathers app and
 * device details and the formatted stack trace, uploads them, and then passes the crash to the
 * handler that was the default before it. create builds the single instance, and building it
 * registers it. uncaughtException fills the string fields through savePhoneInfo and
 * FormatStackTrace, then sendCrash reads those same fields to build its parameters, so the fields
 * must be filled before sendCrash runs.
 */
package telderia.com.hzqx.consts;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import telderia.com.hzqx.thread.GetCrashThread;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.NetUtil;

public class MyExceptionHandler implements Thread.UncaughtExceptionHandler{
    private static MyExceptionHandler instance;
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private String TAG = "MyExceptionHandler";
    private Context mContext;
    public boolean openUpload = true;

    /**
     * Report fields start as empty text, so a value that was never collected is sent as empty
     * text; systemCategory is fixed.
     */
    private String stackTrace = "";
    private String message = "";
    private String type = "";
    private String Ip = "";
    private String appVersion = "";
    private String systemVersion = "";
    private String systemCategory = "android";
    private String moblie = "";
    private String network = "";

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i = msg.what;
        }
    };
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();

    private MyExceptionHandler(Context ctx) {
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Keeps the application context rather than the caller's, since this object stays
        // registered for the life of the process.
        this.mContext = ctx.getApplicationContext();
    }
    /**
     * Only the first call creates and registers the handler; later calls return that instance and
     * ignore their context. synchronized stops two threads from both constructing and registering
     * one.
     */
    public static synchronized MyExceptionHandler create(Context ctx) {
        if(instance == null){
            instance = new MyExceptionHandler(ctx);
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {

            //获取手机信息及异常信息
            savePhoneInfo();
            // Takes the simple class name from the first line of the trace. For
            // "java.lang.IllegalStateException: bad state" the text before the first colon is
            // "java.lang.IllegalStateException", from its last dot on it is
            // ".IllegalStateException", and dropping the dot leaves "IllegalStateException". If
            // there is no colon or no dot, substring throws and the catch skips the upload.
            stackTrace = FormatStackTrace(ex);
            String s = stackTrace.substring(0,stackTrace.indexOf(":"));
            type = s.substring(s.lastIndexOf("."),s.length());
            type = type.substring(1,type.length());
            // A null message becomes empty text because String.replace in sendCrash throws on a
            // null replacement.
            message = ex.getMessage() != null ? ex.getMessage() : "";
            Ip = DeviceUtil.getIMSI(mContext);
            network = NetUtil.GetNetworkType(mContext);
            //上传信息
            sendCrash();
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            // The toast and the hand-off run even when collecting or sending failed. A toast needs
            // a message loop, which a worker thread may lack.
            if (Looper.myLooper() != null) {
                Toast.makeText(mContext, "很抱歉，程序出错，即将退出:\r\n"+ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
            if (mDefaultCrashHandler != null) {
                mDefaultCrashHandler.uncaughtException(thread, ex);
            } else {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Writes the trace through printStackTrace into a StringWriter, so the text matches what
     * printStackTrace prints, causes included; a null throwable gives empty text.
     */
    public static String FormatStackTrace(Throwable t) {

        if (t == null)
            return "";
        // The fallback is kept only if writing the trace throws; it is the array's default
        // toString, not the frames.
        String str = t.getStackTrace().toString();
        try {
            java.io.Writer writer = new java.io.StringWriter();
            java.io.PrintWriter pw = new java.io.PrintWriter(writer);
            t.printStackTrace(pw);
            pw.flush();
            writer.flush();
            str = writer.toString();
            pw.close();
            writer.close();
        } catch (IOException e) {

            e.printStackTrace();


        }
        catch (Exception ex) {
        }
        return str;
    }

    /**
     * 发送请求
     */
    private void sendCrash() {


        //参数
        String paramsWithOutEncry = "StackTrace={StackTrace}@|@Message={Message}@|@Type={Type}@|@Ip={Ip}@|@appVersion={appVersion}@|@systemVersion={systemVersion}@|@systemCategory={systemCategory}@|@moblie={moblie}@|@network={network}".replace("{StackTrace}",stackTrace)
                .replace("{Message}", message)
                .replace("{Type}", type)
                .replace("{Ip}", Ip)
                .replace("{appVersion}", appVersion)
                .replace("{systemVersion}", systemVersion)
                .replace("{systemCategory}", systemCategory)
                .replace("{moblie}", moblie)
                .replace("{network}", network);

        // The plain text is key=value pairs joined by "@|@" in a fixed order, from StackTrace
        // through network. It is encrypted as one piece and then wrapped by generateBaseData.
        String paramsString = EncryptAsDoNet.encryptAsDoNet(paramsWithOutEncry);
        String params = HttpClient.generateBaseData(paramsString);


        // Appended after encryption, so the app type stays outside the encrypted part.
        params += "&apptype=android";

        // The upload runs on its own thread, and the handler does nothing with the reply. The
        // crash waits for it (3 s at most) before the earlier handler ends the process.
        GetCrashThread getThread = new GetCrashThread(handler, params);
        getThread.start();
        try {
            // An interrupt ends the wait early and crash handling carries on.
            getThread.join(3000);
        } catch (InterruptedException e) {
        }
    }
    /**
     * 收集设备参数信息
     * @throws PackageManager.NameNotFoundException
     */
    private void savePhoneInfo() throws PackageManager.NameNotFoundException{
        PackageManager pm = mContext.getPackageManager();
        // NameNotFoundException goes up to uncaughtException, whose catch then skips the rest of
        // the collection and the upload.
        PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        appVersion = pi.versionName;
        systemVersion = android.os.Build.VERSION.RELEASE;
        // The device is sent as the manufacturer and the model joined by one space.
        moblie = Build.MANUFACTURER+" "+android.os.Build.MODEL;
    }


    private String getDataTime(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date());
    }
}
