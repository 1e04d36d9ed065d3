/*
 * Submits feedback by posting the caller's form-encoded data string to the DataInfo API on a
 * background thread and reports the result to the caller's Handler. The decoded reply's result
 * flag decides what: 1 on true with an empty bundle, 2 on false with the server's resultText. A
 * null or empty reply sends what 2 with no bundle, and an exception is logged and sends the same
 * default message.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONObject;

/**
 * @ClassName: FeedBackThread
 * @Description: 意见反馈
 */
public class FeedBackThread extends Thread{
    private final String TAG = "FeedBackThread";
    private Handler handler;
    private String data;

    public FeedBackThread(Handler handler, String data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        message.what = 2;
        HashMap<String,Object> params = new HashMap<String,Object>();
        String[] dataList = data.split("&");
        for (String keyvale:dataList){
            // The value is the text between the first and second "=", and a missing value becomes
            // "": "msg=hi" gives "hi", a bare "msg" gives "".
            params.put(keyvale.split("=")[0],(keyvale + "=").split("=", -1)[1]);
        }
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
                }else{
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
