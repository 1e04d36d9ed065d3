/*
 * Home screen of a tabbed main activity: an auto-advancing image carousel, two short info lists
 * and a grid of user-chosen channel tiles that open features or switch tabs. Each request runs on
 * its own worker thread and reports back to a per-request Handler, which fills views and adapters
 * on the main thread. onCreateView wires views, listeners and a broadcast receiver and starts the
 * first carousel and list loads. onResume rebuilds the channel grid from the local channel store,
 * and onStart/onStop own the executor that advances the carousel. Pull-down reloads carousel and
 * lists, pull-up reloads only the lists, and the scroll offset drives the title bar's look and
 * opacity.
 */
package telderia.com.hzqx.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import telderia.com.hzqx.R;
import telderia.com.hzqx.adapter.HomeChannelListAdapter;
import telderia.com.hzqx.adapter.HomeInfoListAdapter;
import telderia.com.hzqx.adapter.HomeViewPagerAdapter;
import telderia.com.hzqx.bean.HomeADInfoList;
import telderia.com.hzqx.bean.HomeChannelItem;
import telderia.com.hzqx.bean.HomeChannelManage;
import telderia.com.hzqx.bean.HomeInfoList;
import telderia.com.hzqx.bean.ScheduleList;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.thread.CheckTokenThread;
import telderia.com.hzqx.thread.HomeADListThread;
import telderia.com.hzqx.thread.HomeInfoListThread;
import telderia.com.hzqx.thread.HomeScollDataListThread;
import telderia.com.hzqx.ui.activity.AnalysisReportDetail;
import telderia.com.hzqx.ui.activity.BrowseHistoryActivity;
import telderia.com.hzqx.ui.activity.HomeChannelActivity;
import telderia.com.hzqx.ui.activity.HomeSearchActivity;
import telderia.com.hzqx.ui.activity.LoginActivity;
import telderia.com.hzqx.ui.activity.MainNewFragmentActivity;
import telderia.com.hzqx.ui.activity.MyAttentionActivity;
import telderia.com.hzqx.ui.activity.MyCollectListActivity;
import telderia.com.hzqx.ui.activity.MyFileActivity;
import telderia.com.hzqx.ui.activity.QRShareActivity;
import telderia.com.hzqx.ui.activity.ScheduleActivity;
import telderia.com.hzqx.ui.activity.TestActivity;
import telderia.com.hzqx.ui.activity.WebDetailActivity;
import telderia.com.hzqx.ui.activity.WebSiteMenuActivity;
import telderia.com.hzqx.uitl.CommonUtil;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.ToastUtil;
import telderia.com.hzqx.view.ChildViewPager;
import telderia.com.hzqx.view.ListViewForScrollView;
import telderia.com.hzqx.view.MyDialog;
import telderia.com.hzqx.view.MyGridView;
import telderia.com.hzqx.view.ScrollViewListener;
import telderia.com.hzqx.view.pullview.ControlTransparentScrollView;
import telderia.com.hzqx.view.pullview.PullRefreshUtil;
import telderia.com.hzqx.view.pullview.PullRefreshView;
import telderia.com.hzqx.view.pullview.TitleManager;
import telderia.com.hzqx.zxing.CaptureActivity;

