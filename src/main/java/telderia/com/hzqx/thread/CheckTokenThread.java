/*
 * Checks a token by posting the caller's data string to the DataInfo API on a background thread
 * and reports only pass or fail to the Handler. The message carries no data: what is 1 when the
 * decoded JSON reply has result true, and 2 for a false result, an empty reply or any exception.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONObject;

/**
 * @ClassName: CheckTokenThread
 * @Description: 检查Token
 */
public class CheckTokenThread extends Thread{
    private final String TAG = "CheckTokenThread";
    private Handler handler;
    private String data;

    public CheckTokenThread(Handler handler, String data) {
        this.handler = handler;
        this.data = data;
    }
    @Override
    public void run() {
        // Built with new rather than Message.obtain(); the one send after the try block covers
        // success and failure alike.
        Message message = new Message();
        message.what = 2;
        try {
            String respose = HttpClient.PostUrl(Constants.BASE_URL+"/api/DataInfo",
                    data,"utf-8");
            respose = EncryptAsDoNet.decode(respose);
            if (null != respose && respose.length() > 0) {
                DebugUtil.d(TAG, respose);
                JSONObject obj = new JSONObject(respose);
                Bundle bundle = new Bundle();
                if (obj.getBoolean("result")) {
                    message.what = 1;
                }
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
        handler.sendMessage(message);
    }
}
