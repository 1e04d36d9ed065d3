/*
 * Shows one server page for an item in a WebView. The id and type extras of the launching intent
 * choose a server path, and the page loads with the saved GUID as tokenid. The WebViewClient
 * routes every link. Any URL containing "login" sends the user to LoginActivity and closes this
 * screen. Asset and site URLs load in the same view, and others go to an outside app. A load error
 * replaces the page with a bundled network error page, and the progress bar hides once loading
 * reaches 100.
 */
package telderia.com.hzqx.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import telderia.com.hzqx.JsInterface;
import telderia.com.hzqx.R;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.uitl.Tool;
import telderia.com.hzqx.uitl.UrlUtils;

public class DetailActivity extends Activity implements View.OnClickListener {
    private ImageView btnBack;
    private ImageView btnShare;

    private WebView detailWebView;
    private ProgressBar progressBar;

    private String id;
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        progressBar = (ProgressBar) findViewById(R.id.webview_progressBar);
        InitView();
        InitData();
    }

    private void InitData() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        String url;
        String action = "";
        // A type not listed leaves action empty, so the URL becomes the base URL followed directly
        // by ?id=.
        switch(type)
        {
            case "yibao":
            case "wujia":
            case "jiyao":
            case "dijiayao":
            case "kangjunyao":
            case "xinnonghe":
            case "otc":
                action = "/IOS/Info_BidData";
                break;
            case "rdts":
            case "xmzb":
            case "jgfx":
            case "hyqk":
            case "zcjx":
            case "%E5%88%86%E6%9E%90%E6%8A%A5%E5%91%8A":
            case "fafx":
            case "fxbg":
                action = "/IOS/Info_Report";
                break;
            case "dynamic":
                action = "/IOS/InfoDetail";
                break;
            case "notice":
                action="/IOS/Info_Notice";
                break;
        }

        String guid=MyApplication.getSharePre().getString(ApplicationGlobal.GUID,"");
        // id and tokenid are fully encoded. type keeps '%', so an already encoded type, such as
        // the one in the case list, is not encoded twice. An unsaved GUID gives an empty tokenid.
        url=Constants.BASE_URL+action+"?id="+Uri.encode(id)+"&type="+Uri.encode(type, "%")+"&tokenid="+Uri.encode(guid);

        detailWebView.loadUrl(url);
    }

    private void InitView() {
        // 按钮未在此处初始化，为空时跳过
        if (btnBack != null) {
            btnBack.setOnClickListener(this);
        }
        if (btnShare != null) {
            btnShare.setOnClickListener(this);
        }
        detailWebView = (WebView) findViewById(R.id.detailWebView);
        detailWebView.setHorizontalScrollBarEnabled(false);// 水平不显示
        detailWebView.setVerticalScrollBarEnabled(false); // 垂直不显示
        WebSettings settings = detailWebView.getSettings();
        settings.setJavaScriptEnabled(true);//设置js
        // Each load is fetched from the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        // Page scripts reach JsInterface under the name AndroidWebView; this needs the JavaScript
        // setting enabled above.
        detailWebView.addJavascriptInterface(
                new JsInterface(this, detailWebView), "AndroidWebView");
        detailWebView.setWebViewClient(new webViewClient());
        detailWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is never shown again in this class, so later navigations show no
                // progress.
                if (newProgress >= 100){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Checked first and case-insensitively, so any URL containing login, even one on the
            // site, ends this screen and asks for a new login.
            if (url.toLowerCase().contains("login") == true) {
                Tool.initToast(DetailActivity.this, "会话验证失效，请重新登陆");
                String name = "telderia.com.hzqx.ui.activity.LoginActivity";
                // Skips starting LoginActivity when one is already running, so no second login
                // screen is stacked.
                if (!MyApplication.isActivityRunning(DetailActivity.this, name)) {
                    Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
                    intent.putExtra("isFirst", 1);
                    intent.putExtra("startmain", "");
                    startActivity(intent);
                }
                DetailActivity.this.finish();
            } else if (isAppUrl(url)) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // 没有可处理该链接的应用
                }
            }
            // Returning true from every branch means the WebView never navigates on its own;
            // in-app pages load only through the explicit loadUrl.
            return true;
        }

        private boolean isAppUrl(String url) {
            // Asset pages, such as the network error page, stay inside this view.
            if (url.startsWith("file:///android_asset/")) {
                return true;
            }
            return UrlUtils.isSiteUrl(url, Constants.BASE_URL);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error page replaces the failed content, and links on it pass through
            // shouldOverrideUrlLoading like any other.
            view.loadUrl("file:///android_asset/networkerror/network.html");
        }
    }
}
