/*
 * Posts an update request on a background thread and reports its outcome to a Handler. It sends
 * what 1 with a fixed success text when the decoded reply's result flag is true, otherwise 2 with
 * the server's resultText.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONObject;

public class UpdateUserInfoThread extends Thread{
	private final String TAG = "UpdateUserInfoThread";
	private Handler handler;
	private String data;
	public UpdateUserInfoThread(Handler handler, String data) {
		this.handler = handler;
		this.data = data;
	}
	
	@Override
	public void run() {
		Message message = Message.obtain();
		// Starts at 2, and only result true sets 1, so an empty reply or an exception sends 2
		// without a bundle.
		message.what = 2;
		try {
			String result = EncryptAsDoNet.decode(HttpClient.PostUrl(Constants.BASE_URL + "/api/DataInfo", data, "utf-8"));
			if (result != null && result.length() > 0) {
				DebugUtil.d(TAG, result);
				JSONObject jsonObject = new JSONObject(result);
				Bundle bundle = new Bundle();
				if (jsonObject.getBoolean("result")) {
					message.what = 1;
					bundle.putString("resultText", "更新成功");
				}else {
					message.what = 2;
					// The server's resultText is passed through unchanged; if the key is missing
					// getString throws before setData runs.
					bundle.putString("resultText", jsonObject.getString("resultText"));
				}
				message.setData(bundle);
			}
			
			// Reached only when nothing threw; the catch sends the same message otherwise, so the
			// handler gets one message per run.
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(message);
		}
	}
}
