/*
 * Loads TenderNoticeList items from the DataInfo endpoint on its own thread and hands the handler
 * one Message. A true result flag sends what 1 with "totalCount" and, when the data array is
 * non-empty, "succ_data". A false flag sends 2 with "resultCode" and "resultText". An empty reply,
 * or an exception before success, sends 2 with no bundle.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import telderia.com.hzqx.bean.TenderNoticeList;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：获取信息数据
 *
 */
public class GetInfoListThread extends Thread {
	private final String TAG = "GetInfoListThread";
	private Handler handler;
	/**
	 * Sent as the body unchanged. It must be non-null because the split runs outside the try.
	 */
	private String data;

	public GetInfoListThread(Handler handler, String data) {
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
				Boolean bl = jsonObj.getBoolean("result");
				if (bl) {
					m.what = 1;
					// The count is read as text and then parsed, so "totalCount": 25 gives 25. A
					// non-numeric value throws here, and the handler then gets 1 with no bundle.
					bd.putInt("totalCount",Integer.parseInt(jsonObj.getString("totalCount")));
					JSONArray temp = new JSONArray(jsonObj.getString("data"));
					if(temp.length()>0){
						ArrayList<TenderNoticeList> list = new ArrayList<TenderNoticeList>();
						Gson gson = new Gson();
						for(int i=0;i<temp.length();i++){
							// Inside the loop this local data shadows the request field.
							TenderNoticeList data = gson.fromJson(temp.getString(i), TenderNoticeList.class);
							list.add(data);
						}
						bd.putParcelableArrayList("succ_data", list);
					}
				} else {
					// A missing or non-numeric resultCode throws, so the handler gets 2 with no
					// bundle.
					bd.putInt("resultCode",Integer.parseInt(jsonObj.getString("resultCode")));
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
