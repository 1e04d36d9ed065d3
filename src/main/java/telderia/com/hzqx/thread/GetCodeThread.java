/*
 * Requests a verification code by posting the caller's data string to the DataInfo API on a
 * background thread and reports to the caller's Handler. A true result sends what 1 with a fixed
 * success text in resultText, and a false result sends what 2 with the server's resultText. An
 * empty reply or an exception sends what 2 with no bundle.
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
 * @ClassName: GetCodeThread
 * @Description: 获取验证码
 */
public class GetCodeThread extends Thread{
    private final String TAG = "GetCodeThread";
    private Handler handler;
    private String data;

    public GetCodeThread(Handler handler, String data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        // what stays 2 unless the reply says true, so an empty reply or an exception fails too.
        message.what = 2;
        try {
            String respose = HttpClient.PostUrl(Constants.BASE_URL+"/api/DataInfo",
                    data,"utf-8");
            respose = EncryptAsDoNet.decode(respose);
            if (null != respose && respose.length() > 0) {
                DebugUtil.d(TAG, respose);
                // A reply that is not JSON, or lacks result, throws into the catch and is reported
                // as failure.
                JSONObject obj = new JSONObject(respose);
                Bundle bundle = new Bundle();
                if (obj.getBoolean("result")) {
                    message.what = 1;
                    // Client-side text; any message the server returns on success is not read.
                    bundle.putString("resultText","获取成功");
                }else{
                    message.what = 2;
                    bundle.putString("resultText",obj.getString("resultText"));
                }
                message.setData(bundle);
            }
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(message);
        }
    }
}
