/*
 * Runs a search screen: the user types a keyword, optionally picks a category from a popup, and
 * taps the search button to fetch result pages. getData builds a request string from the shared
 * fields text, keyWords and currentPage. It passes it through EncryptAsDoNet.encryptAsDoNet and
 * HttpClient.generateBaseData, then starts a GetSearchInfoListThread that reports back through
 * handler. The handler replaces the list on page 1 and appends on later pages, toggling the
 * empty-state view. Pull-down restarts at page 1, the footer pull loads the next page, and tapping
 * a row opens WebDetailActivity with a detail URL built the same way.
 */
package telderia.com.hzqx.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.adapter.HomeSearchListAdapter;
import telderia.com.hzqx.adapter.NewsTypeAdapter;
import telderia.com.hzqx.bean.ChannelItem;
import telderia.com.hzqx.bean.HomeSearchInfoList;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.thread.GetSearchInfoListThread;
import telderia.com.hzqx.uitl.CommonUtils;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.ToastUtil;
import telderia.com.hzqx.view.ClearEditText;
import telderia.com.hzqx.view.ListViewForScrollView;
import telderia.com.hzqx.view.PullRefreshListView;

//首页搜索界面
public class HomeSearchActivity extends SuperActivity implements View.OnClickListener {
    ClearEditText searchEdit;
    TextView type_btn;
    /**
     * Filled in onCreate from DeviceUtil; mItemWidth below is set to half of the width.
     */
    private int mScreenWidth = 0;
    private int mScreenHight = 0;
    ListViewForScrollView listview;
    LinearLayout chooselayout;
    PopupWindow pw1;
    NewsTypeAdapter newstypeAdapter;
    private int mItemWidth = 0;
    private PullRefreshListView list;
    private HomeSearchListAdapter adapter;
    /**
     * One-based page index sent as pageIndex. A new search and pull-down reset it to 1, the footer
     * listener increments it, and the handler steps it back when a later page comes back empty.
     */
    private int currentPage = 1;
    /**
     * Starts as the first entry of types, matching the item marked selected in onCreate. It is the
     * module sent with a search, the label handed to the adapter, and what picks clumType on the
     * detail tap.
     */
    String text = "全部";
    /**
     * Captured only when the search button is pressed, so pull-down and footer loads reuse the
     * last submitted keyword.
     */
    String keyWords = "";
    List<ChannelItem> typechannelList = new ArrayList<ChannelItem>();
    Button searchBtn;
    ImageButton letfBtn;
    private TextView nodataTv;
    /**
     * Array order sets each ChannelItem id (index + 1) and the row order in the category popup.
     */
    private String[] types = {"全部","公告", "动态" ,"设备招标", "医院招标", "血站招标", "疾控中心", "政府采购", "其他招标"};
    /**
     * Set to 1 before each new search and to 0 after a non-null page; only the failure branch
     * reads it.
     */
    int refreshState = 0;  //0 表示正常状态 1表示没有数据的状态

    /**
     * Built with the no-argument constructor during activity construction, so it binds to the main
     * looper and runs the UI updates below on the main thread even though the worker thread sends
     * the messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // Failure stops the refresh spinner and footer, shows the error from the bundle,
                // and disables further footer loading.
                case 2:  //请求消息列表 异常返回
                    ProgressDialogUtil.dismiss();
                    list.onRefreshComplete();
                    list.removeFooterView();
                    CommonUtils.showErrMessageToast(HomeSearchActivity.this, bundle, "加载消息列表失败!");
                    list.setEnableFootRefresh(false);
                    // Example: a new search fails on page 1, so the adapter is cleared and
                    // nodataTv shown. A failed footer load after a successful page leaves
                    // refreshState 0 and keeps the existing items.
                    if (refreshState == 1) { //无数据的状态
                        if (currentPage != 1) {
                            nodataTv.setVisibility(View.GONE);
                            list.setVisibility(View.VISIBLE);
                        } else {
                            nodataTv.setVisibility(View.VISIBLE);
                            list.setVisibility(View.GONE);
                        }
                        adapter.setItems(null, text);
                    }

                    break;
                case 1: { //请求消息列表 正常返回
                    ProgressDialogUtil.dismiss();
                    list.onRefreshComplete();
                    list.removeFooterView();
                    /** 查询成功返回数据 */
                    ArrayList datalist = bundle.getParcelableArrayList("succ_data");//取出消息  ArrayList
                    /** 设置 滑动到最后的 监听 */
                    setListFootLisenter(datalist);

