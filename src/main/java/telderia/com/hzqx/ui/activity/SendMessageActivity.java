/*
 * Shows a reminder notice page in a WebView, built from the "ID" and "Type" intent extras appended
 * to the notice_url string resource. The page gets a JavaScript bridge, a progress bar that is
 * hidden once loading finishes, and a local error page when loading fails. A private WebViewClient
 * decides every navigation: a link containing "main/main" closes the screen, links on the notice
 * page's own site stay in the view, and all others go to the system.
 */
package telderia.com.hzqx.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import telderia.com.hzqx.JsInterface;
import telderia.com.hzqx.R;
import telderia.com.hzqx.uitl.UrlUtils;

/**
 * 短信提醒
 *
 */
public class SendMessageActivity extends Activity {


    /**
     * Visible from the start and hidden once, when progress first reaches 100; nothing shows it
     * again.
     */
    private ProgressBar progressBar;//进度条
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        progressBar = (ProgressBar) findViewById(R.id.webview_progressBar);


        InitView();
    }

    // 加载资源
    private void InitView(){
        this.webView = (WebView) findViewById(R.id.webview);
        this.webView.setHorizontalScrollBarEnabled(false);//水平不显示
        this.webView.setVerticalScrollBarEnabled(false); //垂直不显示
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);//允许JS
        // The settings below are read through getSettings() again, so they change the same
        // WebSettings object as settings.
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.webView.getSettings().setSupportMultipleWindows(true);
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        if (Build.VERSION.SDK_INT >= 21) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 是否允许WebView使用localStorage
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);//设置可以访问文件

        settings.setBuiltInZoomControls(false);//设置是否支持缩放
        // 注入JS接口
        webView.addJavascriptInterface(new JsInterface(this,webView),"AndroidWebView");
        this.webView.setWebViewClient(new webViewClient());
        this.webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }


        });

        // 获取传递的参数
       String ID =  getIntent().getStringExtra("ID");
        String Type= getIntent().getStringExtra("Type");
        // Missing extras are concatenated as the text "null", so the URL then ends in
        // "id=null&type=null".
        String url = getString(R.string.notice_url)+"id="+ID+"&type="+Type;
        webView.loadUrl(url);
    }

    private class webViewClient extends WebViewClient {

        /**
         * Every branch returns true, so the WebView never navigates on its own; the same-site
         * branch loads the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // 加载网页拦截了
            if(url.toLowerCase().contains("main/main")){
                finish();
                return true;
            }

            // Pages of the notice page's own host stay in this view (it carries the JS bridge)
            if (UrlUtils.isSiteUrl(url, getString(R.string.notice_url))) {
                view.loadUrl(url);
            } else {
                // 其他站点的链接交给系统打开
                try {
                    // If no app can open the link, the exception is swallowed and the tap does
                    // nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
            }
            return true;
        }

        /**
         * Replaces the failed page with the bundled network error page.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
           //WebView加载错误页面（自定义界面）
             view.loadUrl("file:///android_asset/networkerror/network.html");
        }

    }

}