public class HomeNewFragment extends SuperFragment implements View.OnClickListener, ScrollViewListener,PullRefreshView.OnChangeExternalListener {
    /** A switch to the report tab that came while the screen was stopped: made when it resumes. */
    private boolean jumpReport;
    private MyGridView gridView;
    private HomeChannelListAdapter homeChannelListAdapter;
    private RelativeLayout mine_user_layout;
    private ImageView scanIV;
    private EditText searchEd;
    private View mAlphaView;
    private RelativeLayout rl_top;
    private ListViewForScrollView listview, listview1;
    private List<View> listViews;
    private List<ImageView> iconViews;
    private ChildViewPager mViewPaper;
    LinearLayout layoutImg;
    private ControlTransparentScrollView mScrollView;
    private PullRefreshView mRefreshView;
    /**
     * Read on every gated tap: an empty USERID string is treated as logged out, which sends the
     * action to LoginActivity instead.
     */
    private SharedPreferences sp = MyApplication.getSharePre();
    /**
     * Channels the user placed on the home grid. Its size also marks the grid position of the
     * extra tile that opens channel management (see isShowAddItem).
     */
    private List<HomeChannelItem> userChannelList = new ArrayList<>();
    /**
     * The remaining channels; in this class they are read only while computing showNew.
     */
    private List<HomeChannelItem> userChannelList1 = new ArrayList<>();
    private TitleManager manager;
    public CommonUtil commonUtil;
    private TextView tvnone,tvnone1;
    private int currentItem = 0;// 当前图片的索引号
    /**
     * Carousel entries, replaced by initNewsPic. ScrollTask wraps the page index by its size, and
     * the tap handler reads the entry at oldPosition.
     */
    ArrayList<HomeADInfoList> adlist = new ArrayList<HomeADInfoList>();
    private TextView more_dymic,more_notice;
    private HomeInfoListAdapter infoListAdapter,infoListAdapter1;
    HomeViewPagerAdapter pagerAdapter;
    /**
     * Created in onStart and shut down in onStop, so the carousel only advances on its own while
     * the fragment is started.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Replaced by handler3 and handler4 when their requests return a list; a null result keeps the
     * previous list.
     */
    ArrayList<ScheduleList> adlist1 = new ArrayList<ScheduleList>();
    private int currentItem1 = 0;// 当前图片的索引号
    private int pageIndex = 1;
    private int total = 0;
    /**
     * Page last reported by onPageSelected; the carousel tap handler uses it to choose which entry
     * was tapped.
     */
    private int oldPosition = 0;
    /**
     * Passed to the grid adapter together with the channel list; recomputed by initColumnData from
     * the isNew marks of the stored channels.
     */
    private int showNew=0;
    /**
     * Read by handler2: at 1 a missing list shows the empty-text view, above 1 the counter steps
     * back one page and the list stays visible.
     */
    private int currentPage = 1;
    private int titleHeight = 0;
    private int imageHeight = 0;
    /**
     * Scroll offset in pixels below which the title bar stays in its initial state; also
     * subtracted from the pager height in the alpha formula of onScrollChanged.
     */
    private final int THRESHOLD_VALUE = 55;
    /**
     * Static, so it holds the most recent call dialog across fragment instances; the dialog's own
     * icon handler dismisses it through this field.
     */
    private static Dialog currentDialog;
    /**
     * Created once in onCreateView, registered on the host activity there and unregistered in
     * onDestroy.
     */
    private UpMessageReceiver mUpMessageReceiver;
    //频道管理 requestCode
    public static final int CHANNELREQUEST = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG is the log tag used by onScrollChanged.
        TAG = "HomeNewFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home1, null);
        rl_top = (RelativeLayout)view.findViewById(R.id.home_titlelayout);
        mRefreshView = (PullRefreshView) view.findViewById(R.id.refresh_view);
        mScrollView = (ControlTransparentScrollView) view.findViewById(R.id.scrollView);
        mAlphaView = (View) view.findViewById(R.id.alpha_view);
        scanIV = (ImageView) view.findViewById(R.id.home_scan);
        searchEd = (EditText) view.findViewById(R.id.home_allsearchEt);
        mViewPaper = (ChildViewPager) view.findViewById(R.id.home_viewpager);
        layoutImg = (LinearLayout) view.findViewById(R.id.home_viewpager_index_layout);
        gridView = (MyGridView) view.findViewById(R.id.grid_view);
        listview = (ListViewForScrollView) view.findViewById(R.id.info_list);
        tvnone=(TextView)view.findViewById(R.id.tv_none);
        listview1 = (ListViewForScrollView) view.findViewById(R.id.noticeinfo_list);
        tvnone1=(TextView)view.findViewById(R.id.noticetv_none);
        more_dymic=(TextView) view.findViewById(R.id.home_dymic_more);
        more_notice=(TextView) view.findViewById(R.id.home_notice_more);
        // TitleManager is given the alpha overlay, scan icon, search box and title layout;
        // initState puts them in the unscrolled look before any scroll event arrives.
        manager = new TitleManager(getActivity(), mAlphaView, scanIV, searchEd, rl_top);
        manager.initState();

