/*
 * Fetches a list of WebsiteListInfo records on a background thread and reports it to a Handler.
 * run posts data to the DataInfo endpoint, decodes and parses the reply, and sends one Message. It
 * is what 1 with the rows under succ_data on a true result flag, or 2 with the server's
 * resultText.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import telderia.com.hzqx.bean.WebsiteListInfo;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebsiteUrlInfoListThread extends Thread{
	private final String TAG = "WebsiteUrlInfoListThread";
	private Handler handler;
	private String data;
	public WebsiteUrlInfoListThread(Handler handler, String data) {
		this.handler = handler;
		this.data = data;
	}
	
	@Override
	public void run() {
		Message message = Message.obtain();
		// Stays 2 for an empty reply or an exception before the flag is read, with no bundle.
		message.what = 2;
		HashMap<String, String> params = new HashMap<>();
		String[] datas = data.split("&");
		for (String string : datas) {
			params.put(string.split("=")[0], (string + "=").split("=", -1)[1]);
		}
		try {
			String result = EncryptAsDoNet.decode(HttpClient.PostUrl(Constants.BASE_URL + "/api/DataInfo", data, "utf-8"));
			if (result != null && result.length() > 0) {
				DebugUtil.d(TAG, result);
				JSONObject annData = new JSONObject(result);
				Bundle bundle = new Bundle();
				if(annData.getBoolean("result")){
					// Set before the array is parsed, so a failure there still arrives as 1.
					message.what = 1;
					JSONArray annComment = new JSONArray(annData.getString("data"));
					// Zero rows add no succ_data key, leaving the success bundle empty.
					if (annComment.length() > 0) {
						ArrayList<WebsiteListInfo> relist = new ArrayList<>();
						Gson gon = new Gson();
						for (int i = 0; i < annComment.length(); i++) {
							relist.add(gon.fromJson(annComment.getString(i), WebsiteListInfo.class));
						}
						bundle.putParcelableArrayList("succ_data", relist);
					}
				}else {
					bundle.putString("resultText", annData.getString("resultText"));
				}
				message.setData(bundle);
				
			}
			// Reached on every path that did not throw, so the handler gets one message per run.
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(message);
		}
	}
}
