/*
 * Builds and sends the API's form requests. generateBaseData turns an encrypted payload into a
 * URL-encoded data= field. PostUrl sends such a body, throws on any status but 200, and reads the
 * whole reply into a string. Each call opens its own connection, with 15-second connect and read
 * limits, and disconnects it at the end.
 */
package telderia.com.hzqx.uitl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the requests of the API.
 */
public class HttpClient {
	private static final int TIMEOUT = 15000;

	/**
	 * Wraps an encrypted payload as the request's base data: "data=..." URL-encoded, so that it
	 * serves both as a form body and as a URL query. The caller appends "&apptype=android".
	 */
	public static String generateBaseData(String encrypted) {
		try {
			// Base64 text can contain +, / and =, which a form body would otherwise read as a
			// space or as separators.
			return "data=" + URLEncoder.encode(encrypted, "utf-8");
		} catch (Exception e) {
			return "data=" + encrypted;
		}
	}

	/**
	 * POSTs data (none when null) as a form body and returns the reply read in the given charset.
	 */
	public static String PostUrl(String url, String data, String charset) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			if (data != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(data.getBytes(charset));
				out.close();
			}
			// Any reply other than 200, including other 2xx codes, is thrown as an Exception that
			// carries the code and the URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			// The bytes are gathered first and decoded once, so a multi-byte character split
			// across two 4096-byte reads stays whole.
			return new String(buf.toByteArray(), charset);
		} finally {
			conn.disconnect();
		}
	}
}
