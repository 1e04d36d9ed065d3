/*
 * Fetches a collection list on its own thread when started: run posts the request string to the
 * DataInfo endpoint, decodes the reply, reads its JSON and reports to the handler through one
 * Message. what 1 means the result flag was true, and "succ_data" then holds the parsed
 * MyCollectList items. what 2 means failure, with the server's resultText when it sent one.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import telderia.com.hzqx.bean.MyCollectList;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：收藏
 *
 */
public class GetCollectThread extends Thread {
	private final String TAG = "GetCollectThread";
	private Handler handler;
	/**
	 * Posted as the request body unchanged. It must be non-null, since the split below runs before
	 * the try and would end the thread with no message.
	 */
	private String data;

	public GetCollectThread(Handler handler, String data) {
		this.handler = handler;
		this.data = data;
	}

	@Override
	public void run() {
		Message m = Message.obtain();
		// Failure is the default, so an empty or null decoded reply is sent as 2 with no bundle.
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
				Boolean bl = jsonObj.getBoolean("result");
				if (bl) {
					// This is set before the list is parsed, so an exception from here on still
					// reaches the handler as 1, but with no bundle.
					m.what = 1;
					JSONArray temp = new JSONArray(jsonObj.getString("data"));
					// An empty array adds no "succ_data" key, so a receiver reading it gets null.
					if(temp.length()>0){
						ArrayList<MyCollectList> list = new ArrayList<MyCollectList>();
						Gson gson = new Gson();
						for(int i=0;i<temp.length();i++){
							MyCollectList myCollectList = gson.fromJson(temp.getString(i), MyCollectList.class);
							list.add(myCollectList);
						}
						bd.putParcelableArrayList("succ_data", list);
					}
				} else {
					bd.putString("resultText", jsonObj.getString("resultText"));
				}
				m.setData(bd);
			}
			handler.sendMessage(m);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(m);
		}
	}



}
