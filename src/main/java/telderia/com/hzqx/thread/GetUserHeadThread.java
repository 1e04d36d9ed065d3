package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：获取用户头像
 *
 */
public class GetUserHeadThread extends Thread {
	private final String TAG = "GetUserHeadThread";
	private Handler handler;
	private String data;

	public GetUserHeadThread(Handler handler, String data) {
		this.handler = handler;
		this.data = data;
	}

	/**
	 * what starts at 2, so an empty reply or an exception arrives as 2 with no bundle. resultText
	 * holds the image value on success and the error text on failure, so read what first.
	 */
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
					JSONArray jsonArrayMsg = jsonObj.getJSONArray("data");
					// Only the first entry is read. An empty data array throws and arrives as 2
					// with no bundle.
					JSONObject mesObj = jsonArrayMsg.getJSONObject(0);
					String userimage = mesObj.getString("userimage");
					m.what = 1;
					bd.putString("resultText", userimage);
				} else {
					m.what = 2;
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
