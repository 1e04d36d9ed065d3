/*
 * Posts the given form-encoded string to the DataInfo endpoint off the main thread, decodes the
 * reply with EncryptAsDoNet and reports back to the handler in one Message. The message's what
 * becomes 1 only when the decoded JSON has result true. In that case each element of its data
 * array is parsed by Gson into a WebsiteUrlList, and the list is stored under succ_data. When
 * result is false, the server's resultText is stored instead. An empty reply or any exception
 * leaves what at 2.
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

import telderia.com.hzqx.bean.WebsiteUrlList;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebsiteUrlListThread extends Thread {
    private final String TAG = "WebsiteUrlListThread";
    private String data;
    private Handler handler;

    public WebsiteUrlListThread(Handler handler, String data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        // Starting at 2 means every path that never reaches the success branch reports failure,
        // including a thrown exception.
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
            if (strWeb != null && strWeb.length() > 0) {
                DebugUtil.d(TAG, strWeb);
                JSONObject jsonObject = new JSONObject(strWeb);
                Bundle bundle = new Bundle();
                if (jsonObject.getBoolean("result")) {
                    msg.what = 1;
                    // getString also returns the text of a nested array, so data may arrive either
                    // as a JSON array or as a string holding one.
                    JSONArray arr = new JSONArray(jsonObject.getString("data"));
                    // An empty array still yields what 1 but no succ_data key, so a receiver must
                    // treat a missing key as an empty list.
                    if (arr.length() > 0) {
                        List<WebsiteUrlList> succ_data = new ArrayList<WebsiteUrlList>();
                        Gson gson = new Gson();
                        for (int i = 0; i < arr.length(); i++) {
                            String userDataJson = arr.getString(i);
                            WebsiteUrlList typeBean = gson.fromJson(userDataJson, WebsiteUrlList.class);
                            succ_data.add(typeBean);
                        }
                        bundle.putParcelableArrayList("succ_data", (ArrayList<? extends Parcelable>) succ_data);
                    }
                } else {
                    // getString throws if resultText is absent, which lands in the catch with what
                    // 2 and no bundle.
                    bundle.putString("resultText", jsonObject.getString("resultText"));
                }
                msg.setData(bundle);
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            // Sending from the catch means the handler hears back even when the request, decoding
            // or parsing throws.
            handler.sendMessage(msg);
        }
    }

}
