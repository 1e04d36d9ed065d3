/*
 * Shows one report's detail screen and its actions: liking, marking dissatisfaction, collecting,
 * sharing and opening attachments. onCreate reads the intent extras and records the first visit in
 * the local state table. Each onResume checks the login token, and a valid token starts three
 * parallel requests: detail, praise counts and collection state. Every request builds an
 * "@|@"-joined key=value string, fills its placeholders, encodes it and runs on a worker thread
 * that reports back through one of the Handler fields on the main thread. The shared fields state
 * and cstate decide what the popup menu offers and which vote buttons respond.
 */
package telderia.com.hzqx.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.adapter.ReportInfoListAdapter;
import telderia.com.hzqx.bean.AttchInfoList;
import telderia.com.hzqx.bean.AttchUrlBean;
import telderia.com.hzqx.bean.FileBean;
import telderia.com.hzqx.bean.ListInfoStateItem;
import telderia.com.hzqx.bean.ListInfoStateManage;
import telderia.com.hzqx.bean.ReportList;
import telderia.com.hzqx.bean.ReportNum1Bean;
import telderia.com.hzqx.bean.ReportNumBean;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.thread.CheckTokenThread;
import telderia.com.hzqx.thread.CollectThread;
import telderia.com.hzqx.thread.GetReportDetailThread;
import telderia.com.hzqx.thread.GetReportNumThread;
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
import telderia.com.hzqx.view.ListViewForScrollView;

/**
 * 华招报告详情
 */
