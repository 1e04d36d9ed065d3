/*
 * Shows one detail record in a ScrollWebView, with native actions to favourite it, share it,
 * download its attachments and open its source page. onCreate reads the record's keys from the
 * launching Intent, sets up the WebView and title bar, checks the token for clumType 2, and
 * records browsing history unless clickType is 2. Each server call fills a key=value template
 * joined by "@|@", passes it through EncryptAsDoNet and HttpClient.generateBaseData, and runs on a
 * worker thread. That thread reports to a Handler with msg.what 1 or 2. The state field is
 * refreshed by checkCollect on each onResume and decides whether the menu adds or cancels the
 * favourite.
 */
package telderia.com.hzqx.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.AttchInfoList;
import telderia.com.hzqx.bean.FileBean;
import telderia.com.hzqx.bean.ListInfoStateItem;
import telderia.com.hzqx.bean.ListInfoStateManage;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.thread.CheckTokenThread;
import telderia.com.hzqx.thread.CollectThread;
import telderia.com.hzqx.thread.UploadAttchListThread;
import telderia.com.hzqx.uitl.CommonUtils;
import telderia.com.hzqx.uitl.DateUtils;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.ShareUtils;
import telderia.com.hzqx.uitl.ToastUtil;
import telderia.com.hzqx.uitl.UrlUtils;
import telderia.com.hzqx.view.ScrollWebView;

/**
 * Implements View.OnClickListener only for the popup menu rows built in showInspectionAddWindow;
 * the title-bar buttons and share targets use their own anonymous listeners.
 */
public class WebDetailActivity extends SuperActivity implements View.OnClickListener{

    /**
     * Page address from the "linkUrl" extra; findView loads it. Several methods declare a local
     * url that hides this field, so their request URLs never overwrite it.
     */
    private String url = "";
    /**
     * Module name from the "moname" extra; it fills the {modulename} placeholder in every server
     * request and in the share link.
     */
    private String type = "";
    /**
     * Favourite flag: "0" means not favourited and any other value means favourited. handler3 sets
     * it from the server, handler and handler1 flip it after a successful add or cancel, and both
     * the menu and onClick branch on it.
     */
    private String state = "0";
    /**
     * Records which favourite request onClick last sent, either "add" or "cancel".
     */
    private String puttype = "add";
    /**
     * Record id from the "pid" extra. It is the history key and fills {pid} and {keepid} in
     * requests and the share link.
     */
    private String pid = "";
    /**
     * Record title from the "title" extra; it is stored in the history row, sent as the favourite
     * title and passed to ShareUtils.shareWeb.
     */
    private String keeptitle = "";
    /**
     * Display name from the "text" extra; the title bar shows it with a detail suffix, and three
     * of the four share targets pass it to ShareUtils.shareWeb.
     */
    private String modulename = "";
    /**
     * Selects the {bigmodule} label sent with requests. A value outside 0 to 2 leaves the
     * placeholder in the template unreplaced. Value 2 also triggers the token check in onCreate.
     */
    private int clumType = 0;//详情区域（0 招标公告 1招标信息 2.华招报告）
    /**
     * When the "isAdjump" extra is true, leaving through the back button or the back key starts
     * MainNewFragmentActivity before this activity finishes.
     */
    private boolean isAdjump = false;
    /**
     * Publish time from the "time" extra; in this class it is only written into the history row.
     */
    private String publictime = "";
    private String pkidInfo = "";
    private String sourceUrl = "";
    private String sourceName = "";
    /**
     * Category from the "collrctName" extra; it is stored as the history info type and sent as
     * {category} when a favourite is cancelled.
     */
    private String collectname="";


    //分享布局
    private PopupWindow pw;

    //分享链接
    private String shareurl = "";

    /**
     * From the "click" extra, defaulting to 2. A value of 2 skips the browsing-history insert in
     * onCreate.
     */
    private int clickType = 0;

    //附件列表
    List<String> nameitems = new ArrayList<>();
    /**
     * Kept parallel to nameitems: handler2 appends to both in the same loop, so index i in each
     * list describes the same attachment.
     */
    List<String> urlitems = new ArrayList<>();

    /**
     * Receives the "clearCache" broadcast; registered in onCreate and unregistered in onDestroy
     * with this same instance.
     */
    private UpMessageReceiver mUpMessageReceiver;

    /**
     * Window height in pixels, read once in onCreate. The scroll listener shows the to-top button
     * once the page scrolls past three times this value.
     */
    private int mScreenHight = 0;

    private int scrollY = 0;