        //分类信息栏目
        commonUtil= new CommonUtil(getActivity());
        // One adapter class serves both lists. The click handlers below read row data back through
        // getData(), so a row's position indexes that data directly.
        infoListAdapter = new HomeInfoListAdapter(getActivity());
        listview.setAdapter(infoListAdapter);
        //公告信息
        infoListAdapter1 = new HomeInfoListAdapter(getActivity());
        listview1.setAdapter(infoListAdapter1);
        //更多栏目
       gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The tile just past the user's channels opens channel management for a result;
               // onActivityResult handles result codes 32, 33 and 34 for CHANNELREQUEST.
               if(isShowAddItem(position)){
                   Intent intent = new Intent(getActivity(), HomeChannelActivity.class);
                   startActivityForResult(intent, CHANNELREQUEST);
               }else {
                   // Other positions index the adapter's data, and the channel id, not the
                   // position, picks the action. Ids 1 and 2 switch tabs (2 only when logged in),
                   // 3 to 6 open screens that need login, 7 opens the call dialog, 8 to 10 open
                   // screens without a login check, and any other id opens TestActivity after a
                   // login check.
                   HomeChannelItem channel = homeChannelListAdapter.getData().get(position);
                   if(channel.getId()==1){
                       //招标信息
                       ((MainNewFragmentActivity) getActivity()).setTabSelection(getString(R.string.home_menu_zbxx_string),1);
                   }else if(channel.getId()==2){
                       //me-登录判断
                       if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                           // Every login redirect in this class sets isFirst to 1 and CLEAR_TOP;
                           // this one and the one in onActivityResult also set isLogin to true.
                           Intent intent = new Intent();
                           intent.setClass(getActivity(), LoginActivity.class);
                           intent.putExtra("isFirst", 1);
                           intent.putExtra("isLogin", true);
                           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                           startActivity(intent);
                       } else {
                           ((MainNewFragmentActivity) getActivity()).setTabSelection(getString(R.string.home_menu_hzreport_string),3);
                       }
                   }else if(channel.getId()==3){
                       //日程安排栏目
                       Intent intent = new Intent();
                       // One intent is built and started either way; only its target class and
                       // extras depend on login state. The same pattern repeats for ids 4, 5, 6
                       // and the fallback.
                       if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                           intent.setClass(getActivity(), LoginActivity.class);
                           intent.putExtra("isFirst", 1);
                           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       } else {
                           intent.putExtra("index", 0);
                           intent.setClass(getActivity(), ScheduleActivity.class);
                       }
                       startActivity(intent);
                   }else if(channel.getId()==4){
                       //我的文件栏目
                       Intent intent = new Intent();
                       if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                           intent.setClass(getActivity(), LoginActivity.class);
                           intent.putExtra("isFirst", 1);
                           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       } else {
                           intent.setClass(getActivity(), MyFileActivity.class);
                       }
                       startActivity(intent);
                   }else if(channel.getId()==5){
                       //我的关注栏目
                       Intent intent = new Intent();
                       if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                           intent.setClass(getActivity(), LoginActivity.class);
                           intent.putExtra("isFirst", 1);
                           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       } else {
                           intent.setClass(getActivity(), MyAttentionActivity.class);
                       }
                       startActivity(intent);
                   }else if(channel.getId()==6){
                       //我的收藏栏目
                       Intent intent = new Intent();
                       if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                           intent.setClass(getActivity(), LoginActivity.class);
                           intent.putExtra("isFirst", 1);
                           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       } else {
                           intent.setClass(getActivity(), MyCollectListActivity.class);
                       }
                       startActivity(intent);
                   }else if(channel.getId()==7){
                       //联系我们,打开拨号的UI...
                       showCallPhonePopup(getActivity(),"8626","010-55550123");
                   }else if(channel.getId()==8){
                       //二维码分享
                       Intent intent = new Intent(getActivity(), QRShareActivity.class);
                       startActivity(intent);
                   }else if(channel.getId()==9){
                       //浏览历史
                       Intent intent = new Intent(getActivity(), BrowseHistoryActivity.class);
                       startActivity(intent);
                   }else if(channel.getId()==10){
                       //网站集锦
                       Intent intent = new Intent(getActivity(), WebSiteMenuActivity.class);
                       startActivity(intent);
                   }else {
                       Intent intent = new Intent();
                       if(sp.getString(ApplicationGlobal.USERID, "").equals("")){
                           intent.setClass(getActivity(), LoginActivity.class);
                           intent.putExtra("isFirst", 1);
                           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       } else {
                           intent.setClass(getActivity(), TestActivity.class);
                       }
                       startActivity(intent);
                   }
               }

           }
       });

        //分类信息栏目
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击招标信息查看详情
                String pkid = infoListAdapter.getData().get(position).getPkid();
                String title = infoListAdapter.getData().get(position).getTitle();
                int click=infoListAdapter.getData().get(position).getPay();
                String begindatetime=infoListAdapter.getData().get(position).getBegintime();
                String sitename=infoListAdapter.getData().get(position).getSource();
                String fileurl=infoListAdapter.getData().get(position).getOriginalurl();

                // The detail URL is built by filling a template whose fields are joined with @|@,
                // encrypting it with EncryptAsDoNet, wrapping it with HttpClient.generateBaseData
                // and appending apptype=android. The pkidinfo slot is filled with an empty string.
                // Every request in this class follows the same recipe.
                String dymicparams = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(
                        "modulename={modulename}@|@bigmodule={bigmodule}@|@pid={pid}@|@pkidinfo={pkidinfo}"
                                .replace("{bigmodule}", "招标信息")
                                .replace("{modulename}", "动态")
                                .replace("{pid}", pkid)
                                .replace("{pkidinfo}", "")))+ "&apptype=android";
                String dymicUrl = Constants.BASE_URL + "/DataDetail/Detail?" + dymicparams;
                Intent intent = new Intent(getActivity(),WebDetailActivity.class);
                intent.putExtra("linkUrl", dymicUrl);
                intent.putExtra("moname", "动态");
                intent.putExtra("pid", pkid);
                intent.putExtra("title", title);
                intent.putExtra("text", "动态");
                // iscollect carries the row's getPay value. clumType is 1 here and 0 in the notice
                // list below; otherwise the two handlers differ only in the module names.
                intent.putExtra("iscollect", click);
                intent.putExtra("collrctName", "动态");
                intent.putExtra("clumType", 1);
                intent.putExtra("time", begindatetime);
                intent.putExtra("sourceurl", fileurl);
                intent.putExtra("sourcename", sitename);
                intent.putExtra("click",1);
                startActivity(intent);

            }
        });
        //公告信息
        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击招标公告查看详情
                String pkid = infoListAdapter1.getData().get(position).getPkid();
                String title = infoListAdapter1.getData().get(position).getTitle();
                int click=infoListAdapter1.getData().get(position).getPay();
                String begindatetime=infoListAdapter1.getData().get(position).getBegintime();
                String sitename=infoListAdapter1.getData().get(position).getSource();
                String fileurl=infoListAdapter1.getData().get(position).getOriginalurl();

                // Same recipe as the first list, with the notice module and the 全部 sub-module.
                String dymicparams = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(
                        "modulename={modulename}@|@bigmodule={bigmodule}@|@pid={pid}@|@pkidinfo={pkidinfo}"
                                .replace("{bigmodule}", "招标公告")
                                .replace("{modulename}", "全部")
                                .replace("{pid}", pkid)
                                .replace("{pkidinfo}", "")))+ "&apptype=android";
                String dymicUrl = Constants.BASE_URL + "/DataDetail/Detail?" + dymicparams;
                Intent intent = new Intent(getActivity(),WebDetailActivity.class);
                intent.putExtra("linkUrl", dymicUrl);
                intent.putExtra("moname", "全部");
                intent.putExtra("pid", pkid);
                intent.putExtra("title", title);
                intent.putExtra("text", "全部");
                intent.putExtra("iscollect", click);
                intent.putExtra("collrctName", "全部");
                intent.putExtra("clumType", 0);
                intent.putExtra("time", begindatetime);
                intent.putExtra("sourceurl", fileurl);
                intent.putExtra("sourcename", sitename);
                intent.putExtra("click",1);
                startActivity(intent);

            }
        });
        // First load of carousel and lists. Each call starts its own thread, so handler1 and
        // handler2 may receive their results in either order.
        loadTopList();
        loadNewsList();
        //如需下拉刷新，设置成true,需要上拉加载设置成true
        PullRefreshUtil.setRefresh(mRefreshView, true, false);
        //下拉刷新
        mRefreshView.setOnPullDownRefreshListener(new PullRefreshView.OnPullDownRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts only after a fixed 2000 ms delay, and the refresh indicator
                // closes at that moment, before the new data arrives. The title bar hidden by
                // onDismissView is shown again here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRefreshView != null) {
                            mRefreshView.refreshFinish();
                        }
                        if (rl_top.getVisibility() == View.GONE) {
                            rl_top.setVisibility(View.VISIBLE);
                        }
                        loadTopList();
                        loadNewsList();
                    }
                }, 2000);
            }
        });
        //上拉加载
        mRefreshView.setOnPullUpRefreshListener(new PullRefreshView.OnPullUpRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-up reloads only the info lists, not the carousel, and sends the same
                // homepage request again rather than asking for a further page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRefreshView != null) {
                            mRefreshView.refreshFinish();
                        }
                        if (rl_top.getVisibility() == View.GONE) {
                            rl_top.setVisibility(View.VISIBLE);
                        }
                        loadNewsList();
                    }
                }, 2000);
            }
        });
        //下拉刷新，回弹刷新监听器
        mRefreshView.setOnChangeExternalListener(this);
        //点击监听
        scanIV.setOnClickListener(this);
        searchEd.setOnClickListener(this);
        more_dymic.setOnClickListener(this);
        more_notice.setOnClickListener(this);
        // Scroll events from the scroll view reach onScrollChanged, which drives the title bar.
        mScrollView.setListener(this);
        //注册广播监听
        if (mUpMessageReceiver == null)
            mUpMessageReceiver = new UpMessageReceiver();
        // jumpPage switches to the report tab after a delay; homeclick redraws both info lists
        // from their current data.
        IntentFilter filter = new IntentFilter();
        filter.addAction("jumpPage");
        filter.addAction("homeclick");
        getActivity().registerReceiver(mUpMessageReceiver, filter);
        return view;
    }

    /**
     * Reads both channel lists from the local store on each call. showNew is reassigned for every
     * item, so the value left is that of the last item seen: the last other-channel item when that
     * list is non-empty, else the last user item. Example: user items isNew 1,0 and other items
     * 0,1 give showNew 1. With both lists empty showNew keeps its previous value.
     */
    private void initColumnData() {
        userChannelList = HomeChannelManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).getUserChannel();
        userChannelList1 = HomeChannelManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).getOtherChannel();
        if (userChannelList.size() > 0) {
            for (int i = 0; i < userChannelList.size(); i++) {
                if (userChannelList.get(i).getIsNew() == 1) {
                    showNew = 1;
                }else {
                    showNew = 0;
                }
            }
        }
        if (userChannelList1.size() > 0) {
            for (int i = 0; i < userChannelList1.size(); i++) {
                if (userChannelList1.get(i).getIsNew() == 1) {
                    showNew = 1;
                }else {
                    showNew = 0;
                }
            }
        }
    }

    /**
     * Replaces the carousel data, builds a fresh adapter and one indicator dot per entry, with the
     * first dot selected. Old dots are removed before new ones are added, so repeated loads do not
     * stack dots. Both listeners are set again on every call.
     */
    public void initNewsPic(ArrayList<HomeADInfoList> list) {
        this.adlist = list;
        pagerAdapter =new HomeViewPagerAdapter(getActivity(), list);
        //清空线性布局
        if (iconViews != null) {
            iconViews.clear();
            layoutImg.removeAllViews();
        }
        //点线布局
        iconViews = new ArrayList<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 2;
        params.rightMargin = 2;
        for (int i = 0; i < list.size(); i++) {
            ImageView iconImg = new ImageView(getActivity());
            iconImg.setLayoutParams(params);
            iconImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iconImg.setFocusable(false);
            iconImg.setBackgroundResource(R.drawable.viewpager_index_point);
            if (i == 0) {
                iconImg.setSelected(true);
            } else {
                iconImg.setSelected(false);
            }
            layoutImg.addView(iconImg);
            iconViews.add(iconImg);
        }
        mViewPaper.setAdapter(pagerAdapter);
        mViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            @Override
            public void onPageSelected(int position) {
                // Keeps exactly one dot selected, the one at the new page, and records the page
                // for the tap handler.
                oldPosition = position;
                for (int i = 0; i < iconViews.size(); i++) {
                    if (i == position) {
                        iconViews.get(i).setSelected(true);
                    } else {
                        iconViews.get(i).setSelected(false);
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mViewPaper.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

            @Override
            public void onSingleTouch() {
                // Does nothing while no entries are loaded. getModeleType "0" opens the entry's
                // URL with ACTION_VIEW; other values use getAdvertiseType: "1" opens the report
                // detail after login and network checks, and any other value opens
                // WebDetailActivity.
                if (adlist.size() > 0) {
                    String pkid =adlist.get(oldPosition).getInfoID();
                    String title =adlist.get(oldPosition).getTitle();
                    String installNum=adlist.get(oldPosition).getModeleType();
                    String modelename=adlist.get(oldPosition).getAdvertiseType();
                    String htmlurl=adlist.get(oldPosition).getNavigateUrl();
                    if(installNum.equals("0")){
                        if(htmlurl!=null&&!htmlurl.equals("")){
                            Uri uri = null;
                            //#点击访问互联网
                            if (htmlurl.contains("http://") || htmlurl.contains("https://")) {
                                uri = Uri.parse(htmlurl);
                            } else {
                                uri = Uri.parse("http://"+htmlurl);
                            }
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }else {
                            ToastUtil.showLongToast(getActivity(),"来源地址无效");
                        }

                    }else {
                        if(modelename.equals("1")){
                            //培训
                            if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                                Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                                intent1.putExtra("isFirst", 1);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent1);
                            } else {
                                String yszxparams = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(
                                        "modulename={modulename}@|@bigmodule={bigmodule}@|@pid={pid}@|@pkidinfo={pkidinfo}"
                                                .replace("{bigmodule}", "华招报告")
                                                .replace("{modulename}", "招标培训")
                                                .replace("{pid}", pkid)
                                                .replace("{pkidinfo}", "")))+ "&apptype=android";
                                final  String sdata = Constants.BASE_URL + "/DataDetail/Detail?" + yszxparams;
                                // With no network the return ends onSingleTouch, so loadTopdetail
                                // below is not called. On a non-Wi-Fi connection the user confirms
                                // in a dialog first; on Wi-Fi the detail opens at once. Both paths
                                // put the same extras on the intent.
                                if (!commonUtil.checkNetWork(getActivity())) {
                                    ToastUtil.showLongToast(getActivity(), "网络未连接!");
                                    return;
                                } else {
                                    if (!commonUtil.isWifi(getActivity())) {
                                        ProgressDialogUtil.showAlertDialog(getActivity(), "网络提示", "WIFI已断开,是否继续使用2G/3G/4G网络浏览?", "否", "是", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ProgressDialogUtil.dismiss();
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ProgressDialogUtil.dismiss();
                                                Intent intent = new Intent();
                                                intent.setClass(getActivity(), AnalysisReportDetail.class);
                                                intent.putExtra("linkUrl", sdata);
                                                intent.putExtra("moname", "招标培训");
                                                intent.putExtra("pid", pkid);
                                                intent.putExtra("title", title);
                                                intent.putExtra("text", "招标培训");
                                                intent.putExtra("iscollect", 0);
                                                intent.putExtra("collrctName", "招标培训");
                                                startActivity(intent);
                                            }
                                        });
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), AnalysisReportDetail.class);
                                        intent.putExtra("linkUrl", sdata);
                                        intent.putExtra("moname", "招标培训");
                                        intent.putExtra("pid", pkid);
                                        intent.putExtra("title", title);
                                        intent.putExtra("text", "招标培训");
                                        intent.putExtra("iscollect", 0);
                                        intent.putExtra("collrctName", "招标培训");
                                        startActivity(intent);
                                    }
                                }
                            }
                        }else {
                            //动态 招标信息 招标公告
                            int indexNum=0;
                            // Type "2" fills the bid-info module and sets clumType 1; type "3"
                            // fills the notice module with clumType 0. For other values the
                            // {bigmodule} placeholder stays as written in the template.
                            String servicesParm = "modulename={modulename}@|@bigmodule={bigmodule}@|@pid={pid}@|@pkidinfo={pkidinfo}";
                            if(modelename.equals("2")){
                                indexNum=1;
                                //招标信息
                                servicesParm = servicesParm.replace("{bigmodule}", "招标信息");
                            }else if(modelename.equals("3")){
                                //招标公告
                                servicesParm = servicesParm.replace("{bigmodule}", "招标公告");
                            }
                            String yszxparams = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(
                                    servicesParm
                                            .replace("{modulename}", "全部")
                                            .replace("{pid}",pkid)
                                            .replace("{pkidinfo}", "")))+ "&apptype=android";
                            String dymicUrl = Constants.BASE_URL + "/DataDetail/Detail?" + yszxparams;
                            Intent intent = new Intent(getActivity(), WebDetailActivity.class);
                            intent.putExtra("linkUrl", dymicUrl);
                            intent.putExtra("moname", "全部");
                            intent.putExtra("pid", pkid);
                            intent.putExtra("title", title);
                            intent.putExtra("text", "全部");
                            intent.putExtra("iscollect", 0);
                            intent.putExtra("collrctName", "全部");
                            intent.putExtra("clumType", indexNum);
                            startActivity(intent);
                        }
                    }
                    // Reports the tap to the server with the entry id after every branch that did
                    // not return early; the reply is handled by handler4.
                    loadTopdetail(pkid);
                }
            }
        });
    }

    private class UpMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("jumpPage")) {
                //切换tab页
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Only while shown: no tab switch on a stopped screen or from a detached fragment.
                                if (isResumed()) {
                                    ((MainNewFragmentActivity) getActivity()).setTabSelection(getString(R.string.home_menu_hzreport_string),3);
                                }
                            }
                        }, 500);
                    }
                }, 500);

            }else if(intent.getAction().equals("homeclick")) {
                //重新加载收藏数量和浏览级数
                infoListAdapter.notifyDataSetChanged();
                infoListAdapter1.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onResume() {
        // A report-tab switch deferred by onActivityResult runs first. The grid is then rebuilt
        // 500 ms later with a new adapter from the stored channels, so channel changes made on
        // other screens show on return.
        if (jumpReport) {
            jumpReport = false;
            ((MainNewFragmentActivity) getActivity()).setTabSelection(getString(R.string.home_menu_hzreport_string),3);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initColumnData();
                homeChannelListAdapter = new HomeChannelListAdapter(getActivity());
                gridView.setAdapter(homeChannelListAdapter);
                homeChannelListAdapter.setItems(userChannelList,showNew);
            }
        }, 500);
        super.onResume();
    }

    private boolean isShowAddItem(int position){
        // Example: with 5 user channels, positions 0 to 4 are channels and position 5 is the
        // management tile; a null list makes position 0 that tile.
        int size = userChannelList == null ? 0 : userChannelList.size();
        return position == size;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 32, 33 and 34 act only with CHANNELREQUEST. 32 rereads the stored channels into
        // the existing adapter, 33 goes to login or the report tab, and 34 selects the bid-info
        // tab. Any other result only reaches the superclass.
        if (resultCode == 32 && requestCode == CHANNELREQUEST){
            initColumnData();
            homeChannelListAdapter.setItems(userChannelList,showNew);
            //频道管理
        }else if(resultCode == 33 && requestCode == CHANNELREQUEST){
            if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), LoginActivity.class);
                intent1.putExtra("isFirst", 1);
                intent1.putExtra("isLogin", true);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
            } else {
                final Handler handler = new Handler();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // A resumed fragment switches now; one that is attached but not resumed
                        // sets jumpReport so onResume makes the switch; a detached fragment drops
                        // it.
                        if (isResumed()) {
                            ((MainNewFragmentActivity) getActivity()).setTabSelection(getString(R.string.home_menu_hzreport_string),3);
                        } else if (isAdded()) {
                            jumpReport = true;
                        }
                    }
                };
                // The tab switch is posted 500 ms after the result instead of running inside the
                // result callback; a screen stopped by then switches when it resumes.
                handler.postDelayed(runnable, 500);
            }

        }else if(resultCode == 34 && requestCode == CHANNELREQUEST){
            ((MainNewFragmentActivity) getActivity()).setTabSelection(getString(R.string.home_menu_zbxx_string),1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onStart() {
        // A new executor is made on every start, since a shut-down executor cannot run tasks
        // again; the first tick comes after 1 s, then one every 10 s.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 10, TimeUnit.SECONDS);
        Log.i("userid", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        // shutdown stops further ticks; a tick already running can still finish and post its
        // message.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    /**
     * Runs on the executor thread, so it only computes the next index and hands the page change to
     * handlerPic. With 5 entries and currentItem 4 the next index is (4+1)%5 = 0, back to the
     * first page; with no entries it cycles through 0 to 3.
     */
    private class ScrollTask implements Runnable {

        public void run() {
            synchronized (mViewPaper) {
                System.out.println("currentItem: " + currentItem);
                if (adlist.size() > 0) {
                    currentItem = (currentItem + 1) % adlist.size();

                } else {
                    currentItem = (currentItem + 1) % 4;
                }
                handlerPic.obtainMessage().sendToTarget();// 通过Handler切换图片
            }
        }

    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so setCurrentItem runs
     * there; each message moves the pager to the latest currentItem.
     */
    private Handler handlerPic = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mViewPaper.setCurrentItem(currentItem);// 切换当前显示的图片
        }
    };

    @Override
    public void onClick(View v) {
        // Scan needs a stored user id and then a server token check before the scanner opens. The
        // two more links select tabs 2 and 1, and the search box opens the search screen instead
        // of taking input here.
        switch (v.getId()) {
            case R.id.home_scan:
                //扫描二维码界面，做一个登陆判断
                if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("isFirst", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else {
                    checkToken();
                }
                break;
            case R.id.home_dymic_more:
                ((MainNewFragmentActivity) getActivity()).setTabSelection(getString(R.string.home_menu_zczx_string), 2);
                break;
            case R.id.home_notice_more:
                //招标信息
                ((MainNewFragmentActivity) getActivity()).setTabSelection(getString(R.string.home_menu_zbxx_string), 1);
                break;
            case R.id.home_allsearchEt:
                //主页搜索
                Intent intentSearch = new Intent(getActivity(), HomeSearchActivity.class);
                startActivity(intentSearch);
                break;
        }
    }

    @Override
    public void onScrollChanged(int l, int y, int oldl, int oldt) {
        Log.d(TAG, "y:" + y);
        // Example with a 400 px pager: y 200 gives 200/(400-55) = 0.58, alpha 147; y 380 gives
        // 1.10, alpha 281, clamped to 255; y 410 exceeds the pager height, so only changeState
        // runs. Below 55 the bar resets to transparent.
        if (y >= THRESHOLD_VALUE) {
            manager.changeState();
            if (y > mViewPaper.getHeight())
                return;
            float alpha_percent = new Float(y) / new Float(mViewPaper.getHeight() - THRESHOLD_VALUE);
            int alpha = (int) (alpha_percent * 255);
            Log.d(TAG, "alpha:" + alpha);
            if (alpha >= 0 && alpha < 255)
                manager.changeViewState(alpha);
            else
                manager.changeViewState(255);
        } else {
            manager.initState();
            manager.changeViewState(0);
        }
    }

    @Override
    public void onDismissView() {
        // Both callbacks come from the refresh view; the visibility checks make repeated calls
        // leave the bar as it is.
        if (rl_top.getVisibility() == View.VISIBLE) {
            rl_top.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowView() {
        if (rl_top.getVisibility() == View.GONE) {
            rl_top.setVisibility(View.VISIBLE);
        }
    }

    /*******************************
     * 请求服务端接口
     *
     ********************************/
    /**
     * 获取首页信息列表
     */
    public void loadNewsList() {
        // One request returns both lists; handler2 splits them by bundle key.
        String servicesParm = "type=homepage";
        final String params = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(servicesParm))+ "&apptype=android";
        HomeInfoListThread thead = new HomeInfoListThread(handler2, params);
        thead.start();
    }

    /**
     * 首页信息列表
     */
    @SuppressLint("HandlerLeak")
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int what = msg.what;
            // what 1 is handled as success and fills the lists; what 2 only closes the progress
            // dialog. The key succ_data1 feeds the first list, and succ_data feeds the notice
            // list.
            switch (what) {
                // 返回成功
                case 1:
                    ProgressDialogUtil.dismiss();
                    ArrayList<HomeInfoList> list=b.getParcelableArrayList("succ_data");
                    ArrayList<HomeInfoList> list1=b.getParcelableArrayList("succ_data1");
                    // Each list gets its own empty-text handling, and setItems receives the list
                    // even when it is null.
                    if(list1==null){
                        //无法刷新或加载数据
                        if (currentPage != 1) {
                            currentPage--;
                            tvnone.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                        } else {
                            tvnone.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        }
                    }else {
                        tvnone.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }
                    infoListAdapter.setItems(list1);

                    if(list==null){
                        //无法刷新或加载数据
                        if (currentPage != 1) {
                            currentPage--;
                            tvnone1.setVisibility(View.GONE);
                            listview1.setVisibility(View.VISIBLE);
                        } else {
                            tvnone1.setVisibility(View.VISIBLE);
                            listview1.setVisibility(View.GONE);
                        }
                    }else {
                        tvnone1.setVisibility(View.GONE);
                        listview1.setVisibility(View.VISIBLE);
                    }
                    infoListAdapter1.setItems(list);
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 滚动图片
     */
    public void loadTopList() {
        // Asks for five carousel entries; handler1 passes a non-null result to initNewsPic, and a
        // null result keeps the current carousel.
        String servicesParm = "type=carousellist" + "@|@num=5";
        final String params = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(servicesParm))+ "&apptype=android";
        HomeADListThread thead = new HomeADListThread(handler1, params);
        thead.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int what = msg.what;
            switch (what) {
                // 返回成功
                case 1:
                    ProgressDialogUtil.dismiss();
                    ArrayList<HomeADInfoList> list=b.getParcelableArrayList("succ_data");
                    if (list != null) {
                        initNewsPic(list);
                    }
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * 按时间获取日程
     */
    public void loadScollList() {
        // Requests schedule items by time; handler3 stores a non-null result in adlist1.
        String servicesParm = "type=agendabytime";
        final String params = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(servicesParm))+ "&apptype=android";
        HomeScollDataListThread thead = new HomeScollDataListThread(handler3, params);
        thead.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int what = msg.what;
            switch (what) {
                // 返回成功
                case 1:
                    ProgressDialogUtil.dismiss();
                    ArrayList<ScheduleList> list=b.getParcelableArrayList("succ_data");
                    if (list != null) {
                        adlist1 =list;
                    }

                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * 轮播图详情
     */
    public void loadTopdetail(String pkid) {
        // The pkid is spliced into the template before encryption; handler4 stores any returned
        // list in adlist1, the same way handler3 does.
        String servicesParm = "type=carouseldetail" + "@|@pkid={pkid}".replace("{pkid}", pkid);
        final String params = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(servicesParm))+ "&apptype=android";
        HomeScollDataListThread thead = new HomeScollDataListThread(handler4, params);
        thead.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int what = msg.what;
            switch (what) {
                // 返回成功
                case 1:
                    ProgressDialogUtil.dismiss();
                    ArrayList<ScheduleList> list=b.getParcelableArrayList("succ_data");
                    if (list != null) {
                        adlist1 =list;
                    }

                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * 校验登陆状态
     */
    public void checkToken() {
        // Sends the stored login account and GUID. checktokenHandler opens the scanner on what 1
        // and sends the user to login on any other result.
        String servicesParm = "type=checktoken@|@userid={userid}@|@tokenid={tokenid}"
                .replace("{userid}", sp.getString(ApplicationGlobal.LOGINACCOUNT, ""))
                .replace("{tokenid}", sp.getString(ApplicationGlobal.GUID, ""));
        final String params = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(servicesParm))+ "&apptype=android";
        CheckTokenThread thead = new CheckTokenThread(checktokenHandler, params);
        thead.start();
    }

    Handler checktokenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1) {
                //扫描二维码界面
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivity(intent);
            }else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                intent.putExtra("isFirst", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    };
    /**
     * 显示拨打电话的对话框
     *
     * @param context
     * @param no 分机号
     * @param title 电话号码
     */
    public Dialog showCallPhonePopup(Context context, final String no,final String title) {
        // Any progress dialog is closed first. The dialog width is 70 % of the shorter screen
        // side, so a 1080 by 1920 screen gives 756 px; the height wraps its content.
        ProgressDialogUtil.dismiss();
        currentDialog = new MyDialog(context,
                R.style.update_dialog);
        currentDialog.setContentView(R.layout.phone_layout);
        WindowManager.LayoutParams lp = currentDialog.getWindow().getAttributes();
        int w = DeviceUtil.getWindowW(context);
        int h = DeviceUtil.getWindowH(context);
        lp.width = (int) ((w < h ? w : h) * 0.7);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        currentDialog.setCancelable(true);
        TextView mLeftButton = (TextView) currentDialog
                .findViewById(R.id.tvPhone);
        ImageView ivImage = (ImageView) currentDialog.findViewById(R.id.ivPhone);
        // An empty extension shows only the number; otherwise the extension is shown on a second
        // line.
        if(no.equals("")){
            mLeftButton.setText(title);
        }else {
            mLeftButton.setText(title + "\n分机号"+no);
        }
        // Tapping the icon closes the dialog and dials the shown number with its extension.
        ivImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
                // 确定按钮所要执行的操作
                call(title,no);
            }
        });
        // The dialog is shown only while the activity is not finishing, and it is returned either
        // way.
        if (!getActivity().isFinishing()) {
            currentDialog.show();
        }
        return currentDialog;
    }

    private void call(String num1,String num2) {
        // The comma in the tel: URI is a dialing pause before the extension digits. NEW_TASK is
        // set on the intent.
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + num1+","+num2));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // 没有拨号权限时不拨打
            return;
        }
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        // The receiver registered on the activity in onCreateView is removed here; the field
        // itself is not cleared.
        super.onDestroy();
        //取消监听
        if (mUpMessageReceiver != null)
            getActivity().unregisterReceiver(mUpMessageReceiver);
    }
}
