/*
 * Loads the customer service list from the DataInfo API on a background thread and passes it to
 * the caller's Handler. The request string is posted as is, and the reply is decoded with
 * EncryptAsDoNet and parsed as JSON. On result true the data field is read as a string and
 * reparsed as a JSON array whose elements Gson turns into CustomerServiceList objects, delivered
 * as the parcelable list succ_data; on result false the bundle holds resultText and what stays 2.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import telderia.com.hzqx.bean.CustomerServiceList;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: CustomerServiceListThread
 * @Description: 客户服务列表Thread
 */
public class CustomerServiceListThread extends Thread{
    private final String TAG = "CustomerServiceListThread";
    private Handler handler;
    private String data;

    public CustomerServiceListThread(Handler handler, String data) {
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
                    // Set before parsing the array, so a malformed data field lands in the catch
                    // and is still sent with what 1 and no bundle.
                    message.what = 1;
                    JSONArray jsonArray = new JSONArray(obj.getString("data"));
                    // No succ_data key is added for an empty array; callers see success with a
                    // bundle that lacks the list.
                    if (jsonArray.length() > 0){
                        ArrayList<CustomerServiceList> succ_data = new ArrayList<CustomerServiceList>();
                        Gson gson = new Gson();
                        CustomerServiceList customerServiceList;
                        for (int i = 0 ; i < jsonArray.length(); i ++ ) {
                            // Each element is fetched as its JSON text and parsed separately, so
                            // one element Gson cannot parse aborts the whole list through the
                            // catch.
                            customerServiceList = gson.fromJson(jsonArray.getString(i), CustomerServiceList.class);
                            succ_data.add(customerServiceList);
                        }
                        bundle.putParcelableArrayList("succ_data",succ_data);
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
