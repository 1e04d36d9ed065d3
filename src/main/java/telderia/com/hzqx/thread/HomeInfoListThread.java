/*
 * Fetches two lists of HomeInfoList records on a background thread and hands them to a Handler.
 * run posts the caller's data string to the DataInfo endpoint, decodes the reply with
 * EncryptAsDoNet, parses it as JSON and sends one Message: what 1 when the reply's result flag is
 * true, 2 otherwise. The caller starts the thread, and the handler reads the Bundle on its own
 * looper thread.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import telderia.com.hzqx.bean.HomeInfoList;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeInfoListThread extends Thread{
	private final String TAG = "HomeInfoListThread";
	private Handler handler;
	private String data;
	public HomeInfoListThread(Handler handler, String data) {
		this.handler = handler;
		this.data = data;
	}
	
	@Override
	public void run() {
		// what defaults to 2 and stays there for an empty reply, a false result flag, or an
		// exception raised before the flag is read.
		Message message = Message.obtain();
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
					// Set before data and data1 are parsed, so an exception while reading either
					// one still reaches the handler as 1, with no bundle attached.
					message.what = 1;
					JSONArray annComment = new JSONArray(annData.getString("data"));
					// An empty array puts no succ_data key, so the handler must treat a missing
					// key as zero rows; the same holds for succ_data1.
					if (annComment.length() > 0) {
						ArrayList<HomeInfoList> relist = new ArrayList<>();
						Gson gon = new Gson();
						for (int i = 0; i < annComment.length(); i++) {
							relist.add(gon.fromJson(annComment.getString(i), HomeInfoList.class));
						}
						bundle.putParcelableArrayList("succ_data", relist);
					}
					JSONArray annComment1 = new JSONArray(annData.getString("data1"));
					if (annComment1.length() > 0) {
						ArrayList<HomeInfoList> relist = new ArrayList<>();
						Gson gon = new Gson();
						for (int i = 0; i < annComment1.length(); i++) {
							relist.add(gon.fromJson(annComment1.getString(i), HomeInfoList.class));
						}
						bundle.putParcelableArrayList("succ_data1", relist);
					}
					// On success resultText carries the whole decoded reply rather than a server
					// message.
					bundle.putString("resultText", result);
				}else {
					bundle.putString("resultText", annData.getString("resultText"));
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
