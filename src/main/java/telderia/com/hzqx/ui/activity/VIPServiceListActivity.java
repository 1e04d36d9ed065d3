/*
 * Shows the member service list page from the server in a scrolling web view, with a looping
 * loading animation that runs until the page reports full progress. findView sets up and loads the
 * view and wires scrolling, so that a back-to-top button appears once the page is scrolled more
 * than three screen heights down. initView starts the loading animation and adds a
 * customer-service action that opens CustomerServiceActivity. Back moves through web history
 * before closing, and the view is destroyed together with the activity.
 */
package telderia.com.hzqx.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import telderia.com.hzqx.R;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.view.ScrollWebView;

/**
 * 会员服务列表
 */

public class VIPServiceListActivity extends SuperActivity  {
    private ScrollWebView webView;
    private ImageView progressBar;           //网页加载loading
    AnimationDrawable animationDrawable;
    private Button toTopBtn;
    /**
     * Read in onCreate and used as the unit of the back-to-top threshold.
     */
    private int mScreenHight = 0;            //屏幕的高度

    /**
     * Page shown by the view, built from Constants.BASE_URL.
     */
    private String shareurl = Constants.BASE_URL+"/ServiceList/list.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipwebdetail);
        TAG = "VIPServiceListActivity";
        mScreenHight = DeviceUtil.getWindowH(this);
        findView();
        initView();
    }
    /**
     * Applies the WebView settings and loads the page, once, from onCreate.
     */
    private void findView() {
        progressBar = (ImageView) findViewById(R.id.webview_progressBar);
        toTopBtn = (Button) findViewById(R.id.top_btn);
        webView = (ScrollWebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // setMixedContentMode exists only from API 21, hence the version check; compatibility mode
        // lets an HTTPS page load some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(shareurl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads into this same view, and returning true keeps the system from
                // handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClientBase());
        //滑动事件
        webView.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

                // With a screen height of 1920 px, the button shows past 5760 px of scroll and
                // hides again at 5760 or less.
                if (webView.getScrollY() > mScreenHight * 3) {
                    toTopBtn.setVisibility(View.VISIBLE);
                } else if (webView.getScrollY() <= mScreenHight * 3) {
                    toTopBtn.setVisibility(View.GONE);
                }
            }
        });
        //返回顶部事件
        toTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.scrollTo(0, 0);
                // Hidden right away rather than waiting for the next scroll callback.
                toTopBtn.setVisibility(View.GONE);
            }
        });
    }
    private void initView() {
        setActivityTitle("会员服务列表");

        progressBar.setImageResource(R.drawable.web_loading_progress);

        // The cast assumes web_loading_progress is an animation drawable; any other drawable type
        // throws here.
        animationDrawable = (AnimationDrawable) progressBar.getDrawable();

        //开始动画
        animationDrawable.start();
        showRightActionBarBtn(0, "联系客服", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 客服
                Intent intent = new Intent(VIPServiceListActivity.this, CustomerServiceActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    private class WebChromeClientBase extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the animation stops and the loader is hidden; nothing shows it again, so
            // later page loads in this view run without it.
            if (newProgress >= 100) {
                //网页加载完毕关闭loading
                animationDrawable.stop();
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A page whose title contains either of these error phrases is replaced by the bundled
            // network error page from assets.
            if (title.contains("网页无法打开") || title.contains("找不到网页")) {
                view.stopLoading();
                view.loadUrl("file:///android_asset/networkerror/network.html");
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes back through the pages opened in the view, then closes the screen with the
        // slide-out animation, returning false. Other keys are the system's.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        finish();
        overridePendingTransition(0, R.anim.slide_out);
        return false;
    }
    PopupWindow pw;
}
