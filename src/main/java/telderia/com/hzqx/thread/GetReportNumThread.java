/*
 * Fetches report statistics from the DataInfo endpoint on its own thread and reports to the
 * handler. A reply with a true result flag carries two arrays: "data" is mapped to ReportNumBean
 * under "succ_data", and "data1" to ReportNum1Bean under "succ_data1". A false flag sends what 2
 * with resultText. An empty reply, or an exception before success, sends 2 with no bundle.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import telderia.com.hzqx.bean.ReportNum1Bean;
import telderia.com.hzqx.bean.ReportNumBean;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：获取举报统计
 *
 */
public class GetReportNumThread extends Thread {
	private final String TAG = "GetReportNumThread";
	private Handler handler;
	/**
	 * Must be non-null, because the split runs before the try.
	 */
	private String data;

	public GetReportNumThread(Handler handler, String data) {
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
					// This is set before both arrays are read. If either array is missing or is
					// not an array, the handler gets 1 with no bundle, even when the first list
					// was already built.
					m.what = 1;
					JSONArray temp = new JSONArray(jsonObj.getString("data"));
					// Each key is added only for a non-empty array, so a receiver may see one
					// list, both or neither with what 1.
					if(temp.length()>0){
						ArrayList<ReportNumBean> list = new ArrayList<ReportNumBean>();
						Gson gson = new Gson();
						for(int i=0;i<temp.length();i++){
							// This local data shadows the request field.
							ReportNumBean data = gson.fromJson(temp.getString(i), ReportNumBean.class);
							list.add(data);
						}
						bd.putParcelableArrayList("succ_data", list);
					}
					JSONArray temp1 = new JSONArray(jsonObj.getString("data1"));
					if(temp1.length()>0){
						ArrayList<ReportNum1Bean> list = new ArrayList<ReportNum1Bean>();
						Gson gson = new Gson();
						for(int i=0;i<temp1.length();i++){
							ReportNum1Bean data = gson.fromJson(temp1.getString(i), ReportNum1Bean.class);
							list.add(data);
						}
						bd.putParcelableArrayList("succ_data1", list);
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
