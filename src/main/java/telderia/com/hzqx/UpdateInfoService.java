/*
 * Fetches the update record in one blocking call: getUpDateInfo opens an HTTP connection, buffers
 * the whole body, decodes it as UTF-8 and lets Gson map it onto UpdateInfo. Because it does
 * network I/O on the calling thread, Android requires callers to run it off the main thread.
 */
package telderia.com.hzqx;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import telderia.com.hzqx.consts.Constants;

/**
 * Asks the server for the newest version (GET BASE_URL/api/Update, JSON {"version","url"}).
 */
public class UpdateInfoService {
	private Context context;

	public UpdateInfoService(Context context) {
		this.context = context;
	}

	/**
	 * Timeouts, error statuses raised by getInputStream and malformed JSON all propagate to the
	 * caller; an empty body makes Gson return null rather than throw.
	 */
	public UpdateInfo getUpDateInfo() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(Constants.BASE_URL + "/api/Update").openConnection();
		// With both limits at 10 s, a dead server fails after about 10 s of connecting plus up to
		// 10 s per stalled read.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return new Gson().fromJson(buf.toString("utf-8"), UpdateInfo.class);
		} finally {
			conn.disconnect();
		}
	}
}
