/*
 * Shows a paged, pull-to-refresh list of tender notices, tender information or reports, picked by
 * an integer type in the fragment arguments, and opens a detail screen for a tapped row. getData
 * builds a "key=value@|@..." parameter string from the type, module text, page number and search
 * keywords, encrypts it, and passes the query to GetInfoListThread. That thread reports back
 * through handler with what 1 for rows and 2 for failure. The handler replaces or appends adapter
 * rows depending on currentPage and switches between the list, the no-content layout and the
 * no-data panel. Pull-down and searchData restart at page 1, and footer loading moves to the next
 * page.
 */
package telderia.com.hzqx.ui.fragment;

import android.Manifest;
import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import telderia.com.hzqx.R;
import telderia.com.hzqx.adapter.TenderInformationListAdapter;
import telderia.com.hzqx.bean.TenderNoticeList;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.thread.GetInfoListThread;
import telderia.com.hzqx.ui.activity.AnalysisReportDetail;
import telderia.com.hzqx.ui.activity.LoginActivity;
import telderia.com.hzqx.ui.activity.WebDetailActivity;
import telderia.com.hzqx.uitl.CommonUtil;
import telderia.com.hzqx.uitl.CommonUtils;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.ToastUtil;
import telderia.com.hzqx.view.PullRefreshListView;

/**
 * 招标信息
 */
public class TenderInfoFragment extends SuperFragment {
    public static final int SET_NEWSLIST = 0;
    private static final String TAG = "TenderInfoFragment";
    Activity activity;
    private TenderInformationListAdapter adapter;
    private PullRefreshListView list;
    private LinearLayout nodataTv;
    private ImageView noauthIv;
    private LinearLayout nodata_linear;
    /**
     * 1-based page sent as pageIndex. The handler uses it to decide between replacing and
     * appending rows, and it steps back when a later page comes back empty.
     */
    private int currentPage = 1;
    /**
     * Holds the response's totalCount for a moment, then is overwritten with the number of pages.
     */
    private int totalPage = 1;
    /**
     * Code of the last failed request. The handler treats 209 as "no data" and any other value as
     * an error.
     */
    private int resultCode = 0;
    String text = "";
    String channel_id = "";
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private int clumType = 0; // 0 招标公告 1 招标信息 2 华招报告
    private String keyWords = "";
    SharedPreferences sp = MyApplication.getSharePre();
    /**
     * Appended in plain form after encoding, so it follows the encrypted payload in every list
     * request and detail link.
     */
    private String apptypes = "&apptype=android";
    private String userName = "@|@userName=";
    private String bigmodule = "";
    public CommonUtil commonUtil;
    /**
     * Stays 1 until a non-null page arrives, then becomes 0. Failure handling clears the adapter
     * only while it is 1, so rows already shown survive a failed request.
     */
    int refreshState = 1;
    private LinearLayout btn_call;
    private UpMessageReceiver mUpMessageRev;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no arguments, the strings become empty and the type is 0. With a bundle that lacks
        // a key, getString gives null and getInt gives 0.
        Bundle bundle = getArguments();
        this.text = (bundle != null) ? bundle.getString("text") : "";
        this.channel_id = (bundle != null) ? bundle.getString("id") : "";
        this.keyWords = (bundle != null) ? bundle.getString("title") : "";
        this.clumType = (bundle != null) ? bundle.getInt("type") : 0;
        // Created here because the item click handler uses it to check the connection before
        // opening a report.
        commonUtil = new CommonUtil(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_data_list, null);
        this.list = view.findViewById(R.id.notice_list);
        this.nodataTv = view.findViewById(R.id.nocontent_layout);
        this.noauthIv = view.findViewById(R.id.noauth_img);

        this.nodata_linear = view.findViewById(R.id.nodata_linear);
        btn_call = view.findViewById(R.id.btn_call);
        // The no-data panel starts hidden. Only a 209 result on page 1 shows it.
        nodata_linear.setVisibility(View.GONE);