public class AnalysisReportDetail extends SuperActivity implements View.OnClickListener {
    ImageButton back;
    TextView rightBtn;
    TextView textView;
    private TextView titleTV,resoureTV,timeTV;
    private ListViewForScrollView listview;
    private ReportInfoListAdapter adapter;
    /**
     * Holds the most recent detail response and is replaced whenever handler receives one; the
     * default instance only matters until the first response arrives.
     */
    private ReportList reportBean = new ReportList();
    private String url = "";
    /**
     * Module name taken from the "moname" extra. Every request sends it as modulename, and
     * initView also uses it to build the header title.
     */
    private String type = "";
    /**
     * Collection flag read by showInspectionAddWindow. "0" offers the collect item and any other
     * value offers cancel. It is set by handler1, handler2 and, from the server's resultText, by
     * handler6.
     */
    private String state = "0";
    private String puttype = "add";
    /**
     * Report id sent as pid or keepid in every request, and also the key for the local visited
     * record.
     */
    private String pid = "";
    private String keeptitle = "";
    private String modulename = "";
    private String collectname = "";
    private String shareurl = "";
    private LinearLayout zan_ll,my_ll,upload_ll;
    private RelativeLayout top_ll;
    private TextView zan_tv,my_tv;
    private ImageView zan_iv,my_iv;
    private PopupWindow pw;
    /**
     * Vote state from the server. Only the value 2 lets either vote button send anything, and
     * handler3 sets 2 when the server returns no per-user state.
     */
    private int cstate = 1;
    /**
     * When true, leaving this screen by either back path starts MainNewFragmentActivity before
     * finishing.
     */
    private boolean isAdjump = false;
    /**
     * Taken from the "click" extra with a default of 2. A value of 2 skips the local visit record,
     * and 0 also sends the "reportClick" broadcast.
     */
    private int clickType = 0;
    private String publictime = "";
    private String pkidInfo = "";
    private String sourceUrl = "";
    private String sourceName = "";
    /**
     * Attachment entries from the detail response; they are handed to the list adapter only when
     * non-empty.
     */
    private ArrayList<AttchUrlBean> attchData = new ArrayList<AttchUrlBean>();
    private List<String> imageurl = new ArrayList<>();
    /**
     * nameitems and urlitems are cleared and refilled in parallel by handler5 for each attachment
     * response, so index i of one matches index i of the other.
     */
    List<String> nameitems = new ArrayList<String>();
    List<String> urlitems = new ArrayList<String>();
    /**
     * Stays 0 until LoginActivity returns result 32. After that, a failed token check finishes the
     * screen instead of opening login again.
     */
    int refreshFlag=0;
    /**
     * The scroll view's single child. Its measured height is compared with the scroll offset to
     * detect the bottom.
     */
    private View contentView;
    private ScrollView scrollView;
    /**
     * Window height in pixels; three times this value is the scroll distance past which the
     * back-to-top button appears.
     */
    private int mScreenHight = 0;
    /**
     * Last settled scroll offset, written when the scroll-stop poll sees no movement.
     */
    private int scrollY = 0;
    private Button toTopBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_report_detail);
        mScreenHight = DeviceUtil.getWindowH(this);
        url = getIntent().getStringExtra("linkUrl");
        type = getIntent().getStringExtra("moname");
        pid = getIntent().getStringExtra("pid");
        keeptitle = getIntent().getStringExtra("title");
        modulename = getIntent().getStringExtra("text");
        collectname = getIntent().getStringExtra("collrctName");
        isAdjump = getIntent().getBooleanExtra("isAdjump", false);
        publictime = getIntent().getStringExtra("time");
        sourceUrl = getIntent().getStringExtra("sourceurl");
        sourceName = getIntent().getStringExtra("sourcename");
        clickType = getIntent().getIntExtra("click",2);
        findView();
        initView();
        // Records the report as visited only for click values other than 2. isInfoExists keys on
        // pid, so a report is stored, and the broadcast sent, only on its first visit.
        if (clickType!=2){
            ListInfoStateManage manage = ListInfoStateManage.getManage(((MyApplication)MyApplication.getAppInstance()).getSQLHelper());
            if (!manage.isInfoExists(pid)){
                ListInfoStateItem item = new ListInfoStateItem();
                item.setPkid(pid);
                item.setName(keeptitle);
                item.setTime(DateUtils.getTime());
                item.setClum("2");
                item.setSourceurl(sourceUrl);
                item.setSourcename(sourceName);
                item.setPublishtime(publictime);
                item.setPkidInfo(pkidInfo);
                item.setInfoType(collectname);
                ListInfoStateManage.getManage(((MyApplication)MyApplication.getAppInstance()).getSQLHelper()).saveUserChannel(item);
                if (clickType == 0){
                    // Sent only for a new record opened with click 0, so listeners are told once
                    // per report.
                    MyApplication.getAppInstance().sendBroadcast(new Intent("reportClick"));
                }
            }
        }
    }

    /**
     * Binds every view field and installs the back-to-top button and the scroll-stop detector. It
     * must run before initView and doOnBorderListener, which use these fields.
     */
    public void findView() {
        top_ll = (RelativeLayout) findViewById(R.id.toplayout);
        back = (ImageButton) findViewById(R.id.channel_leftbtn);
        textView = (TextView) findViewById(R.id.channel_title);
        rightBtn = (TextView) findViewById(R.id.channel_rightbtn);
        titleTV = (TextView) findViewById(R.id.report_detail_title);
        resoureTV = (TextView) findViewById(R.id.report_detail_resoure);
        timeTV = (TextView) findViewById(R.id.report_detail_time);
        listview = (ListViewForScrollView) findViewById(R.id.info_list);
        zan_ll = (LinearLayout) findViewById(R.id.report_zan_layout);
        my_ll = (LinearLayout) findViewById(R.id.report_my_layout);
        zan_iv = (ImageView) findViewById(R.id.report_zan_iv);
        my_iv = (ImageView) findViewById(R.id.report_my_iv);
        zan_tv = (TextView) findViewById(R.id.report_zan_tv);
        my_tv = (TextView) findViewById(R.id.report_my_tv);
        upload_ll = (LinearLayout) findViewById(R.id.report_upload_layout);
        scrollView = (ScrollView) findViewById(R.id.my_scrollView);
        // Captured once; the null check keeps the first child if findView runs again.
        if(contentView == null){
            contentView = scrollView.getChildAt(0);
        }
        // 添加滚动监听
        toTopBtn = (Button) findViewById(R.id.top_btn);
        toTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scroll is posted so it runs on the view's queue after the current click is
                // handled. The button hides at once rather than waiting for the scroll to settle.
                scrollView.post(new Runnable() {

                    @Override
                    public void run() {
                        // 滚动到最顶部
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                toTopBtn.setVisibility(View.GONE);
            }
        });
        // Detects when a drag or fling has stopped. On ACTION_UP a message is queued, and each
        // message compares the current offset with the one seen 5 ms earlier.
        scrollView.setOnTouchListener (new View.OnTouchListener() {
            private int lastY = 0;
            // The message code that handleMessage matches, so only this listener's messages drive
            // the poll.
            private int touchEventId = -9983761;
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // With a fling moving from 1000 to 1400, each check sees a new offset,
                        // records it and polls again. Once two checks 5 ms apart read the same
                        // offset, the scroll is treated as stopped and handleStop runs.
                        if (lastY == scroller.getScrollY()) {
                            handleStop(scroller);
                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
                            lastY = scroller.getScrollY();
                        }
                    }
                }

            };

            // Returns false so the ScrollView still receives the touch and scrolls normally; the
            // listener only watches.
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                return false;
            }

            // Stores the settled offset and then re-evaluates whether the back-to-top button
            // should show.
            private void handleStop(Object scroller) {
                Log.i(TAG, "handleStop");
                ScrollView sv = (ScrollView)scroller;
                scrollY = sv.getScrollY();
                doOnBorderListener();
            }

        });
    }

    /**
     * Hides the action bar, sets the header title, attaches the attachment adapter and wires every
     * click. The title-bar action and rightBtn both open the same collect/share menu.
     */
    private void initView() {
        hiddenActionBar();
        textView.setText(type+"详情");
        adapter = new ReportInfoListAdapter(this);
        listview.setAdapter(adapter);
        showRightActionBarBtn(R.mipmap.title_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInspectionAddWindow();
            }
        });
        zan_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A like is sent only when cstate is 2, meaning the server reported no vote. Any
                // other state ignores the tap.
                if (cstate==1){
                }else if (cstate==2){
                    insertPraise(0);
                }
            }
        });
        my_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also acts only when cstate is 2, and first asks for confirmation. Only the
                // confirm button sends insertPraise(1); the cancel listener does nothing.
                if (cstate==0){
                }else if (cstate==2){
                    ProgressDialogUtil.showAlertDialogThree(AnalysisReportDetail.this, "您确定不满意?", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            insertPraise(1);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });

                }
            }
        });
        // Requests the attachment list; handler5 then decides between the preview screen and a
        // direct download.
        upload_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadAttchData();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Mirrors onKeyDown's back handling so both exits behave alike.
                // overridePendingTransition follows finish so the slide-out animation applies to
                // this exit.
                if(isAdjump){
                    Intent intent = new Intent(AnalysisReportDetail.this, MainNewFragmentActivity.class);
                    startActivity(intent);
                }
                AnalysisReportDetail.this.finish();
                overridePendingTransition(0, R.anim.slide_out);
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showInspectionAddWindow();
            }
        });
    }

    /**
     * Shows str in a single-button dialog whose click listener does nothing.
     */
    public void showPop(String str){
        ProgressDialogUtil.showAlertDialogFour(context, str, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
    /**
     * Asks the server whether this report is collected. handler6 copies the answer into state, so
     * the menu label follows the server rather than the last local action.
     */
    public void checkCollect(){
        String ss2 = "type=collectionstate@|@userid={userid}@|@pid={pid}@|@modulename={modulename}@|@bigmodule={bigmodule}";
        // String.replace throws NullPointerException for a null replacement, so the pid and moname
        // extras must be present for this and every other request builder here.
        String ss3 = ss2.replace("{userid}",MyApplication.getSharePre().getString(ApplicationGlobal.LOGINACCOUNT, "")).replace("{pid}", pid).replace("{modulename}",type)
                .replace("{bigmodule}","华招报告");
        // The order matters: the whole string is encoded first, then wrapped by generateBaseData,
        // and apptype is appended afterwards so it stays outside the encoded part.
        ss3= EncryptAsDoNet.encryptAsDoNet(ss3);
        ss3= HttpClient.generateBaseData(ss3);
        ss3 = ss3+"&apptype=android";
        CollectThread th = new CollectThread(handler6,ss3);
        th.start();
    }

    /**
     * Validates the stored login: userid comes from LOGINACCOUNT and tokenid from GUID in the
     * shared preferences, and checktokenHandler receives the result.
     */
    public void checkToken(){
        String ss2 = "type=checktoken@|@userid={userid}@|@tokenid={tokenid}";
        String ss3 = ss2.replace("{userid}",sp.getString(ApplicationGlobal.LOGINACCOUNT, ""))
                .replace("{tokenid}",sp.getString(ApplicationGlobal.GUID, ""));
        ss3= EncryptAsDoNet.encryptAsDoNet(ss3);
        ss3= HttpClient.generateBaseData(ss3);
        ss3 = ss3 + "&apptype=android";
        CheckTokenThread th = new CheckTokenThread(checktokenHandler,ss3);
        th.start();
    }
    /**
     * what 1 means the token is valid and starts the detail, praise and collection requests, whose
     * replies may arrive in any order. Any other result opens LoginActivity for request 101 on the
     * first failure, and finishes the screen once a login has already returned.
     */
    Handler checktokenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                getData();
                getzanData();
                checkCollect();
            }else{
                if (refreshFlag==0){
                    Intent intent = new Intent(AnalysisReportDetail.this, LoginActivity.class);
                    intent.putExtra("isFirst",2);
                    startActivityForResult(intent,101);
                }else{
                    finish();
                }

            }

        }
    };

    /**
     * Fetches the report body for pid under the current token; handler receives the parcelable
     * result.
     */
    private void getData() {
        String ss = "type=analysis@|@tokenid={tokenid}@|@modulename={modulename}@|@pid={pid}@|@userid={userid}";
        String ss2 = ss.replace("{tokenid}", sp.getString(ApplicationGlobal.GUID, "")).replace("{userid}", sp.getString(ApplicationGlobal.LOGINACCOUNT, "")).replace("{modulename}", type).replace("{pid}", pid);
        ss2 = EncryptAsDoNet.encryptAsDoNet(ss2);
        ss2 = HttpClient.generateBaseData(ss2);
        ss2 = ss2+"&apptype=android";
        GetReportDetailThread th = new GetReportDetailThread(handler,ss2);
        th.start();
    }

    /**
     * what 1 carries a ReportList under "succ_data" and fills the header and attachment list. what
     * 2 shows the server's error text, or the fallback message if it has none.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.dismiss();
                reportBean = data.getParcelable("succ_data");
                    if (reportBean!=null){
                        String resouce = reportBean.getModel().getSource();
                        String time = reportBean.getModel().getBegintime();
                        titleTV.setText(reportBean.getModel().getTitle());
                        // A null or empty source or time hides its view entirely instead of
                        // showing a blank line.
                        if (resouce!=null && !resouce.equals("")){
                            resoureTV.setText(""+resouce);
                        }else{
                            resoureTV.setVisibility(View.GONE);
                        }
                        if (time!=null && !time.equals("")){
                            timeTV.setText(""+time);
                        }else{
                            timeTV.setVisibility(View.GONE);
                        }
                        attchData = (ArrayList<AttchUrlBean>) reportBean.getUrls();
                        // The adapter is filled only when there is at least one entry, so an empty
                        // response leaves the list as it was.
                        if (attchData.size()>0){
                            adapter.setItems(attchData);
                        }

                    }
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    CommonUtils.showErrMessageToast(AnalysisReportDetail.this, data, "加载消息列表失败!");
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Receives the add-collection result. On success state becomes "1", so the next menu offers
     * cancel. A failure only closes the progress dialog and leaves state unchanged.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    ToastUtil.showLongToast(AnalysisReportDetail.this, "收藏成功");
                    state="1";
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Receives the cancel-collection result. Success resets state to "0" and also closes the
     * screen.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    ToastUtil.showLongToast(AnalysisReportDetail.this, "取消收藏成功");
                    state="0";
                    finish();
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Requests praise totals and this user's vote for pid; handler3 applies both to the vote
     * buttons.
     */
    private void getzanData() {
        String ss2 = "type=splist@|@modulename={modulename}@|@pid={pid}@|@userid={userid}";
        String ss3 = ss2.replace("{modulename}", type).replace("{pid}", pid).replace("{userid}", sp.getString(ApplicationGlobal.LOGINACCOUNT, ""));
        ss3 = EncryptAsDoNet.encryptAsDoNet(ss3);
        ss3 = HttpClient.generateBaseData(ss3);
        ss3 = ss3 + "&apptype=android";
        GetReportNumThread th = new GetReportNumThread(handler3,ss3);
        th.start();
    }

    /**
     * Reads two lists: "succ_data" with the totals and "succ_data1" with the user's vote, each
     * from element 0. A missing totals list shows 0 with neutral icons. A missing vote list sets
     * cstate to 2, which re-enables both buttons.
     */
    private Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    ArrayList<ReportNumBean> reportNumBean = data.getParcelableArrayList("succ_data");
                    ArrayList<ReportNum1Bean> report1NumBean = data.getParcelableArrayList("succ_data1");
                    if (reportNumBean!=null){
                        int num = reportNumBean.get(0).getPraise();
                        int undum = reportNumBean.get(0).getUnsatisfy();
                        if (num!=0){
                            zan_tv.setText(""+num);
                        }else{
                            zan_tv.setText("0");
                        }
                    }else{
                        zan_iv.setImageResource(R.mipmap.icon_nzan);
                        zan_tv.setText("0");
                        my_iv.setImageResource(R.mipmap.icon_bmy);
                    }
                    if (report1NumBean!=null){
                       cstate = report1NumBean.get(0).getState();
                        // A state of 1 highlights the like button and its count. Every other
                        // returned value, including 0, highlights the dissatisfied button instead.
                        if (cstate==1){
                            zan_tv.setTextColor(Color.parseColor("#e71f19"));
                            my_tv.setTextColor(Color.parseColor("#666666"));
                            zan_iv.setImageResource(R.mipmap.icon_zan);
                            my_iv.setImageResource(R.mipmap.icon_bmy);
                        }else{
                            zan_tv.setTextColor(Color.parseColor("#666666"));
                            my_tv.setTextColor(Color.parseColor("#7dbb34"));
                            my_iv.setImageResource(R.mipmap.icon_my);
                            zan_iv.setImageResource(R.mipmap.icon_nzan);
                        }
                    }else{
                        cstate=2;
                        zan_iv.setImageResource(R.mipmap.icon_nzan);
                        my_iv.setImageResource(R.mipmap.icon_bmy);
                    }

                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    CommonUtils.showErrMessageToast(AnalysisReportDetail.this, data, "加载消息列表失败!");
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Maps the button to the sent operation: the like tap passes 0 and sends operation "1", while
     * the confirmed dissatisfied tap passes 1 and sends "0". Any non-zero argument sends "0".
     */
    private void insertPraise(int type1) {
        String ss2 = "type=spotrecord@|@modulename={modulename}@|@pid={pid}@|@operation={operation}@|@userid={userid}";
        String ss3 = ss2.replace("{modulename}", type).replace("{pid}", pid).replace("{userid}", sp.getString(ApplicationGlobal.LOGINACCOUNT, ""));
        if (type1==0){
            ss3 = ss3.replace("{operation}", "1");
        }else{
            ss3 = ss3.replace("{operation}", "0");
        }
        ss3 = EncryptAsDoNet.encryptAsDoNet(ss3);
        ss3 = HttpClient.generateBaseData(ss3);
        ss3 = ss3 + "&apptype=android";
        CollectThread th = new CollectThread(handler4,ss3);
        th.start();
    }

    /**
     * On success, re-requests the praise data so the counts and cstate reflect the recorded vote;
     * failure only closes the progress dialog.
     */
    private Handler handler4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    getzanData();
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Builds the menu from data_list: index 0 is collect or cancel according to state, and index 1
     * is share. Each row's id is its index and its tag is the popup, which the activity's onClick
     * relies on.
     */
    private void showInspectionAddWindow() {
        List<HashMap<String, Object>> data_list = new ArrayList<HashMap<String, Object>>();
        if (state.equals("0")){
            HashMap<String, Object> map1 = new HashMap<String, Object>();

            map1.put("res", R.mipmap.collect);
            map1.put("text", "收藏");
            data_list.add(map1);
        }else{
            HashMap<String, Object> map1 = new HashMap<String, Object>();

            map1.put("res", R.mipmap.collect_press);
            map1.put("text", "取消收藏");
            data_list.add(map1);
        }
        HashMap<String, Object> map2 = new HashMap<String, Object>();

        map2.put("res", R.drawable.share);
        map2.put("text", "分享");
        data_list.add(map2);

        // The popup is 46% of the screen wide. Its height fits every item plus the arrow: two
        // items of 44 dp with the 12 dp arrow give 100 dp.
        final int addWindowW = (int) (DeviceUtil.getWindowW(this) * 0.46);
        final int addWindowH = (int) (data_list.size() * getResources()
                .getDimension(R.dimen.inpsection_addwindow_item_h))
                + (int) getResources().getDimension(
                R.dimen.inpsection_addwindow_arrow_wh);
        final View addWindowLayout = LayoutInflater.from(this).inflate(
                R.layout.popupwindow_inspection_type3, null);
        PopupWindow addWindow = new PopupWindow(addWindowLayout, addWindowW,
                addWindowH, true);

        LinearLayout addWindowItemsList = (LinearLayout) addWindowLayout
                .findViewById(R.id.popupwindow_inspection_items);
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < data_list.size(); i++) {
            View item = inflater.inflate(
                    R.layout.item_popupwindow_inspection_type3, null);
            ImageView image = (ImageView) item
                    .findViewById(R.id.item_popupwindow_grid_image);
            TextView text = (TextView) item
                    .findViewById(R.id.item_popupwindow_grid_text);
            // The icon id is stored as an Object in the map, so it is converted back through its
            // string form.
            image.setImageResource(Integer.parseInt(data_list.get(i).get("res")
                    .toString()));
            text.setText(data_list.get(i).get("text").toString());
            // Ids 0 and 1 are the cases onClick switches on, so reordering data_list changes which
            // action each row triggers.
            item.setId(i);
            item.setTag(addWindow);
            item.setOnClickListener(this);
            // Hides the divider under the last row only.
            if (i == (data_list.size() - 1)) {
                item.findViewById(R.id.item_popupwindow_grid_line)
                        .setVisibility(View.INVISIBLE);
            }
            addWindowItemsList.addView(item);
        }

        addWindow.setAnimationStyle(R.style.popwindow_anim_style);
        addWindow.setBackgroundDrawable(new PaintDrawable(CommonUtils.getResColor(R.color.transparent)));
        addWindow.setFocusable(true);
        addWindow.setTouchable(true);
        addWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // Places the menu just below the title bar, 24 dp lower, and 20 px from the right edge.
        // The anchor view only supplies the window token, because showAtLocation positions by
        // gravity and offsets.
        int y = top_ll.getHeight() + CommonUtils.dip2px(this, 24);

        addWindow.showAtLocation((View) findViewById(R.id.report_upload_layout), Gravity.RIGHT | Gravity.TOP, 20, y);
    }

    /**
     * Opens a full-width share sheet at the bottom. The four rows pass 0 to 3 to share and then
     * dismiss the sheet. It is kept in pw so the row, dismiss and key listeners can close it.
     */
    private void showShareWindow() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.popupwindow_share, null);

        pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout ll_qq = (LinearLayout) view
                .findViewById(R.id.share_qq_layout);
        LinearLayout ll_qzone = (LinearLayout) view
                .findViewById(R.id.share_qqzone_layout);
        LinearLayout ll_wechat = (LinearLayout) view
                .findViewById(R.id.share_wechat_layout);
        LinearLayout ll_wechatm = (LinearLayout) view
                .findViewById(R.id.share_wechatm_layout);

        pw.setContentView(view);

        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(0);
                pw.dismiss();
            }
        });
        ll_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(1);
                pw.dismiss();
            }
        });
        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(2);
                pw.dismiss();
            }
        });
        ll_wechatm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(3);
                pw.dismiss();
            }
        });
        pw.setFocusable(true);
        pw.setTouchable(true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new PaintDrawable(CommonUtils.getResColor(R.color.transparent)));
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pw.dismiss();
            }
        });
        // Consumes the back key while the sheet has focus, closing only the sheet instead of
        // leaving the screen.
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        pw.dismiss();
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

        pw.showAtLocation((View) findViewById(R.id.report_upload_layout),
                Gravity.BOTTOM, 20,
                0);
    }

    /**
     * Passes indices 0 to 3 through getPlatform to showShare; any other index shares nothing.
     */
    private void share(int type) {
        if (type == 0) {
            showShare(getPlatform(type));
        } else if (type == 1) {
            showShare(getPlatform(type));
        } else if (type == 2) {
            showShare(getPlatform(type));
        } else if (type == 3) {
            showShare(getPlatform(type));
        }
    }

    /**
     * Rebuilds shareurl on every call from Constants.BASE_URL and the encoded module, bigmodule
     * and pid values, without the user or token. The first three targets get modulename as title
     * and keeptitle as text, and the last uses keeptitle for both. A platform name that matches
     * none of the four branches, such as the empty default, sends nothing.
     */
    private void showShare(String platform) {
        String ss2 = "modulename={modulename}@|@bigmodule={bigmodule}@|@pid={pid}";
        String ss3 = ss2.replace("{modulename}", type).replace("{pid}", pid).replace("{bigmodule}","华招报告");
        ss3= EncryptAsDoNet.encryptAsDoNet(ss3);
        ss3= HttpClient.generateBaseData(ss3);
        shareurl = Constants.BASE_URL+ "/DataDetail/Share?"+ss3 + "&apptype=android";
        if (platform.equals("QQ")) {
            ShareUtils.shareWeb(this, shareurl, modulename, keeptitle, "http://cdn.example/logo.png", R.mipmap.logoqx, SHARE_MEDIA.QQ);
        } else if (platform.equals("QZone")) {
            ShareUtils.shareWeb(this, shareurl,modulename, keeptitle, "http://cdn.example/logo.png", R.mipmap.logoqx, SHARE_MEDIA.QZONE);
        } else if (platform.equals("Wechat")) {
            ShareUtils.shareWeb(this, shareurl, modulename, keeptitle, "http://cdn.example/logo.png", R.mipmap.logoqx, SHARE_MEDIA.WEIXIN);
        } else if (platform.equals("WechatMoments")) {
            ShareUtils.shareWeb(this, shareurl,keeptitle, keeptitle, "http://cdn.example/logo.png", R.mipmap.logoqx, SHARE_MEDIA.WEIXIN_CIRCLE);
        }
    }

    /**
     * Handles only the rows of the collect/share menu. The tag must be the PopupWindow set when
     * the menu was built, because it is dismissed after either action. Row 0 sends add or cancel
     * according to state, and row 1 opens the share sheet.
     */
    @Override
    public void onClick(View v) {
        PopupWindow pw1 = (PopupWindow) v.getTag();
        String ss2 = UrlUtils.urladdvalue(url);
        String userid = sp.getString(ApplicationGlobal.USERID, "");
        switch (v.getId()) {
            case 0:
                if (state.equals("0")) {
                    puttype="add";
                    // The add request sends the title and fixed bigmodule, and its reply goes to
                    // handler1.
                    ss2 = "type=addcollection@|@tokenid={tokenid}@|@userid={userid}@|@keepid={keepid}@|@title={title}@|@modulename={modulename}@|@bigmodule={bigmodule}";
                    String ss3 = ss2.replace("{tokenid}",MyApplication.getSharePre().getString(ApplicationGlobal.GUID, "")).replace("{userid}",MyApplication.getSharePre().getString(ApplicationGlobal.LOGINACCOUNT, ""))
                            .replace("{keepid}", pid).replace("{title}", keeptitle).replace("{modulename}", type)
                            .replace("{bigmodule}","华招报告");
                    ss3= EncryptAsDoNet.encryptAsDoNet(ss3);
                    ss3= HttpClient.generateBaseData(ss3);
                    ss3 = ss3+"&apptype=android";
                    CollectThread th = new CollectThread(handler1,ss3);
                    th.start();

                } else {
                    puttype="cancel";
                    // The cancel request identifies the entry by keepid and the collrctName extra
                    // as category, and its reply goes to handler2.
                    ss2 = "type=cancelonecollection@|@tokenid={tokenid}@|@userid={userid}@|@keepid={keepid}@|@category={category}";
                    String  ss3 = ss2.replace("{tokenid}",sp.getString(ApplicationGlobal.GUID, "")).replace("{userid}",sp.getString(ApplicationGlobal.LOGINACCOUNT, ""))
                            .replace("{keepid}", pid).replace("{category}", collectname);
                    ss3= EncryptAsDoNet.encryptAsDoNet(ss3);
                    ss3= HttpClient.generateBaseData(ss3);
                    ss3 = ss3+"&apptype=android";
                    CollectThread th = new CollectThread(handler2,ss3);
                    th.start();
                }
                break;
            case 1:
                showShareWindow();
                break;

            default:
                break;
        }
        pw1.dismiss();
    }
    /**
     * Requests this report's attachment list with the current token; handler5 picks the screen to
     * open.
     */
    private void uploadAttchData(){
        String ss2 = "type=enclosure@|@tokenid={tokenid}@|@userid={userid}@|@modulename={modulename}@|@pid={pid}@|@bigmodule={bigmodule}";
        String ss3 = ss2.replace("{tokenid}",MyApplication.getSharePre().getString(ApplicationGlobal.GUID, "")).replace("{userid}",MyApplication.getSharePre().getString(ApplicationGlobal.LOGINACCOUNT, "")).replace("{modulename}",type).replace("{pid}",pid)
                .replace("{bigmodule}","华招报告");
        ss3= EncryptAsDoNet.encryptAsDoNet(ss3);
        ss3= HttpClient.generateBaseData(ss3);
        ss3 = ss3 + "&apptype=android";
        UploadAttchListThread th = new UploadAttchListThread(handler5,ss3);
        th.start();
    }
    /**
     * A null list shows a no-attachments toast. With more than one attachment, every name and url
     * is joined with a trailing "|" for the preview screen: titles T1 and T2 with types E1 and E2
     * give "T1E1|T2E2|". Otherwise the first entry is downloaded directly.
     */
    private Handler handler5 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    ArrayList<AttchInfoList> attchInfoLists = data
                            .getParcelableArrayList("succ_data");
                    if (attchInfoLists != null) {
                        StringBuffer sb_filename = new StringBuffer();
                        StringBuffer sb_fileurl = new StringBuffer();
                        if (nameitems.size() > 0) {
                            nameitems.clear();
                        }
                        if (urlitems.size() > 0) {
                            urlitems.clear();
                        }
                        for (int i = 0; i < attchInfoLists.size(); i++) {
                            String filename = attchInfoLists.get(i).getTitle();
                            String fileurl = attchInfoLists.get(i).getFileUrl();
                            String filetype = attchInfoLists.get(i).getFileType();
                            nameitems.add(filename + filetype);
                            urlitems.add(fileurl);

                            sb_filename.append(filename + filetype + "|");
                            sb_fileurl.append(fileurl+"|");
                        }
                        if (attchInfoLists.size() > 1) {
                            Intent intent = new Intent(AnalysisReportDetail.this,AttchPreviewActivity.class);
                            FileBean firstBean=new FileBean();
                            firstBean.setFileName(sb_filename.toString());
                            firstBean.setFileSize("");
                            firstBean.setFileUrl(sb_fileurl.toString());
                            intent.putExtra("item_data", firstBean);
                            AnalysisReportDetail.this.startActivity(intent);
                        } else {
                            String[] filenames = nameitems
                                    .toArray(new String[nameitems.size()]);
                            String[] fileurls = urlitems
                                    .toArray(new String[urlitems.size()]);
                            String fileurl = fileurls[0];
                            String filename = filenames[0];
                            // Keeps the text after the last "/", so "a/b/c.pdf" gives "c.pdf"; a
                            // url with no "/" is kept whole, because -1 + 1 is 0.
                            String fastname = fileurl.substring(
                                    fileurl.lastIndexOf("/") + 1, fileurl.length());// 截取文件名
                            // endsWith is case-sensitive. ".jpg" and ".png" map to "png", the
                            // listed document extensions map to "txt", and anything else, ".PDF"
                            // included, stays "other".
                            String filetype = "other";
                            if(fileurl.endsWith(".jpg")||fileurl.endsWith(".png")){
                                filetype = "png";
                            }else if(fileurl.endsWith(".txt")||fileurl.endsWith(".docx")||fileurl.endsWith(".doc")||fileurl.endsWith(".xlsx")||fileurl.endsWith(".xls")||fileurl.endsWith(".pdf")){
                                filetype = "txt";
                            }
                            Intent intent = new Intent(AnalysisReportDetail.this,Download1Activity.class);
                            FileBean firstBean=new FileBean();
                            firstBean.setFileName(filename);
                            firstBean.setFastName(fastname);
                            firstBean.setFileType(filetype);
                            firstBean.setFileUrl(fileurl);
                            firstBean.setType(1);
                            intent.putExtra("downloadType", 1);
                            intent.putExtra("item_data", firstBean);
                            AnalysisReportDetail.this.startActivity(intent);
                        }
                    } else {
                        ToastUtil.showLongToast(AnalysisReportDetail.this, "暂无附件供下载");
                    }
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Copies the server's resultText into state. showInspectionAddWindow shows collect only when
     * this value is exactly "0".
     */
    private Handler handler6 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    state = data.getString("resultText");
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Runs on every return to the foreground, including after login or an attachment screen, so
     * all data is reloaded each time. Without a network connection nothing is requested.
     */
    @Override
    protected void onResume() {
        if (DeviceUtil.checkNetWorkReady(context)) {
            checkToken();
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same exit path as the back button and returns false. Other keys
        // are the system's.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if(isAdjump){
            Intent intent = new Intent(AnalysisReportDetail.this, MainNewFragmentActivity.class);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(0, R.anim.slide_out);
        return false;
    }
    /**
     * Login for request 101 returning 32 sets refreshFlag and closes this screen. Every result is
     * also forwarded to UMShareAPI so share callbacks can complete.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode==32 && requestCode==101){
            refreshFlag=1;
            finish();
        }
        UMShareAPI.get(AnalysisReportDetail.this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }
    /**
     * The bottom check runs first. With content 5000 px, viewport 1800 px and offset 3200 px, 5000
     * <= 5000 shows the button even below the threshold. Otherwise, with a 2000 px window, offsets
     * up to 6000 hide the button and larger ones show it.
     */
    private void doOnBorderListener() {
        // 底部判断
        if(contentView!=null && contentView.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()){
            //已经拉倒了最底端了，显示回到顶部的按钮
            toTopBtn.setVisibility(View.VISIBLE);
            Log.i(TAG, "bottom");
        }// 判断滚动到顶部
        else if (scrollView.getScrollY() <= mScreenHight * 3) {
            toTopBtn.setVisibility(View.GONE);
            Log.i(TAG, "top");
        }// 判断滚动距离
        else if (scrollView.getScrollY() > mScreenHight * 3) {
            toTopBtn.setVisibility(View.VISIBLE);
            Log.i(TAG, "test");
        }
    }

    /**
     * Returns the name showShare compares against for indices 0 to 3, or an empty string for any
     * other index.
     */
    private String getPlatform(int which) {
        String platform = "";
        switch (which) {
            case 0:
                platform = "QQ";
                break;
            case 1:
                platform = "QZone";
                break;
            case 2:
                platform = "Wechat";
                break;
            case 3:
                platform = "WechatMoments";
                break;
            default:
                break;
        }
        return platform;
    }
}
