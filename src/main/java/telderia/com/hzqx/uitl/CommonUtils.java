/*
 * Static helpers: joins two lists into a new list, converts dp to rounded pixels, looks up a
 * colour through the application instance, and shows a toast that prefers the server's text from a
 * result Bundle.
 */
package telderia.com.hzqx.uitl;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import telderia.com.hzqx.consts.MyApplication;

/**
 * Small helpers shared by the lists and screens.
 */
public class CommonUtils {

	/** base followed by add; either may be null. */
	public static <T> ArrayList<T> addToArrayList(ArrayList<T> add, ArrayList<T> base) {
		ArrayList<T> list = new ArrayList<T>();
		if (base != null) {
			list.addAll(base);
		}
		if (add != null) {
			list.addAll(add);
		}
		return list;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel for positive values, e.g. 10dp at
		// density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getResColor(int colorRes) {
		return MyApplication.getAppInstance().getResources().getColor(colorRes);
	}

	/** Shows the server's resultText of a failed request, or defaultText when it gave none. */
	public static void showErrMessageToast(Context context, Bundle bundle, String defaultText) {
		String text = bundle == null ? null : bundle.getString("resultText");
		if (text == null || text.trim().length() == 0) {
			text = defaultText;
		}
		Tool.initToast(context, text);
	}
}
