/*
 * Logs a user in on a background thread. run posts data to the DataInfo endpoint and decodes the
 * reply. When the reply holds a usable UserID, it sends what 1 with the whole reply mapped by Gson
 * to a User under ApplicationGlobal.DATA. Other outcomes send 2, some with a text under ex.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.HashMap;

import telderia.com.hzqx.bean.User;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONObject;

public class LoginThread extends Thread{
	private final String TAG = "LoginThread";
	private Handler handler;
	private String data;
	public LoginThread(Handler handler, String data) {
		this.handler = handler;
		this.data = data;
	}
	@Override
	public void run() {
		Message message = new Message();
		message.what = 2;
		HashMap<String, String> params = new HashMap<>();
		String[] datas = data.split("&");
		for (String string : datas) {
			params.put(string.split("=")[0], (string + "=").split("=", -1)[1]);
		}
		Bundle bundle = new Bundle();
		try {
			String result = EncryptAsDoNet.decode(HttpClient.PostUrl(Constants.BASE_URL + "/api/DataInfo", data, "utf-8"));
			if (result != null && result.length() > 0) {
				DebugUtil.d(TAG, result);
				// getString throws when UserID is absent, which goes to the catch and reports the
				// network-failure text.
				String uId = new JSONObject(result).getString("UserID");
				// On Android's org.json a JSON null comes back from getString as the text null,
				// hence that check; such a reply sends 2 with no bundle.
				if (uId != null && !uId.equals("") && !uId.equals("null")) {
					message.what = 1;
					Gson gon = new Gson();
					User user = gon.fromJson(result, User.class);
					bundle.putSerializable(ApplicationGlobal.DATA, user);
					message.setData(bundle);
				}
			}else {
				bundle.putString("ex", "登录失败！");
				message.setData(bundle);
			}
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			// what keeps its current value here, so a Gson failure after the UserID check arrives
			// as 1 carrying only ex.
			bundle.putString("ex", "由于网络原因登录失败，请稍后重试！");
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
}
