/*
 * Fetches advertisement images from the DataInfo API on a background thread and returns them to
 * the caller's Handler. On a true result the reply's data field is read as a JSON array and each
 * element is parsed with Gson into an AdImg. The list is stored under the key resultText, the same
 * key that carries the server's text on a false result, so receivers must read it according to
 * what.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;

import telderia.com.hzqx.bean.AdImg;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: GetAdImgThread
 * @Description: 获取AdImg
 */
public class GetAdImgThread extends Thread{
    private final String TAG = "GetAdImgThread";
    private Handler handler;
    private String data;

    public GetAdImgThread(Handler handler, String data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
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
                    // getJSONArray needs data to be an actual JSON array and throws JSONException
                    // otherwise, so a missing data field reaches the catch with what already 1 and
                    // no bundle attached.
                    JSONArray jsonArray =  obj.getJSONArray("data");
                    // An empty array leaves no list in the bundle.
                    if (jsonArray != null && jsonArray.length() > 0){
                        ArrayList<AdImg> list = new ArrayList<AdImg>();
                        Gson gson = new Gson();
                        AdImg adImg;
                        for (int i = 0 ; i < jsonArray.length(); i ++ ) {
                            adImg = gson.fromJson(jsonArray.getString(i), AdImg.class);
                            list.add(adImg);
                        }
                        bundle.putParcelableArrayList("resultText",list);
                    }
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
