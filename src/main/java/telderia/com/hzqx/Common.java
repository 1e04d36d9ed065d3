/*
 * Two checks for the web shell: network readiness, which DeviceUtil decides, and whether the
 * WebView's current URL exactly equals the web_url string resource.
 */
package telderia.com.hzqx;

import android.content.Context;
import android.webkit.WebView;

import telderia.com.hzqx.uitl.DeviceUtil;

/**
 * Checks of the web shell MainActivity.
 */
public class Common {

	public boolean isNetworkAvailable(Context context) {
		return DeviceUtil.checkNetWorkReady(context);
	}

	/** Whether the WebView shows the home page, web_url. */
	public boolean isHomePage(WebView webView) {
		String url = webView.getUrl();
		// A null URL, as before any page loads, is never home; the match is exact, so a trailing
		// slash or query string fails it.
		return url != null && url.equals(webView.getContext().getString(R.string.web_url));
	}
}