        // Without a network, the list is set up but not loaded. The alert is posted 500 ms later,
        // once the view has been returned and attached.
        initData();
        if (!DeviceUtil.checkNetWorkReady(getActivity())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeNet("网络中断,请连接网络!");
                }
            }, 500);
        } else {
            list.setFirstRefresh();
        }
        // Tapping the no-auth image reloads from the first page.
        noauthIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                currentPage = 1;
                getData();
            }
        });
        // The same receiver instance is reused across view recreations. It is registered on the
        // host activity each time the view is built and unregistered in onDestroy.
        if (mUpMessageRev == null) {
            mUpMessageRev = new UpMessageReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("reportClick");
        getActivity().registerReceiver(mUpMessageRev, filter);
        return view;
    }

    /**
     * The alert's button listener is empty, so the dialog only informs.
     */
    private void changeNet(String msg) {
        ProgressDialogUtil.showAlertDialogFour(getActivity(), msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Must run after list and btn_call are looked up in onCreateView, because it attaches the
     * adapter and listeners to them.
     */
    private void initData() {
        this.adapter = new TenderInformationListAdapter(getActivity());
        this.list.setAdapter(this.adapter);
        this.list.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the handler replace the adapter contents instead of
                // appending to them.
                currentPage = 1;
                getData();
            }
        });

        this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are read at position - 1, so list position 1 maps to adapter item 0.
                if (position <= adapter.getData().size()) {
                    // Reports require a login. An empty stored user id sends the user to
                    // LoginActivity with CLEAR_TOP instead of the detail screen.
                    if (clumType == 2) {
                        if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("isFirst", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            ArrayList<TenderNoticeList> listData = adapter.getData();
                            String rowid = listData.get(position - 1).getPkid();
                            String keeptitle = adapter.getData().get(position - 1).getTitle();
                            int iscollect = adapter.getData().get(position - 1).getPay();
                            String time = adapter.getData().get(position - 1).getBegintime();
                            String sourcename = adapter.getData().get(position - 1).getSource();
                            String sourceurl = adapter.getData().get(position - 1).getOriginalurl();
                            // Inside this branch clumType is 2, so only the report label is
                            // substituted for {bigmodule}.
                            String url = "modulename={modulename}@|@bigmodule={bigmodule}@|@pid={pid}";

                            if (clumType == 0) {
                                url = url.replace("{bigmodule}", "招标公告");
                            } else if (clumType == 1) {
                                url = url.replace("{bigmodule}", "招标信息");
                            } else if (clumType == 2) {
                                url = url.replace("{bigmodule}", "华招报告");
                            }

                            // Example: text "A" and pkid "7" give
                            // "modulename=A@|@bigmodule=华招报告@|@pid=7".
                            url = url.replace("{modulename}", text).replace("{pid}", rowid);

                            // The parameter string is encrypted, wrapped by generateBaseData, and
                            // the plain apptype suffix is added before it is joined to the detail
                            // path.
                            String content = EncryptAsDoNet.encryptAsDoNet(url);
                            String linkUrl = HttpClient.generateBaseData(content) + apptypes;

                            String sdata = Constants.BASE_URL + "/DataDetail/Detail?" + linkUrl;

                            // Order of checks: with no connection only a toast is shown. On a
                            // non-Wi-Fi connection a yes/no dialog appears first. On Wi-Fi the
                            // report opens directly.
                            if (!commonUtil.checkNetWork(getActivity())) {
                                ToastUtil.showLongToast(getActivity(), "网络未连接!");
                            } else if (!CommonUtil.isWifi(getActivity())) {
                                // The "否" button only closes the dialog. The "是" button closes it
                                // and starts the same AnalysisReportDetail intent as the Wi-Fi
                                // path, with click set to 0.
                                ProgressDialogUtil.showAlertDialog(getActivity(), "网络提示", "WIFI已断开,是否继续使用2G/3G/4G网络浏览?", "否", "是", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ProgressDialogUtil.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ProgressDialogUtil.dismiss();
                                        Intent detailIntent = new Intent();
                                        detailIntent.setClass(getActivity(), AnalysisReportDetail.class);
                                        detailIntent.putExtra("linkUrl", sdata);
                                        detailIntent.putExtra("moname", text);
                                        detailIntent.putExtra("pid", rowid);
                                        detailIntent.putExtra("title", keeptitle);
                                        detailIntent.putExtra("text", text);
                                        detailIntent.putExtra("iscollect", iscollect);
                                        detailIntent.putExtra("collrctName", text);
                                        detailIntent.putExtra("time", time);
                                        detailIntent.putExtra("sourceurl", sourceurl);
                                        detailIntent.putExtra("sourcename", sourcename);
                                        detailIntent.putExtra("click",0);
                                        startActivity(detailIntent);
                                    }
                                });
                            } else {
                                // Carries the same extras as the mobile-data path, so both routes
                                // open an identical report screen.
                                Intent detailIntent = new Intent();
                                detailIntent.setClass(getActivity(), AnalysisReportDetail.class);
                                detailIntent.putExtra("linkUrl", sdata);
                                detailIntent.putExtra("moname", text);
                                detailIntent.putExtra("pid", rowid);
                                detailIntent.putExtra("title", keeptitle);
                                detailIntent.putExtra("text", text);
                                detailIntent.putExtra("iscollect", iscollect);
                                detailIntent.putExtra("collrctName", text);
                                detailIntent.putExtra("time", time);
                                detailIntent.putExtra("sourceurl", sourceurl);
                                detailIntent.putExtra("sourcename", sourcename);
                                detailIntent.putExtra("click",0);
                                startActivity(detailIntent);
                            }
                        }
                    } else {
                        // Notice and information rows skip the login and network checks. They open
                        // WebDetailActivity with pkidinfo in the link and clumType and click 1 as
                        // extras.
                        ArrayList<TenderNoticeList> listData = adapter.getData();
                        String rowid = listData.get(position - 1).getPkid();
                        String title = adapter.getData().get(position - 1).getTitle();
                        int iscollect = adapter.getData().get(position - 1).getPay();
                        String time = adapter.getData().get(position - 1).getBegintime();
                        String sourcename = adapter.getData().get(position - 1).getSource();
                        String sourceurl = adapter.getData().get(position - 1).getOriginalurl();
                        String pkidinfo = adapter.getData().get(position - 1).getPkidInfo();
                        // Unlike the report link, this template also carries pkidinfo from the
                        // row.
                        String url = "modulename={modulename}@|@bigmodule={bigmodule}@|@pid={pid}@|@pkidinfo={pkidinfo}";

                        if (clumType == 0) {
                            url = url.replace("{bigmodule}", "招标公告");
                        } else if (clumType == 1) {
                            url = url.replace("{bigmodule}", "招标信息");
                        } else if (clumType == 2) {
                            url = url.replace("{bigmodule}", "华招报告");
                        }

                        // Example: type 0, text "A", pkid "7" and pkidinfo "9" give
                        // "modulename=A@|@bigmodule=招标公告@|@pid=7@|@pkidinfo=9".
                        url = url.replace("{modulename}", text).replace("{pid}", rowid).replace("{pkidinfo}", pkidinfo);

                        String content = EncryptAsDoNet.encryptAsDoNet(url);
                        String linkUrl = HttpClient.generateBaseData(content) + apptypes;

                        String sdata = Constants.BASE_URL + "/DataDetail/Detail?" + linkUrl;
                        Intent intent = new Intent(getActivity(), WebDetailActivity.class);
                        intent.putExtra("linkUrl", sdata);
                        intent.putExtra("moname", text);
                        intent.putExtra("pid", rowid);
                        intent.putExtra("title", title);
                        intent.putExtra("text", text);
                        intent.putExtra("iscollect", iscollect);
                        intent.putExtra("collrctName", text);
                        intent.putExtra("clumType", clumType);
                        intent.putExtra("time", time);
                        intent.putExtra("sourceurl", sourceurl);
                        intent.putExtra("sourcename", sourcename);
                        intent.putExtra("click", 1);
                        startActivity(intent);
                    }

                }
            }
        });

        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once instead of opening the dialer. NEW_TASK lets the call
                // screen start as its own task.
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:02500000000,0000");
                intent.setData(data);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Without the call permission the click is ignored
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);

            }
        });
    }


    /**
     * Lets the host replace keywords, channel and type from outside. Page and refreshState go back
     * to 1, so the results replace the current rows, and a failure clears them.
     */
    public void searchData(String key, String contId, String url, int typeId) {
        keyWords = key;
        channel_id = contId;
        currentPage = 1;
        clumType = typeId;
        refreshState = 1;
        getData();
    }

    /**
     * A null page turns footer loading off. Otherwise the footer listener is installed only on the
     * first call, and later calls just turn footer loading back on.
     */
    private void setListFootLisenter(final ArrayList<TenderNoticeList> arrayList) {
        if (arrayList == null) {
            this.list.setEnableFootRefresh(false);
        } else {
            if (this.list.getFooterRefreshListener() == null) {
                this.list.setFooterRefreshListener(new PullRefreshListView.FooterRefreshListener() {
                    @Override
                    public void footerRefresh() {
                        if (arrayList != null) {
                            // Requests the next page. If that page comes back null, the handler
                            // steps currentPage back.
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

    private void getData() {
        String content = "";
        if (clumType == 0) {
            content = "type=notice@|@modulename={modulename}@|@pageIndex="
                    + String.valueOf(currentPage) + "@|@searchtext={searchtext}";
        } else if (clumType == 1) {
            content = "type=bidding@|@modulename={modulename}@|@pageIndex="
                    + String.valueOf(currentPage) + "@|@searchtext={searchtext}";
        } else if (clumType == 2) {
            content = "type=report@|@modulename={modulename}@|@pageIndex="
                    + String.valueOf(currentPage) + "@|@searchtext={searchtext}";
        }
        content = content.replace("{modulename}", text).replace("{searchtext}", keyWords);
        String encryptContent = EncryptAsDoNet.encryptAsDoNet(content + userName + sp.getString(ApplicationGlobal.LOGINACCOUNT, ""));
        String url = HttpClient.generateBaseData(encryptContent) + apptypes;
        // Each call starts a new thread. Results return only through handler, so the UI is never
        // touched from that thread.
        new GetInfoListThread(this.handler, url).start();
    }

    /**
     * Created with the no-argument constructor when the fragment is constructed, so it runs
     * messages on that thread's looper. what 1 carries rows in "succ_data", and what 2 carries a
     * "resultCode".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    list.onRefreshComplete();
                    list.removeFooterView();
                    nodata_linear.setVisibility(View.GONE);
                    totalPage = bundle.getInt("totalCount");
                    // Example: a totalCount of 45 with a page size of 20 gives 2.25, which rounds
                    // up to 3 pages.
                    double page = (double) totalPage / ApplicationGlobal.PAGE_SIZE;

                    totalPage = (int) Math.ceil(page);

                    ArrayList<TenderNoticeList> noticeList = bundle.getParcelableArrayList("succ_data");
                    // Footer loading is switched on or off from the returned list before the
                    // empty-page checks run.
                    setListFootLisenter(noticeList);
                    if (noticeList == null) {
                        refreshState = 1;
                        // An empty later page steps currentPage back, so the next footer pull asks
                        // for the same page again. The list stays visible, and the break skips the
                        // adapter update.
                        if (currentPage != 1) {
                            currentPage--;
                            nodataTv.setVisibility(View.GONE);
                            list.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            // An empty first page shows the no-content layout and falls through to
                            // setItems with null, which clears the adapter.
                            nodataTv.setVisibility(View.VISIBLE);
                            list.setVisibility(View.GONE);
                        }

                    } else {
                        refreshState = 0;
                        list.setVisibility(View.VISIBLE);
                        nodataTv.setVisibility(View.GONE);
                    }
                    // Page 1 replaces the adapter contents and later pages append.
                    if (currentPage == 1) {
                        adapter.setItems(noticeList);
                    } else {
                        adapter.addItems(noticeList);
                    }
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    list.onRefreshComplete();
                    list.removeFooterView();
                    // Any failure turns footer loading off until a later success turns it back on
                    // through setListFootLisenter.
                    list.setEnableFootRefresh(false);
                    resultCode = bundle.getInt("resultCode");
                    // Code 209 means "no data". The panel appears only on page 1, and rows are
                    // cleared only while no page has loaded since the last reset.
                    if (resultCode == 209) {
                        if (refreshState == 1) {
                            if (currentPage != 1) {
                                nodata_linear.setVisibility(View.GONE);
                            } else {
                                nodata_linear.setVisibility(View.VISIBLE);
                            }
                            adapter.setItems(null);
                        }
                    } else {
                        // Other codes show an error toast built from the bundle, with the given
                        // text as fallback. While refreshState is 1, page 1 then swaps to the
                        // no-content layout.
                        CommonUtils.showErrMessageToast(getActivity(), bundle, "加载消息列表失败!");
                        if (refreshState == 1) {
                            if (currentPage != 1) {
                                nodataTv.setVisibility(View.GONE);
                                list.setVisibility(View.VISIBLE);
                            } else {
                                nodataTv.setVisibility(View.VISIBLE);
                                list.setVisibility(View.GONE);
                            }
                            adapter.setItems(null);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("onDestroyView", "channel_id = " + channel_id);
    }

    @Override
    public void onDestroy() {
        if (mUpMessageRev != null) {
            // Unregisters from the same host activity it was registered on in onCreateView.
            getActivity().unregisterReceiver(mUpMessageRev);
        }
        super.onDestroy();
        Log.d("TenderInfoFragment", "channel_id = " + channel_id);
    }

    private class UpMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only "reportClick" is registered, so a broadcast redraws the current rows without a
            // new request.
            if (action.equals("reportClick")) {
                adapter.notifyDataSetChanged();
            }
        }

    }
}
