/*
 * Shows the user's browse history in a PullRefreshListView, read page by page from the local SQL
 * store through ListInfoStateManage rather than from the network. Pulling down resets to page 1
 * and replaces the list. The footer loads the next batch, using the shown item count as offset,
 * and appends it; currentPage steps back when nothing comes. Tapping a row builds a key string
 * from the item and encrypts it into the query of a DataDetail/Detail URL. It then opens
 * AnalysisReportDetail for clum 2 or WebDetailActivity otherwise, and clum 2 first requires a
 * stored user id.
 */
package telderia.com.hzqx.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.adapter.BrowseHistoryListAdapter;
import telderia.com.hzqx.bean.ListInfoStateItem;
import telderia.com.hzqx.bean.ListInfoStateManage;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.consts.Constants;
import telderia.com.hzqx.consts.MyApplication;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.view.PullRefreshListView;

/*
 * 我的浏览记录
 */
public class BrowseHistoryActivity extends SuperActivity {
    private PullRefreshListView list;
    private BrowseHistoryListAdapter adapter;
    private int currentPage = 1;
    private int totalPage = 1;
    private LinearLayout nodataTv;
    String keyWords = "";
    /**
     * Holds only the batch from the most recent fetch; the adapter keeps the accumulated rows.
     */
    List<ListInfoStateItem> datas = new ArrayList<ListInfoStateItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list);
        // initView looks up the views and findView wires the adapter and listeners onto them, so
        // this order must be kept.
        initView();
        findView();
        getData();
    }

    public void initView() {
        list = (PullRefreshListView) findViewById(R.id.notice_list);
        nodataTv = (LinearLayout) findViewById(R.id.nocontent_layout);
    }

    public void findView() {
        setActivityTitle("我的浏览");
        adapter = new BrowseHistoryListAdapter(this);
        list.setAdapter(adapter);
        list.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // Back to page 1, so getData re-reads the first batch and replaces the adapter's
                // items instead of appending.
                currentPage = 1;
                getData();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every field is read from adapter item position - 1, since list positions run one
                // ahead of the adapter's data. clum must be non-null, because equals is called on
                // it below.
                String pkid = adapter.getData().get(position - 1).getPkid();
                String pkidInfo = adapter.getData().get(position - 1).getPkidInfo();
                String title = adapter.getData().get(position - 1).getName();
                String text = adapter.getData().get(position - 1).getInfoType();
                String time = adapter.getData().get(position - 1).getPublishtime();
                String sourcename = adapter.getData().get(position - 1).getSourcename();
                String sourceurl = adapter.getData().get(position - 1).getSourceurl();
                String clum = adapter.getData().get(position - 1).getClum();
                String moname = text;
                // Report items (clum 2) need a login: with no stored user id, the login screen
                // opens with isFirst 1 and CLEAR_TOP instead of the detail.
                if (clum.equals("2")) {
                    if (sp.getString(ApplicationGlobal.USERID, "").equals("")) {
                        Intent intent = new Intent(BrowseHistoryActivity.this, LoginActivity.class);
                        intent.putExtra("isFirst", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        // Fields are joined by @|@ and filled in by placeholder replacement.
                        // Example: moname A, pkid 7, pkidInfo 9 and clum 2 give
                        // modulename=A@|@bigmodule=<report label>@|@pid=7@|@pkidinfo=9. The
                        // replacement values must be non-null, since String.replace throws on
                        // null.
                        String keyurl = "modulename={modulename}@|@bigmodule={bigmodule}@|@pid={pid}@|@pkidinfo={pkidinfo}";
                        if (clum.equals("0")) {
                            keyurl = keyurl.replace("{bigmodule}", "招标公告");
                        } else if (clum.equals("1")) {
                            keyurl = keyurl.replace("{bigmodule}", "招标信息");
                        } else if (clum.equals("2")) {
                            keyurl = keyurl.replace("{bigmodule}", "华招报告");
                        }
                        String userid = sp.getString(ApplicationGlobal.USERID, "");
                        String data = keyurl.replace("{modulename}", moname).replace("{userid}", userid).replace("{pid}", pkid).replace("{pkidinfo}", pkidInfo);
                        // The plain key string is encrypted, then HttpClient.generateBaseData
                        // turns the cipher text into query parameters. apptype=android is
                        // appended, and the result follows DataDetail/Detail? in the URL. The
                        // plain string also travels as linkUrl1.
                        String keydata = EncryptAsDoNet.encryptAsDoNet(data);
                        String postdata = HttpClient.generateBaseData(keydata);

                        String apptype = "&apptype=android";
                        postdata = postdata + apptype;
                        String linkUrl = Constants.BASE_URL + "/DataDetail/Detail?" + postdata;
                        Intent intent = new Intent();
                        if (clum.equals("2")) {
                            intent.setClass(BrowseHistoryActivity.this, AnalysisReportDetail.class);
                        } else {
                            intent.setClass(BrowseHistoryActivity.this, WebDetailActivity.class);
                        }
                        intent.putExtra("linkUrl", linkUrl);
                        intent.putExtra("linkUrl1", data);
                        intent.putExtra("moname", moname);
                        intent.putExtra("pid", pkid);
                        intent.putExtra("title", title);
                        intent.putExtra("text", text);
                        intent.putExtra("iscollect", 0);
                        intent.putExtra("collrctName", text);
                        intent.putExtra("time", time);
                        intent.putExtra("sourceurl", sourceurl);
                        intent.putExtra("sourcename", sourcename);
                        startActivity(intent);
                    }
                } else {
                    // The same key string without the login check; a clum other than 0, 1 or 2
                    // leaves the {bigmodule} placeholder unreplaced.
                    String keyurl = "modulename={modulename}@|@bigmodule={bigmodule}@|@pid={pid}@|@pkidinfo={pkidinfo}";
                    if (clum.equals("0")) {
                        keyurl = keyurl.replace("{bigmodule}", "招标公告");
                    } else if (clum.equals("1")) {
                        keyurl = keyurl.replace("{bigmodule}", "招标信息");
                    } else if (clum.equals("2")) {
                        keyurl = keyurl.replace("{bigmodule}", "华招报告");
                    }
                    String userid = sp.getString(ApplicationGlobal.USERID, "");
                    String data = keyurl.replace("{modulename}", moname).replace("{userid}", userid).replace("{pid}", pkid).replace("{pkidinfo}", pkidInfo);
                    String keydata = EncryptAsDoNet.encryptAsDoNet(data);
                    String postdata = HttpClient.generateBaseData(keydata);

                    String apptype = "&apptype=android";
                    postdata = postdata + apptype;
                    String linkUrl = Constants.BASE_URL + "/DataDetail/Detail?" + postdata;
                    Intent intent = new Intent();
                    if (clum.equals("2")) {
                        intent.setClass(BrowseHistoryActivity.this, AnalysisReportDetail.class);
                    } else {
                        intent.setClass(BrowseHistoryActivity.this, WebDetailActivity.class);
                    }
                    intent.putExtra("linkUrl", linkUrl);
                    intent.putExtra("linkUrl1", data);
                    intent.putExtra("moname", moname);
                    intent.putExtra("pid", pkid);
                    intent.putExtra("title", title);
                    intent.putExtra("text", text);
                    intent.putExtra("iscollect", 0);
                    intent.putExtra("collrctName", text);
                    intent.putExtra("time", time);
                    intent.putExtra("sourceurl", sourceurl);
                    intent.putExtra("sourcename", sourcename);
                    // Only this branch passes clumType, and parseInt throws NumberFormatException
                    // if clum is not a decimal integer.
                    intent.putExtra("clumType", Integer.parseInt(clum));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 设置是否可以继续往下刷新数据
     */
    private void setListFootLisenter(final List<ListInfoStateItem> data) {
        // Footer loading stays on only while the latest fetch returned rows. The listener is
        // installed once; later calls just re-enable it, and an empty batch disables it.
        if (data != null && data.size() > 0) {
            if (list.getFooterRefreshListener() == null) {
                list.setFooterRefreshListener(new PullRefreshListView.FooterRefreshListener() {
                    @Override
                    public void footerRefresh() {
                        if (data != null) {
                            // The page advances first, and getData steps it back if the new batch
                            // is empty.
                            currentPage++;
                            getData();
                        }
                    }
                });
            } else {
                list.setEnableFootRefresh(true);
            }
        } else {
            list.setEnableFootRefresh(false);
        }
    }

    /**
     * getData:获取项目数据.
     */
    private void getData() {
        long totalcount = 0;
        if (currentPage == 1) {
            // Page 1 reads the first batch from the application's shared SQL helper.
            datas = ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).getUserChannel();
            totalcount = ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).getCount();
        } else {
            // The shown item count is the SQL offset of the next page.
            datas = ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).getMoreChannel(adapter.getCount());
        }
        // The pull-down refresh is ended and the footer view removed before the list is updated,
        // whatever the batch holds.
        list.onRefreshComplete();
        list.removeFooterView();
        setListFootLisenter(datas);
        if (datas != null && datas.size() > 0) {
            nodataTv.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            if (currentPage == 1) {
                // Page 1 replaces the adapter's rows; later pages append to them.
                adapter.setItems(datas);
            } else {
                adapter.addItems(datas);
            }
        } else {
            if (currentPage != 1) {
                // An empty later page undoes the increment so the page count matches what is
                // shown. Example: page 3 returns nothing, currentPage goes back to 2, and the
                // existing rows stay visible.
                currentPage--;
                nodataTv.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            } else {
                // Only an empty first page shows the no-content layout in place of the list.
                nodataTv.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
            }
        }
    }
}
