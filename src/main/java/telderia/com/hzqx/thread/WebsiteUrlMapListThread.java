/*
 * Runs one DataInfo request on a worker thread and hands the outcome to the given handler as a
 * single Message. The data string is posted as the body unchanged, and the reply is decoded with
 * EncryptAsDoNet before it is read as JSON. A true result flag sets what to 1 and, when the data
 * array is non-empty, stores the array as a list of WebsiteMapUrlList beans under succ_data. A
 * false flag stores the resultText message instead. An empty reply or an exception keeps what at
 * 2.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telderia.com.hzqx.bean.WebsiteMapUrlList;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebsiteUrlMapListThread extends Thread {
    private final String TAG = "WebsiteUrlMapListThread";
    private String data;
    private Handler handler;

    public WebsiteUrlMapListThread(Handler handler, String data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        // Default failure code; only a decoded reply whose result is true changes it.
        msg.what = 2;
        HashMap<String, String> map = new HashMap<String, String>();
        // A pair with an empty value or with no '=' gets an empty value.
        String[] kva = data.split("&");
        for (String kv : kva) {
            String[] pairs = (kv + "=").split("=", -1);
            map.put(pairs[0], pairs[1]);
        }
        String requestUrl = Constants.BASE_URL + "/api/DataInfo";
        try {
            String result = HttpClient.PostUrl(requestUrl, data, "utf-8");
            String strWeb = EncryptAsDoNet.decode(result);
            // A null or empty decoded reply skips parsing, and the handler gets what 2 with no
            // bundle.
            if (strWeb != null && strWeb.length() > 0) {
                DebugUtil.d(TAG, strWeb);
                JSONObject jsonObject = new JSONObject(strWeb);
                Bundle bundle = new Bundle();
                // getBoolean throws when result is missing or not a boolean, so a malformed reply
                // is reported as failure through the catch.
                if (jsonObject.getBoolean("result")) {
                    msg.what = 1;
                    // data is read as text and parsed again, which accepts both a nested array and
                    // a string containing array JSON.
                    JSONArray arr = new JSONArray(jsonObject.getString("data"));
                    // With zero elements the message still says success but carries no succ_data
                    // key.
                    if (arr.length() > 0) {
                        List<WebsiteMapUrlList> succ_data = new ArrayList<WebsiteMapUrlList>();
                        Gson gson = new Gson();
                        for (int i = 0; i < arr.length(); i++) {
                            String userDataJson = arr.getString(i);
                            WebsiteMapUrlList typeBean = gson.fromJson(userDataJson, WebsiteMapUrlList.class);
                            succ_data.add(typeBean);
                        }
                        bundle.putParcelableArrayList("succ_data", (ArrayList<? extends Parcelable>) succ_data);
                    }
                } else {
                    bundle.putString("resultText", jsonObject.getString("resultText"));
                }
                msg.setData(bundle);
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            // The failure message is still delivered, so the handler is never left without a reply
            // after an exception.
            handler.sendMessage(msg);
        }
    }

}
