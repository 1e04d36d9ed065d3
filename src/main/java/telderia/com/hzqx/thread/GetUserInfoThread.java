/*
 * Fetches user records from the DataInfo endpoint on its own thread and reports to the handler.
 * resultText carries the UserInfo list when the result flag is true and the array is non-empty,
 * and the server's text when the flag is false. The receiver must therefore check what before
 * reading it. An empty reply, or an exception before success, arrives as 2 with no bundle.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;

import telderia.com.hzqx.bean.UserInfo;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：获取用户信息
 *
 */
public class GetUserInfoThread extends Thread {
	private final String TAG = "GetUserInfoThread";
	private Handler handler;
	private String data;

	public GetUserInfoThread(Handler handler, String data) {
		this.handler = handler;
		this.data = data;
	}

	@Override
	public void run() {
		Message m = Message.obtain();
		m.what = 2;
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
					// getJSONArray needs data to be a real JSON array, not text holding one.
					// Anything else throws, and the handler then gets 1 with no bundle.
					JSONArray temp = jsonObj.getJSONArray("data");
					if(temp!=null&&temp.length()>0) {
						ArrayList<UserInfo> list = new ArrayList<UserInfo>();
						Gson gson = new Gson();
						for (int i = 0; i < temp.length(); i++) {
							UserInfo data = gson.fromJson(temp.getString(i), UserInfo.class);
							list.add(data);
						}
						bd.putParcelableArrayList("resultText", list);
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
