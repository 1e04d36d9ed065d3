/*
 * Asks the server to send a verification code to a phone, on its own thread when started. run
 * builds the request from the bean's type and phone, encrypts it, wraps it with generateBaseData
 * and appends apptype. It then posts the result to the DataInfo endpoint and reports the decoded
 * JSON result to the handler.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.thread.bean.GetPhoneCodeRequertBean;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONObject;

/**
 * 功能：获取验证码
 *
 */
public class GetPhoneCodeThread extends Thread {
	private final String TAG = "GetPhoneCodeThread";
	private Handler handler;
	/**
	 * The bean is read only inside the try, so a null bean is caught and reported as what 2.
	 */
	private GetPhoneCodeRequertBean requert;

	public GetPhoneCodeThread(Handler handler, GetPhoneCodeRequertBean requert) {
		this.handler = handler;
		this.requert = requert;
	}

	/**
	 * what starts at 2, so an empty reply or any exception reaches the handler as 2 with no
	 * bundle; a false result flag also gives 2, with the server's resultText.
	 */
	@Override
	public void run() {
		Message m = Message.obtain();
		m.what = 2;
		try {
			String phone = requert.getPhone();
			String type = requert.getType();
			String apptype = requert.getApptype();
			// The fields are joined with "@|@" before encryption, so type "1" and phone "123" give
			// "type=1@|@phone=123".
			String data = "type=" + type + "@|@" + "phone=" + phone;
			data = EncryptAsDoNet.encryptAsDoNet(data);
			// apptype is appended after the wrapped payload, so it does not pass through
			// encryptAsDoNet.
			data = HttpClient.generateBaseData(data)
					+ apptype;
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
					// On success the text is this fixed local message, not the server's.
					bd.putString("resultText", "验证码已发送，请注意查收！");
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
