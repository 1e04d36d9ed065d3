/*
 * Serialises any object to JSON with a new default Gson on each call.
 */
package telderia.com.hzqx.uitl;

import com.google.gson.Gson;

public class JsonUtil {
	public static String objectToJson(Object object) {
		return new Gson().toJson(object);
	}
}
