/*
 * One WebView tab page. newInstance stores a tag and a start URL in the arguments, onCreate reads
 * them back, and onCreateView configures the WebView and loads that URL. The inner webViewClient
 * decides where each navigation goes. Login URLs leave for LoginActivity, detail URLs open
 * DetailActivity, and off-site URLs go to another app. On-site URLs that match a menu entry switch
 * to that menu's tab. Any other URL loads in place.
 */
package telderia.com.hzqx.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import telderia.com.hzqx.JsInterface;
import telderia.com.hzqx.R;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.ui.activity.DetailActivity;
import telderia.com.hzqx.ui.activity.LoginActivity;
import telderia.com.hzqx.ui.activity.MainFragmentActivity;
import telderia.com.hzqx.ui.view.AVLoadingIndicatorView;
import telderia.com.hzqx.uitl.Tool;
import telderia.com.hzqx.uitl.UrlUtils;

public class HomeFragment extends Fragment {

	private WebView webView;
	private AVLoadingIndicatorView avi;

	private static final String ARG_URL = "url";
	private static final String ARG_TAG = "tag";// 定义Fragment参数

	private String tag;
	private String url;

	protected boolean isVisible;

	/**
	 * titleID becomes the tag that shouldOverrideUrlLoading compares with menu names to find the
	 * tab that should show a URL.
	 */
	public static HomeFragment newInstance(String titleID, String url) {// 实例化Fragment，携带参数
		HomeFragment fragment = new HomeFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TAG, titleID);
		args.putString(ARG_URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {// Fragment初始化
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			tag = getArguments().getString(ARG_TAG);// 得到Activity传来的String参数
			url = getArguments().getString(ARG_URL);
		}
	}

	/**
	 * The URL is also written back into the arguments, so onCreate picks up the newer address if
	 * the fragment is recreated. The view must already have been built, because webView is
	 * assigned in onCreateView.
	 */
	public void setWebViewUrl(String urlStr) {
		getArguments().putString(ARG_URL, urlStr);
		webView.loadUrl(urlStr);
	}

	public String GetFragTag() {
		return tag;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		webView = (WebView) rootView.findViewById(R.id.webview1);
		avi = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);
		avi.setIndicator("");
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示
		webView.setVerticalScrollBarEnabled(false); // 垂直不显示

		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);  //设置WebView不使用缓存
		
		ws.setDomStorageEnabled(true);//设置是否可以存储
		ws.setAllowFileAccess(true);
		ws.setBuiltInZoomControls(false);//设置是否支持内置的缩放控件，兼容低版本机型
		// Page scripts reach the JsInterface object under the global name AndroidWebView.
		webView.addJavascriptInterface(new JsInterface(getContext(), webView), "AndroidWebView");//添加 接口
		webView.setWebViewClient(new webViewClient());
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The loading indicator is only hidden here, once progress reaches 100; this class
				// never shows it again.
				if (newProgress >= 100) {
					avi.hide();
				}
			}
		});
		
		webView.loadUrl(url);
		
		return rootView;
	}


	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// All matching is done on the lowercased URL, so checks are case-insensitive. Each
			// branch returns true, so the WebView never loads the intercepted URL itself.
			if (url.toLowerCase().contains("login/login")) {
				// 拦截是否跳转到登录界面
				if (url.toLowerCase().contains("tokenfailed")) {
					Tool.initToast(getContext(), "请重新登录");
					MyApplication.LogOut();
				}
				//判断登录界面是否在前台运行，没有才跳转
				if (!MyApplication.isActivityRunning(getContext(), "telderia.com.hzqx.ui.activity.LoginActivity")) {
					Intent intent = new Intent(getContext(), LoginActivity.class);
					startActivity(intent);

				}
				getActivity().finish();
				return true;
			}else if (url.toLowerCase().contains("&detail=hzwapp")) {
				// 拦截跳转到详情页
				String strings[] = url.split("[?]")[1].split("&");
				String id = "";
				String type = "";

				for (String string : strings) {
					if (string.toLowerCase().startsWith("id")) {
						id = string.split("=", -1)[1];
					}
					if (string.toLowerCase().startsWith("type")) {
						type = string.split("=", -1)[1];
					}
				}
				// Both values are required, and split with limit -1 turns "id=" into an empty
				// string. An empty value therefore leads to the toast instead of the detail
				// screen.
				if (id.equals("") || type.equals("")) {
					Tool.initToast(getContext(), "无法打开该信息！");
				} else {
					Intent intent = new Intent(getContext(), DetailActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("type", type);
					startActivity(intent);
				}
				return true;
			}else if (!UrlUtils.isSiteUrl(url, Constants.BASE_URL)) {
				// 其他站点的链接交给系统打开（标签页的视图带有JS接口）
				try {
					// If no app can handle the ACTION_VIEW intent, the exception is swallowed and
					// the current page stays as it is.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
				}
				return true;
			}else {
				// On-site URLs are checked against every menu's URL fragments. On the first
				// fragment contained in the URL, the HomeFragment whose tag equals that menu's
				// name loads the URL, and tab i is selected. This relies on the host being a
				// MainFragmentActivity and on every entry in fragments being a HomeFragment.
				for(int i = 0; i < MainFragmentActivity.menus.size(); i++){
					for(int j = 0; j < MainFragmentActivity.menus.get(i).getMenuurl().size(); j++)
					{ 
						if(url.toLowerCase().contains(MainFragmentActivity.menus.get(i).getMenuurl().get(j).toLowerCase())){
							MainFragmentActivity temp = (MainFragmentActivity)getActivity();
							for(Fragment fragment : MainFragmentActivity.fragments)
							{
								HomeFragment item = (HomeFragment) fragment;
								if(item.GetFragTag().equals(MainFragmentActivity.menus.get(i).getMenuname()))
								{
									item.setWebViewUrl(url);
									temp.setTabSelection(i);
									return true;
								}
							}
							
						}
					}  
				}
			}
			// A URL that matches no menu, or whose menu has no tab with that name, is loaded in
			// this same view.
			view.loadUrl(url);
			return true;
		}

		/**
		 * 接收网络连接异常，并且加载自定义的网络错误页面。
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any load error swaps in the bundled network-error page, replacing whatever page
			// failed.
			view.loadUrl("file:///android_asset/networkerror/network.html");
		}

	}


}
