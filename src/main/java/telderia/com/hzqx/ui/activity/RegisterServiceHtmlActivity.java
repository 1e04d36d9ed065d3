/*
 * Shows a fixed page: after the SuperActivity setup it sets the title and feeds the HTML string
 * resource to the WebView.
 */
package telderia.com.hzqx.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import telderia.com.hzqx.R;

/**
 * The user agreement linked from the registration form, shown as an HTML page.
 */
public class RegisterServiceHtmlActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_service);
        setActivityTitle("用户注册协议");
        WebView webView = (WebView) findViewById(R.id.register_service_web);
        // With a null base URL the markup is loaded as bare data with no page address, so relative
        // links in it have no site to resolve against.
        webView.loadDataWithBaseURL(null, getString(R.string.register_service_html), "text/html", "utf-8", null);
    }
}
