/*
 * Fetches a single ReportList from the DataInfo endpoint on its own thread and reports to the
 * handler. A true result flag sends what 1 with the object under "succ_data". A false flag sends 2
 * with resultText. An empty reply, or an exception before success, sends 2 with no bundle.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import telderia.com.hzqx.bean.ReportList;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONObject;

/**
 * 功能：获取举报详情
 *
 */
public class GetReportDetailThread extends Thread {
	private final String TAG = "GetReportDetailThread";
	private Handler handler;
	/**
	 * Request body, sent unchanged. A null value would throw in the split before the try, and no
	 * message would be sent.
	 */
	private String data;

	public GetReportDetailThread(Handler handler, String data) {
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
					Gson gson = new Gson(); 
					// Here data is one JSON object, not an array; it is read as text and mapped by
					// Gson. A parse error here still reaches the handler as 1 with no bundle. This
					// local also shadows the request field.
					ReportList data = gson.fromJson(jsonObj.getString("data"), ReportList.class);
					bd.putParcelable("succ_data", data);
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
