/*
 * Loads home-page ad entries from the DataInfo endpoint on its own thread and reports to the
 * handler. Any non-empty decoded reply is treated as success: the result flag is never read and
 * what becomes 1. "succ_data" holds HomeADInfoList items when data is a non-empty array, and
 * resultText holds the whole decoded reply.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import telderia.com.hzqx.bean.HomeADInfoList;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：获取首页广告
 *
 */
public class HomeADListThread extends Thread {
	private final String TAG = "HomeADListThread";
	private Handler handler;
	/**
	 * Request body, posted unchanged. It must be non-null because the split runs before the try.
	 */
	private String data;

	public HomeADListThread(Handler handler, String data) {
		this.handler = handler;
		this.data = data;
	}

	@Override
	public void run() {
		Message m = Message.obtain();
		m.what = 2;
        Map<String, String> mapRequest = new HashMap<String, String>();
		// A pair with an empty value or with no '=' gets an empty value.
		String[] arrRequestDataStr = data.split("&");
		for (String strPair : arrRequestDataStr) {
			mapRequest.put(strPair.split("=")[0], (strPair + "=").split("=", -1)[1]);
		}
		try {
			// 1、获取
			String url = Constants.BASE_URL + "/api/DataInfo";
			String result = HttpClient.PostUrl(url, data, "utf-8");
			result = EncryptAsDoNet.decode(result);
			if (result != null && result.length() > 0) {
				DebugUtil.d(TAG, result);
				// 2、转换json
				JSONObject jsonObj = new JSONObject(result);
				Bundle bd = new Bundle();
			// There is no result check, so a reply that lacks a data array throws after this line
			// and reaches the handler as 1 with no bundle.
			m.what = 1;
			JSONArray temp = new JSONArray(jsonObj.getString("data"));
			if(temp.length()>0){
				ArrayList<HomeADInfoList> list = new ArrayList<HomeADInfoList>();
				Gson gson = new Gson();
				for(int i=0;i<temp.length();i++){
					HomeADInfoList data = gson.fromJson(temp.getString(i), HomeADInfoList.class);
					list.add(data);
				}
				bd.putParcelableArrayList("succ_data", list);
			}
			// This is the full decoded JSON text, not a server message.
			bd.putString("resultText", result);
				m.setData(bd);
			}
			handler.sendMessage(m);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(m);
		}
	}
}
