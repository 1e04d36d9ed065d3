/*
 * Requests a page of files from the DataInfo API on a background thread and reports to the
 * caller's Handler. On result true the bundle holds totalCount, and when the data array is
 * non-empty it also holds the Gson-parsed FileList objects as the parcelable list succ_data. On
 * result false it holds resultText with what 2, and a null or empty reply sends what 2 without a
 * bundle.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import telderia.com.hzqx.bean.FileList;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: FileListThread
 * @Description: 文件列表
 */
public class FileListThread extends Thread {
    private final String TAG = "FileListThread";
    private Handler handler;
    private String data;

    public FileListThread(Handler handler, String data)  {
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
                    // what is already 1 when totalCount and the array are parsed, so a non-numeric
                    // totalCount or a data field that is not an array throws into the catch and
                    // reaches the Handler as what 1 with no bundle.
                    message.what = 1;
                    // getString accepts either a JSON string or a number, and parseInt then needs
                    // a plain integer: "25" or 25 both give 25, while 25.0 throws.
                    bundle.putInt("totalCount", Integer.parseInt(obj.getString("totalCount")));
                    JSONArray jsonArray = new JSONArray(obj.getString("data"));
                    if (jsonArray.length() > 0){
                        ArrayList<FileList> succ_data = new ArrayList<FileList>();
                        Gson gson = new Gson();
                        FileList fileList;
                        for (int i = 0 ; i < jsonArray.length(); i ++ ) {
                            fileList = gson.fromJson(jsonArray.getString(i), FileList.class);
                            succ_data.add(fileList);
                        }
                        bundle.putParcelableArrayList("succ_data", succ_data);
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