    /**
     * Subdirectory of getFilesDir() that findView gives to the WebView as its database and
     * app-cache path, and that clearWebViewCache deletes.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";


    private View contentView;
    // 加载动画
    AnimationDrawable animationDrawable;
    private ImageView progressBar;
    ImageButton back;
    TextView textView;
    private Button toTopBtn;
    private RelativeLayout top_ll;
    private ScrollWebView webView;


    TextView rightBtn;

    /**
     * Becomes 1 when the login screen started for request 101 returns result code 32. After that,
     * checktokenHandler finishes the activity instead of opening login again.
     */
    int refreshFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webdetail);

        // TAG is declared outside this class and is used by the log lines in clearWebViewCache and
        // deleteFile.
        TAG = "WebDetailActivity";

        mScreenHight = DeviceUtil.getWindowH(this);
        url = getIntent().getStringExtra("linkUrl");
        type = getIntent().getStringExtra("moname");
        pid = getIntent().getStringExtra("pid");
        keeptitle = getIntent().getStringExtra("title");
        modulename = getIntent().getStringExtra("text");
        collectname=getIntent().getStringExtra("collrctName");
        clumType = getIntent().getIntExtra("clumType", 0);
        isAdjump = getIntent().getBooleanExtra("isAdjump", false);
        publictime = getIntent().getStringExtra("time");
        sourceUrl = getIntent().getStringExtra("sourceurl");
        sourceName = getIntent().getStringExtra("sourcename");
        clickType = getIntent().getIntExtra("click", 2);

        // findView must run before initView, because initView sets the loading image on
        // progressBar, which findView looks up.
        findView();

        initView();

        // Only clumType 2 records need a live session. With no stored GUID the login screen opens
        // at once. Otherwise the stored account and GUID are checked on a CheckTokenThread, and
        // checktokenHandler handles the reply.
        if (clumType == 2) {
            String tokenid = sp.getString(ApplicationGlobal.GUID, "");
            if (tokenid.equals("")) {
                Intent login = new Intent(this, LoginActivity.class);
                startActivity(login);
            } else {
                String base64 = "type=checktoken@|@userid={userid}@|@tokenid={tokenid}";

                base64 = base64.replace("{userid}", sp.getString(ApplicationGlobal.LOGINACCOUNT, ""))
                        .replace("{tokenid}", tokenid);

                String base = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(base64));
                // This local url hides the page-address field, so the address loaded in the
                // WebView is not changed.
                String url = base + "&apptype=android";

                CheckTokenThread checkTokenThread = new CheckTokenThread(checktokenHandler, url);
                checkTokenThread.start();
            }
        }
        //插入浏览记录
        if (clickType == 2) {

        } else {
            //判断是否已经存入
            if (ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper())
                    .isInfoExists(pid)) {

            } else {
                // First visit to this pid with clickType other than 2: a history row is built from
                // the Intent extras and saved. Then "homeclick" and "reportClick" are broadcast
                // through the application context. A pid already in the table is not saved again.
                ListInfoStateItem item = new ListInfoStateItem();
                item.setPkid(pid);
                item.setName(keeptitle);
                item.setTime(DateUtils.getTime());
                // The column is stored as text, so clumType 1 becomes "1".
                item.setClum(clumType + "");
                item.setSourceurl(sourceUrl);
                item.setSourcename(sourceName);
                item.setPublishtime(publictime);
                item.setPkidInfo(pkidInfo);
                item.setInfoType(collectname);

                ListInfoStateManage manage =
                        ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper());
                manage.saveUserChannel(item);

                Intent intent = new Intent("homeclick");
                MyApplication.getAppInstance().sendBroadcast(intent);

                //上报页刷新
                Intent report = new Intent("reportClick");
                MyApplication.getAppInstance().sendBroadcast(report);
            }
        }

        //清除缓存广播
        if (mUpMessageReceiver == null) {
            // Created once and kept in the field, so onDestroy can unregister the same instance.
            mUpMessageReceiver = new UpMessageReceiver();
        }

        //定义一个IntentFilter对象 匹配时的Filter过滤器
        IntentFilter intentFilter = new IntentFilter();
        // Only the "clearCache" action reaches UpMessageReceiver, which responds by calling
        // clearWebViewCache.
        intentFilter.addAction("clearCache");


        //注册广播接收者，参数1：广播接收者实例；参数2：Intent的匹配规则
        registerReceiver(mUpMessageReceiver, intentFilter);
    }


    /**
     * Looks up the loading image and the WebView, turns on JavaScript, DOM and database storage
     * and caching, and starts loading url. It then installs the script bridge, the link router,
     * the chrome client and the scroll listener.
     */
    private void findView() {
        progressBar = (ImageView) findViewById(R.id.webview_progressBar);
        webView = (ScrollWebView) findViewById(R.id.webview);

        // 设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);

        WebSettings ws = webView.getSettings();
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setSupportMultipleWindows(true);

        // LOAD_DEFAULT lets the WebView follow normal HTTP cache headers to choose between the
        // cache and the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT );

        webView.getSettings().setDomStorageEnabled(true);


        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, HTTP subresources on an HTTPS page are blocked. The guard is needed
            // because setMixedContentMode does not exist on older versions.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //设置支持缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        //开启 database storage API 功能
        webView.getSettings().setDatabaseEnabled(true);
        // clearWebViewCache deletes this same path, so both places must build it from
        // APP_CACAHE_DIRNAME the same way.
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;

        //设置数据库缓存路径
        webView.getSettings().setDatabasePath(cacheDirPath);
        //设置 Application Caches 缓存目录
        webView.getSettings().setAppCachePath(cacheDirPath);

        webView.getSettings().setAppCacheEnabled(true);


        //加载need的url
        webView.loadUrl(url);

        // Page scripts reach the bridge as window.nativeWebView. Only methods annotated with
        // @JavascriptInterface can be called, and the WebView calls them on its own background
        // thread, not the UI thread.
        webView.addJavascriptInterface(new JavascriptImgInterface(), "nativeWebView");

        // 本站的Url在WebView中跳转，其他站点的链接交给系统打开
        webView.setWebViewClient(new WebViewClient() {
            // Always returns true, so the WebView never follows a link by itself. Links that
            // UrlUtils.isSiteUrl matches against Constants.BASE_URL are loaded in this view. All
            // other links go to an ACTION_VIEW intent, and if no app can handle it the link is
            // ignored.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (UrlUtils.isSiteUrl(url, Constants.BASE_URL)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                    }
                }
                return true;
            }
        });

        // WebChromeClientBase stops the loading animation when progress reaches 100 and replaces
        // pages whose title reports a load failure.
        webView.setWebChromeClient(new WebChromeClientBase());

        webView.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // With mScreenHight 1920, the button appears once scrollY exceeds 5760 and hides
                // again at 5760 or less.
                if (webView.getScrollY() > mScreenHight * 3) {
                    toTopBtn.setVisibility(View.VISIBLE);
                } else if (webView.getScrollY() <= mScreenHight * 3) {
                    toTopBtn.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Binds the title bar and starts the loading animation. It sets the back, menu and to-top
     * handlers, and needs findView to have assigned progressBar first.
     */
    private void initView() {
        hiddenActionBar();

        top_ll = (RelativeLayout) findViewById(R.id.toplayout);

        back = (ImageButton) findViewById(R.id.channel_leftbtn);

        textView = (TextView) findViewById(R.id.channel_title);
        rightBtn = (TextView) findViewById(R.id.channel_rightbtn);

        toTopBtn = (Button) findViewById(R.id.top_btn);
        //加载动画
        progressBar.setImageResource(R.drawable.web_loading_progress);
        textView.setText(modulename + "详情");

        // The cast requires the resource set just above to inflate to an AnimationDrawable.
        // WebChromeClientBase stops it when loading completes.
        animationDrawable = (AnimationDrawable) progressBar.getDrawable();
        animationDrawable.start();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit path as onKeyDown for the back key: open MainNewFragmentActivity first
                // when isAdjump is set, then finish with the slide_out exit animation.
                if (isAdjump) {
                    startActivity(new Intent(WebDetailActivity.this, MainNewFragmentActivity.class));
                }
                finish();
                overridePendingTransition(0, R.anim.slide_out);
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The menu rows call back into this activity's onClick, which uses each row's id
                // and tag.
                showInspectionAddWindow();
            }
        });


        toTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button at once instead of waiting for the next scroll callback.
                webView.scrollTo(0, 0);
                toTopBtn.setVisibility(View.GONE);
            }
        });

    }


    //检查当前项目是否被收藏
    public void checkCollect() {

        // Asks the server whether pid is already a favourite of the logged-in account, and
        // handler3 copies the answer into state. onResume calls this, so state is re-read each
        // time the activity returns to the foreground.
        String base64 = "type=collectionstate@|@userid={userid}@|@pid={pid}@|@modulename={modulename}@|@bigmodule={bigmodule}";

        base64 = base64.replace("{userid}", MyApplication.getSharePre().getString(ApplicationGlobal.LOGINACCOUNT, ""))
                .replace("{pid}", pid)
                .replace("{modulename}", type);

        // Maps clumType to its {bigmodule} label. The same three-way mapping is repeated in
        // onClick, showShare and uploadAttchData, so a new clumType value must be added in all
        // four places.
        if (clumType == 0) {
            base64 = base64.replace("{bigmodule}", "招标公告");
        } else if (clumType == 1) {
            base64 = base64.replace("{bigmodule}", "招标信息");
        } else if (clumType == 2) {
            base64 = base64.replace("{bigmodule}", "华招报告");
        }


        String base = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(base64));
        String url = base + "&apptype=android";

        // handler3 was created on the main thread, so the reply is handled there and can update
        // state and the dialog directly.
        CollectThread collectThread = new CollectThread(handler3, url);
        collectThread.start();

    }

    /**
     * Handles taps on the popup menu rows. Each row's id is its index and its tag is the owning
     * PopupWindow, which is dismissed after every tap. Row 0 toggles the favourite and row 1 opens
     * the share sheet.
     */
    @Override
    public void onClick(View view) {

        // Only the menu rows register this listener, so the tag holds the PopupWindow created for
        // them.
        PopupWindow parent = (PopupWindow) view.getTag();
        String descurl = UrlUtils.urladdvalue(url);

        String id = sp.getString(ApplicationGlobal.USERID, "");
        switch (view.getId()) {
            case 0:

                // With no stored USERID, the login screen opens, is brought to the top, and no
                // favourite request is sent.
                if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                    Intent login = new Intent(this, LoginActivity.class);
                    login.putExtra("isFirst", 1);
                    login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(login);
                } else {

                    // With state "0", addcollection is sent and handler sets state to "1" on
                    // success. Any other state sends cancelonecollection, and handler1 resets
                    // state to "0" and finishes the activity.
                    if (state.equals("0")) {
                        puttype = "add";
                        String base64 = "type=addcollection@|@tokenid={tokenid}@|@userid={userid}@|@keepid={keepid}@|@title={title}@|@modulename={modulename}@|@bigmodule={bigmodule}";

                        base64 = base64.replace("{tokenid}", MyApplication.getSharePre().getString(ApplicationGlobal.GUID, ""))
                                .replace("{userid}", MyApplication.getSharePre().getString(ApplicationGlobal.LOGINACCOUNT, ""))
                                .replace("{keepid}", pid)
                                .replace("{title}", keeptitle)
                                .replace("{modulename}", type);

                        if (clumType == 0) {
                            base64 = base64.replace("{bigmodule}", "招标公告");
                        } else if (clumType == 1) {
                            base64 = base64.replace("{bigmodule}", "招标信息");
                        } else if (clumType == 2) {
                            base64 = base64.replace("{bigmodule}", "华招报告");
                        }

                        String base = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(base64));
                        // A local url again, so the page-address field keeps its value.
                        String url = base + "&apptype=android";

                        CollectThread collectThread = new CollectThread(handler, url);
                        collectThread.start();
                    } else {
                        puttype = "cancel";
                        String base64 = "type=cancelonecollection@|@tokenid={tokenid}@|@userid={userid}@|@keepid={keepid}@|@category={category}";

                        base64 = base64.replace("{tokenid}", sp.getString(ApplicationGlobal.GUID, ""))
                                .replace("{userid}", sp.getString(ApplicationGlobal.LOGINACCOUNT, ""))
                                .replace("{keepid}", pid).replace("{category}",collectname);

                        String base = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(base64));
                        String url = base + "&apptype=android";

                        CollectThread collectThread = new CollectThread(handler1, url);
                        collectThread.start();

                    }

                }

                break;
            case 1:
                showShareWindow();
                break;
            default:
                break;
        }
        // Runs after every case, so the menu closes even when the share sheet opens; that sheet is
        // a separate PopupWindow.
        parent.dismiss();
    }


    /**
     * Result of the add-favourite request. On what 1 it shows a toast and marks the record
     * favourited; on what 2 it only dismisses the progress dialog and state stays as it was.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int i = msg.what;
            switch (i) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    ToastUtil.showLongToast(WebDetailActivity.this, "收藏成功");
                    state = "1";
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Result of the cancel-favourite request. On what 1 it resets state to "0" and closes the
     * detail page; on what 2 the page stays open.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int i = msg.what;
            switch (i) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    ToastUtil.showLongToast(WebDetailActivity.this, "取消收藏成功");
                    state = "0";
                    finish();
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Result of the attachment-list request, read under "succ_data" as AttchInfoList items. More
     * than one attachment opens AttchPreviewActivity with all names and URLs; otherwise the first
     * entry opens Download1Activity for preview. A null list only shows a toast.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int i = msg.what;
            switch (i) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    ArrayList<Parcelable> itemdata = bundle.getParcelableArrayList("succ_data");
                    if (itemdata != null) {


                        StringBuffer stringBuffer = new StringBuffer();
                        StringBuffer stringBuffer1 = new StringBuffer();

                        // Cleared first so both lists hold only this response. Otherwise index 0,
                        // used below, could belong to an earlier reply.
                        if (nameitems.size() > 0) {
                            nameitems.clear();
                        }

                        if (urlitems.size() > 0) {
                            urlitems.clear();
                        }
                        for (int y = 0; y < itemdata.size(); y++) {
                            String title = ((AttchInfoList) itemdata.get(y)).getTitle();
                            String fileurl = ((AttchInfoList) itemdata.get(y)).getFileUrl();
                            String type = ((AttchInfoList) itemdata.get(y)).getFileType();

                            // The display name is the title and the file type joined as given,
                            // with no separator added.
                            nameitems.add(title + type);
                            urlitems.add(fileurl);

                            // Every entry ends with "|", so items a and b give "a|b|", trailing
                            // separator included. AttchPreviewActivity receives these strings in
                            // the FileBean.
                            stringBuffer.append(title + type + "|");
                            stringBuffer1.append(fileurl + "|");
                        }

                        if (itemdata.size() > 1) {

                            //跳转页面
                            Intent detail = new Intent(WebDetailActivity.this, AttchPreviewActivity.class);
                            FileBean fileBean = new FileBean();
                            fileBean.setFileName(stringBuffer.toString());
                            fileBean.setFileSize("");
                            fileBean.setFileUrl(stringBuffer1.toString());

                            detail.putExtra("item_data", fileBean);
                            startActivity(detail);

                        } else {

                            String[] items = nameitems.toArray(new String[nameitems.size()]);
                            String[] urls = urlitems.toArray(new String[urlitems.size()]);

                            String realUrl = urls[0];
                            // Keeps the last path segment: ".../files/a.pdf" gives "a.pdf". A URL
                            // without "/" is kept whole, because lastIndexOf returns -1 and
                            // substring starts at 0.
                            String fileName = realUrl.substring(realUrl.lastIndexOf("/") + 1, realUrl.length());

                            // Groups the file by suffix: .jpg and .png become "png", the listed
                            // document suffixes become "txt", and anything else stays "other". The
                            // test is case-sensitive, so a URL ending ".PDF" stays "other".
                            String fileType = "other";
                            if (realUrl.endsWith(".jpg") || realUrl.endsWith(".png")) {
                                fileType = "png";
                            } else if (realUrl.endsWith(".txt") || realUrl.endsWith(".docx")
                                    || realUrl.endsWith(".doc") || realUrl.endsWith(".xlsx")
                                    || realUrl.endsWith(".xls") || realUrl.endsWith(".pdf")) {
                                fileType = "txt";
                            }

                            //跳转Download1Activity 预览
                            Intent itemDetail = new Intent(WebDetailActivity.this, Download1Activity.class);

                            FileBean fileBean = new FileBean();
                            fileBean.setFileName(items[0]);
                            fileBean.setFastName(fileName);
                            fileBean.setFileType(fileType);
                            fileBean.setFileUrl(realUrl);
                            fileBean.setType(1);

                            //为了区分是哪个页面调用预览
                            itemDetail.putExtra("downloadType", 1);
                            itemDetail.putExtra("item_data", fileBean);
                            startActivity(itemDetail);
                        }
                    } else {
                        ToastUtil.showLongToast(WebDetailActivity.this, "暂无附件供下载");
                    }
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    CommonUtils.showErrMessageToast(WebDetailActivity.this, bundle, "加载消息列表失败!");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //广播接收者
    private class UpMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A receiver registered in code runs onReceive on the main thread, so the directory
            // deletion in clearWebViewCache also runs there.
            if (intent.getAction().equals("clearCache")) {
                clearWebViewCache();
            }


        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //处理token的handler
    Handler checktokenHandler = new Handler() {
        // Result of the token check. what 1 means the token is valid and nothing happens. Any
        // other code opens login for result with request 101 while refreshFlag is 0, and finishes
        // the activity once refreshFlag is 1.
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 1:
                    break;
                default:
                    if (refreshFlag == 0) {
                        Intent login = new Intent(WebDetailActivity.this, LoginActivity.class);
                        login.putExtra("isFirst", 2);
                        startActivityForResult(login, 101);
                    } else {
                        finish();
                    }

                    break;
            }

        }
    };

    //收藏状态查询结果
    private Handler handler3 = new Handler() {
        // state takes resultText exactly as sent. Anything other than the string "0" makes the
        // menu offer a cancel and onClick send the cancel request.
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int i = msg.what;
            switch (i) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    state = bundle.getString("resultText");
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    //收藏、分享菜单窗口
    private void showInspectionAddWindow() {
        // Builds a two-row list: row 0 is add or cancel favourite, chosen by state, and row 1 is
        // share. The row order must match the cases in onClick.
        List<HashMap<String, Object>> items = new ArrayList<>();

        if (state.equals("0")) {
            HashMap<String, Object> map1 = new HashMap<>();
            map1.put("res", R.mipmap.collect);
            map1.put("text", "收藏");
            items.add(map1);
        }else {
            HashMap<String, Object> map1 = new HashMap<>();
            map1.put("res", R.mipmap.collect_press);
            map1.put("text", "取消收藏");
            items.add(map1);

        }

        HashMap<String, Object> map2 = new HashMap<>();
        map2.put("res", R.drawable.share);
        map2.put("text", "分享");
        items.add(map2);

        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_inspection_type3, null);
        int screenw = DeviceUtil.getWindowW(this);
        int width = (int) (screenw * 0.46);
        // Height is the row count times the row height plus the arrow size. For example, 2 rows of
        // 48 px and a 12 px arrow give 108 px. The width is 46% of the screen: 496 px on a 1080 px
        // screen, after truncation.
        int height = (int) (items.size() * getResources().getDimension(R.dimen.inpsection_addwindow_item_h))
                + (int) getResources().getDimension(R.dimen.inpsection_addwindow_arrow_wh);

        PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        LinearLayout layout_items = (LinearLayout) contentView.findViewById(R.id.popupwindow_inspection_items);


        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < items.size(); i++) {
            View view = inflater.inflate(R.layout.item_popupwindow_inspection_type3, null);
            ImageView image = (ImageView) view.findViewById(R.id.item_popupwindow_grid_image);
            TextView text = (TextView) view.findViewById(R.id.item_popupwindow_grid_text);

            // The resource id was boxed into the map as an Integer, so it goes through toString
            // and parseInt to get back to an int.
            image.setImageResource(Integer.parseInt(items.get(i).get("res").toString()));
            text.setText(items.get(i).get("text").toString());
            // The index becomes the view id that onClick switches on, which ties the row order to
            // cases 0 and 1.
            view.setId(i);
            // The tag gives onClick the popup to dismiss, because the PopupWindow is not kept in a
            // field.
            view.setTag(popupWindow);
            view.setOnClickListener(this);

            // The divider line is hidden only under the last row.
            if (i == items.size() - 1) {
                view.findViewById(R.id.item_popupwindow_grid_line).setVisibility(View.INVISIBLE);
            }

            layout_items.addView(view);
        }

        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        int color = CommonUtils.getResColor(R.color.transparent);
        popupWindow.setBackgroundDrawable(new PaintDrawable(color));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        // Places the menu 20 px from the right edge and below the title bar plus 24 dp. It reads
        // top_ll's height, so the layout must already be measured.
        int offsetY = top_ll.getHeight() + CommonUtils.dip2px(this, 24);
        popupWindow.showAtLocation((View) findViewById(R.id.webview), Gravity.TOP | Gravity.RIGHT, 20, offsetY);
    }

    //点击分享之后

    private void showShareWindow() {
        // Creates a new share sheet on every call and stores it in pw so that each target's
        // listener can dismiss it. The four targets call share with positions 0 to 3.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null);
        pw = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //分享布局
        LinearLayout qqlayout = (LinearLayout) contentView.findViewById(R.id.share_qq_layout);
        LinearLayout qqzonelayout = (LinearLayout) contentView.findViewById(R.id.share_qqzone_layout);
        LinearLayout wcchatlayout = (LinearLayout) contentView.findViewById(R.id.share_wechat_layout);
        LinearLayout wcchatmlayout = (LinearLayout) contentView.findViewById(R.id.share_wechatm_layout);

        pw.setContentView(contentView);
        // 设置各个元素的事件
        qqlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(0);
                pw.dismiss();
            }
        });
        qqzonelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(1);
                pw.dismiss();
            }
        });
        wcchatlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(2);
                pw.dismiss();
            }
        });
        wcchatmlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(3);
                pw.dismiss();
            }
        });

        pw.setFocusable(true);
        pw.setTouchable(true);
        // Outside touches together with a background drawable let a tap outside close the sheet;
        // on older platform versions a PopupWindow needs a background for that.
        pw.setOutsideTouchable(true);
        int color = CommonUtils.getResColor(R.color.transparent);
        pw.setBackgroundDrawable(new PaintDrawable(color));
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pw.dismiss();
            }
        });
        // 返回键关闭分享窗口
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Consumes the back key when the sheet's content view gets it, so only the sheet
                // closes.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    pw.dismiss();
                    return true;
                }
                return false;
            }
        });
        // The WebView serves only as the window anchor; BOTTOM gravity puts the sheet at the
        // bottom of the screen.
        pw.showAtLocation((View) findViewById(R.id.webview), Gravity.BOTTOM, 20, 0);

    }

    //分享到对应平台
    private void share(int position) {
        // Every position from 0 to 3 takes the same path, getPlatform then showShare; any other
        // position does nothing.
        if (position == 0) {
            //qq好友
            String plat = getPlatform(position);
            showShare(plat);
        } else if (position == 1) {
            //qq空间
            String plat = getPlatform(position);
            showShare(plat);
        } else if (position == 2) {
            //微信
            String plat = getPlatform(position);
            showShare(plat);
        } else if (position == 3) {
            //朋友圈
            String plat = getPlatform(position);
            showShare(plat);
        }

    }

    //分享功能
    private void showShare(String platform) {

        // The link holds only the module, the big-module label and the pid, with no token or user,
        // so it comes out the same for every user.
        String base64 = "modulename={modulename}@|@bigmodule={bigmodule}@|@pid={pid}";

        base64 = base64.replace("{modulename}", type) .replace("{pid}", pid);

        if (clumType == 0) {
            base64 = base64.replace("{bigmodule}", "招标公告");
        } else if (clumType == 1) {
            base64 = base64.replace("{bigmodule}", "招标信息");
        } else if (clumType == 2) {
            base64 = base64.replace("{bigmodule}", "华招报告");
        }

        // Reuses base64 for the encoded query, which is appended after "/DataDetail/Share?" on
        // Constants.BASE_URL.
        base64 = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(base64));


        shareurl = Constants.BASE_URL + "/DataDetail/Share?" + base64 + "&apptype=android";

        // Compares against the names getPlatform returns, so a name that matches none of them
        // shares nothing. The position 3 branch passes keeptitle where the other branches pass
        // modulename.
        if (platform.equals("QQ")) {
            ShareUtils.shareWeb(this, shareurl, modulename, keeptitle, "http://share.example/logoqx.png", R.mipmap.logoqx, SHARE_MEDIA.QQ);
        } else if (platform.equals("QZone")) {
            ShareUtils.shareWeb(this, shareurl, modulename, keeptitle, "http://share.example/logoqx.png", R.mipmap.logoqx, SHARE_MEDIA.QZONE);
        } else if (platform.equals("Wechat")) {
            ShareUtils.shareWeb(this, shareurl, modulename, keeptitle, "http://share.example/logoqx.png", R.mipmap.logoqx, SHARE_MEDIA.WEIXIN);
        } else if (platform.equals("WechatMoments")) {
            ShareUtils.shareWeb(this, shareurl, keeptitle, keeptitle, "http://share.example/logoqx.png", R.mipmap.logoqx, SHARE_MEDIA.WEIXIN_CIRCLE);
        }
    }


    /**
     * 请求附件列表
     */
    private void uploadAttchData() {
        //公共参数

        String base64 = "type=enclosure@|@tokenid={tokenid}@|@userid={userid}@|@modulename={modulename}@|@pid={pid}@|@bigmodule={bigmodule}";

        // Fills the token and account stored in MyApplication.getSharePre(). The reply goes to
        // handler2 through UploadAttchListThread. openFileDownload calls this after its login
        // check.
        base64 = base64.replace("{tokenid}", MyApplication.getSharePre().getString(ApplicationGlobal.GUID, ""))
                .replace("{userid}", MyApplication.getSharePre().getString(ApplicationGlobal.LOGINACCOUNT, ""))
                .replace("{modulename}", type);

        if (clumType == 0) {
            base64 = base64.replace("{bigmodule}", "招标公告");
        } else if (clumType == 1) {
            base64 = base64.replace("{bigmodule}", "招标信息");
        } else if (clumType == 2) {
            base64 = base64.replace("{bigmodule}", "华招报告");
        }


        base64 = base64.replace("{pid}", pid);

        String base = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(base64));
        String url = base + "&apptype=android";

        UploadAttchListThread searchThread = new UploadAttchListThread(handler2, url);
        searchThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // removeAllViews detaches child views before destroy, and the WebView cannot be used after
        // destroy.
        webView.removeAllViews();
        webView.destroy();

        // Matches the registerReceiver call in onCreate, which always assigns this field first.
        if (mUpMessageReceiver != null) {
            unregisterReceiver(mUpMessageReceiver);
        }
    }


    /**
     * Maps share positions 0 to 3 to the four names showShare compares against. Any other position
     * returns an empty name, which matches none of them.
     */
    private String getPlatform(int position) {
        switch (position) {
            case 0:
                return "QQ";
            case 1:
                return "QZone";
            case 2:
                return "Wechat";
            case 3:
                return "WechatMoments";
        }

        return "";
    }

    // js通信接口

    public class JavascriptImgInterface {

        JavascriptImgInterface() {
        }

        /**
         * Called from page script. The name argument is not used. Without a stored USERID it opens
         * login; otherwise it requests the attachment list for the current pid, and the reply
         * arrives on handler2.
         */
        @JavascriptInterface
        public void openFileDownload(String name) {
            if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                Intent login = new Intent(WebDetailActivity.this, LoginActivity.class);
                login.putExtra("isFirst", 1);
                login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(login);
            } else {
                uploadAttchData();
            }
        }

        @JavascriptInterface
        public void toSource(String source) {
            if (source == null || source.equals("")) {
                ToastUtil.showLongToast(WebDetailActivity.this, "来源地址无效");
                return;
            }

            Uri uri = null;
            if (source.regionMatches(true, 0, "http://", 0, 7)
                    || source.regionMatches(true, 0, "https://", 0, 8)) {
                uri = Uri.parse(source);
            } else {
                uri = Uri.parse("http://" + source);
            }

            String scheme = uri.getScheme();
            if (scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                ToastUtil.showLongToast(WebDetailActivity.this, "来源地址无效");
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // CATEGORY_BROWSABLE limits the target to activities that accept links opened from a
            // browser context.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intent);
        }

    }

    private class WebChromeClientBase extends WebChromeClient {

        // 设置网页加载的进度条
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Fires on every progress update, but the image is never shown again, so later
            // navigations have no loading animation.
            if (newProgress >= 100) {
                animationDrawable.stop();
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // When the page title contains either failure phrase, loading stops and the bundled
            // asset page is shown in its place.
            super.onReceivedTitle(view, title);
            //判断标题中是否包含网页打不开的提示
            if (title.contains("网页无法打开") || title.contains("找不到网页")) {
                //加载网络错误页面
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
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return, so the favourite state is queried again each
        // time.
        checkCollect();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back keep default handling. Back follows the same path as the title-bar
        // back button: open MainNewFragmentActivity first when isAdjump is set, then finish with
        // slide_out.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (isAdjump) {
            Intent mainfirst = new Intent(WebDetailActivity.this, MainNewFragmentActivity.class);
            startActivity(mainfirst);
        }
        finish();
        overridePendingTransition(0, R.anim.slide_out);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 is the login started by checktokenHandler. Result code 32 sets refreshFlag
        // and closes this page. Every result is then passed to UMShareAPI so the share library can
        // finish its callbacks.
        if (resultCode == 32 && requestCode == 101) {
            refreshFlag = 1;
            finish();
        }

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    //清除缓存
    public void clearWebViewCache() {
        //清除webView的本地缓存
        try {
            // Deletes these WebView database files by name from the app's databases directory.
            // deleteDatabase returns false when a file is absent.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //清除app缓存目录的缓存
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

        // This webviewCache directory under getCacheDir() is deleted along with the directory
        // findView configured.
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        //删除Webivew缓存目录的缓存
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除app缓存目录的缓存
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * Deletes a file or a directory tree recursively. Children are deleted first, because
     * File.delete fails on a directory that is not empty; then the entry itself is deleted. A path
     * that does not exist is only logged.
     */
    public void deleteFile(File file) {

        if (file.exists()) {

            if (file.isFile()) {

                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();

                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }

            file.delete();

        } else {

            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());

        }
    }
}