                    // Example: page 3 returns null, so currentPage goes back to 2 and the break
                    // skips the adapter, keeping the rows already shown. A null page 1 falls
                    // through to setItems(null), clearing the list.
                    if (datalist == null) { //无数据的状态
                        refreshState = 1;
                        if (currentPage != 1) {
                            currentPage--;
                            nodataTv.setVisibility(View.GONE);
                            list.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            nodataTv.setVisibility(View.VISIBLE);
                            list.setVisibility(View.GONE);
                        }
                    } else {
                        refreshState = 0;
                        list.setVisibility(View.VISIBLE);
                        nodataTv.setVisibility(View.GONE);
                    }


                    // Page 1 replaces the adapter contents and later pages append to them.
                    if (currentPage == 1) {
                        adapter.setItems((ArrayList<HomeSearchInfoList>) datalist, text);
                    } else {
                        adapter.addItems((ArrayList<HomeSearchInfoList>) datalist, text);
                    }

                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homesearch);
        mScreenWidth = DeviceUtil.getWindowW(this);
        mScreenHight = DeviceUtil.getWindowH(this);
        mItemWidth = mScreenWidth / 2;

        for (int i = 0; i < types.length; i++) {
            ChannelItem channelItem = new ChannelItem();
            channelItem.setId(i + 1);
            channelItem.setName(types[i]);
            if (i == 0) {
                channelItem.setSelected(1);
            } else {
                channelItem.setSelected(0);
            }
            typechannelList.add(channelItem);
        }
        initView();
        findView();

    }

    /**
     * Binds the views and routes the search button, back button and category row to onClick.
     */
    public void initView() {
        searchEdit =(ClearEditText) findViewById(R.id.search_et);
        type_btn = findViewById(R.id.search_tv);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        letfBtn = (ImageButton) findViewById(R.id.leftbtn);
        list = findViewById(R.id.notice_list);
        nodataTv = findViewById(R.id.nodata);
        chooselayout = (LinearLayout) findViewById(R.id.choosepop);
        chooselayout.setOnClickListener(HomeSearchActivity.this);
        searchBtn.setOnClickListener(this);
        letfBtn.setOnClickListener(this);
    }

    /**
     * Sets up the adapter and the listeners but sends no request, so the list stays empty until
     * the first search.
     */
    public void findView() {
        hiddenActionBar();//隐藏上面的操作栏
        /** 设置list适配器 */
        adapter = new HomeSearchListAdapter(this, text);
        list.setAdapter(adapter);
        /** 设置 下拉刷新 的监听 */
        list.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the handler replace rows instead of appending, using
                // the last keyWords and text.
                currentPage = 1;
                getData();
            }
        });

        /** 设置 list点击事件*/
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int clumType;   //信息类型 0：公告   1：招标
                Intent intent;
                // Rows are read at position - 1. The guard rejects positions past the data; for
                // example, with 10 items, position 11 returns without opening anything.
                if (position > adapter.getData().size())
                    return;
                //最后弹出的数据
                String pkid = adapter.getData().get(position - 1).getPkid();
                String title = adapter.getData().get(position - 1).getTitle();
                String url = "";
                // Fields are separated by "@|@". The placeholders are filled first, then the whole
                // string is encrypted like the list request.
                String baseData = "modulename={modulename}@|@bigmodule={bigmodule}@|@pid={pid}@|@pkidinfo={pkidinfo}";//请求的详情接口
                String keywordsString = "";
                // Only the announcement category gives clumType 0. Every other category, including
                // the first "all" entry, gives 1, which selects the bigmodule value and is passed
                // on to the detail screen.
                if (text.equals("公告")) {
                    clumType = 0;
                } else {
                    clumType = 1;
                }

                if (clumType == 0) {
                    //招标公告和信息需传不同的bigmodule
                    baseData = baseData.replace("{bigmodule}", "招标公告");
                } else if (clumType == 1) {
                    baseData = baseData.replace("{bigmodule}", "招标信息");
                }
                // pkidinfo is filled from keywordsString, which is empty here.
                baseData = baseData.replace("{modulename}", text).replace("{pid}", pkid).replace("{pkidinfo}", keywordsString);

                // apptype is appended after encoding, so it is sent unencrypted.
                baseData = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(baseData));
                baseData = baseData + "&apptype=android";
                url = Constants.BASE_URL + "/DataDetail/Detail?" + baseData;

                intent = new Intent(HomeSearchActivity.this, WebDetailActivity.class);
                intent.putExtra("linkUrl", url);
                intent.putExtra("moname", text);
                intent.putExtra("pid", pkid);
                intent.putExtra("title", title);
                intent.putExtra("text", text);
                intent.putExtra("iscollect", 0);
                intent.putExtra("collrctName", text);
                intent.putExtra("clumType", clumType);
                startActivity(intent);
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.searchBtn: //搜索点击事件
                // Whitespace-only input trims to empty and is rejected with a toast before any
                // request.
                keyWords = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyWords)) {
                    ToastUtil.showLongToast(HomeSearchActivity.this,"请输入搜索内容");
                    return;
                }
                // Marks the new search so that, if it fails, the handler clears the previous
                // results.
                refreshState = 1;
                // 新的搜索从第一页开始
                currentPage = 1;
                getData();
                break;
            case R.id.leftbtn://返回
                finish();
                break;
            case R.id.choosepop://选择分类
                initTypePopup();
                break;
        }
    }


    /**
     * A null page disables footer loading. The first non-null page registers the footer listener,
     * and later non-null pages only re-enable it, so a single listener exists for the list's
     * lifetime.
     */
    private void setListFootLisenter(final ArrayList<HomeSearchInfoList> data) {
        if (data == null) { //没有数据 不注册加载更多
            list.setEnableFootRefresh(false);
        } else {
            if (list.getFooterRefreshListener() == null) {
                /** 上划 加载 */
                list.setFooterRefreshListener(new PullRefreshListView.FooterRefreshListener() {
                    @Override
                    public void footerRefresh() {
                        if (data != null) {
                            // The page is advanced before the request; the handler undoes this if
                            // the page comes back null.
                            currentPage++;
                            getData();
                        }
                    }
                });
            } else {
                list.setEnableFootRefresh(true);
            }
        }
    }


    /**
     * Rebuilt on every open as a full-screen focusable popup. Picking a category only changes
     * text and the label; the new category is used on the next search.
     */
    private void initTypePopup() {
        View popView;
        popView = LayoutInflater.from(this).inflate(
                R.layout.typepopup_layout, null);
        // The final true makes the popup focusable so it receives Back key presses.
        pw1 = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        listview = (ListViewForScrollView) popView.findViewById(R.id.pop_listview);
        newstypeAdapter = new NewsTypeAdapter(this, typechannelList);
        listview.setAdapter(newstypeAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChannelItem channel = typechannelList.get(position);
                int typepos = channel.getId();
                String typeText = channel.getName();
                type_btn.setText(typeText);
                // Only the tapped row stays selected. typechannelList is a field, so the highlight
                // carries over to the next time the popup is rebuilt.
                for (int i = 0; i < typechannelList.size(); i++) {
                    if (position == i) {
                        typechannelList.get(i).setSelected(1);
                    } else {
                        typechannelList.get(i).setSelected(0);
                    }
                }
                text = typeText;
                pw1.dismiss();
            }
        });


        pw1.setContentView(popView);
        pw1.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        pw1.setFocusable(true);

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        pw1.setOutsideTouchable(true);
        // 设置弹框消失的时候的事件监听
        pw1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // Centers the full-screen popup in the window that holds type_btn.
        pw1.showAtLocation(type_btn, Gravity.CENTER, 0, 0);
    }

    private void getData() {
        String baseData = "type=search@|@" + "module={modulename}@|@" + "pageIndex=" + String.valueOf(currentPage) + "@|@" + "searchtext={text}"; //请求的列表接口
        if (text.equals("公告")) {
            baseData = baseData.replace("{modulename}", "公告");
        } else if (text.equals("全部")) {
            baseData = baseData.replace("{modulename}", "全部");
        } else if (text.equals("动态")) { //动态
            baseData = baseData.replace("{modulename}", "动态");
        } else if (text.equals("设备招标")) {
            baseData = baseData.replace("{modulename}", "设备招标");
        } else if (text.equals("医院招标")) {
            baseData = baseData.replace("{modulename}", "医院招标");
        } else if (text.equals("血站招标")) {
            baseData = baseData.replace("{modulename}", "血站招标");
        } else if (text.equals("疾控中心")) {
            baseData = baseData.replace("{modulename}", "疾控中心");
        } else if (text.equals("政府采购")) {
            baseData = baseData.replace("{modulename}", "政府采购");
        } else if (text.equals("其他招标")) {
            baseData = baseData.replace("{modulename}", "其他招标");
        }
        baseData = baseData.replace("{text}",keyWords);
        baseData = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(baseData));
        baseData = baseData + "&apptype=android";
        // Each call starts a new worker thread, which posts its result to handler.
        GetSearchInfoListThread searchInfoListThread = new GetSearchInfoListThread(handler, baseData);
        searchInfoListThread.start();
    }
}
