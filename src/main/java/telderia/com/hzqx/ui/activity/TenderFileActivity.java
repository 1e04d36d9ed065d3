/*
 * Shows a searchable, paged list of tender announcements and, on a tap, the attachments of the
 * chosen project. Every request is built the same way: an '@|@'-joined key=value string is
 * encrypted with EncryptAsDoNet, wrapped by HttpClient.generateBaseData, tagged with
 * apptype=android and sent on a worker thread whose result comes back to a main-thread Handler as
 * what 1 (success) or 2 (failure). List loads go from getData to handler, and search, pull refresh
 * and footer paging share currentPage and keywords. A tap passes a token check in
 * checktokenHandler before getAttchData fetches the file list for handler1, which opens either a
 * preview screen or a download screen.
 */
package telderia.com.hzqx.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.adapter.TenderFileListAdapter;
import telderia.com.hzqx.bean.FileBean;
import telderia.com.hzqx.bean.FileList;
import telderia.com.hzqx.bean.TenderFileList;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.thread.CheckTokenThread;
import telderia.com.hzqx.thread.FileListThread;
import telderia.com.hzqx.thread.TenderFileListThread;
import telderia.com.hzqx.uitl.CommonUtils;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.ToastUtil;
import telderia.com.hzqx.view.ClearEditText;
import telderia.com.hzqx.view.PullRefreshListView;

/**
 * 招标文件列表
 */
public class TenderFileActivity extends SuperActivity {

    private ClearEditText etSearch;
    private PullRefreshListView list;
    private TenderFileListAdapter adapter;
    /**
     * Page count from the last successful list response; handler sets it from totalCount, rounded
     * up by PAGE_SIZE.
     */
    private int totalPage = 1;
    /**
     * 1-based page index sent as pageIndex; footer refresh advances it, and it steps back when a
     * later page fails or comes back empty, so the next attempt asks for the same page.
     */
    private int currentPage = 1;
    /**
     * Search text placed into the title parameter; it is kept between pages so footer paging stays
     * within the current search, and only Enter or the search button change it.
     */
    private String keywords = "";
    private TextView nodataTV;
    TextView search_btn;
    /**
     * Project id of the last tapped row, held here because the attachment fetch runs only after
     * the asynchronous token check returns.
     */
    String pid = "";
    /**
     * Download URL of the last file in the most recent attachment response; the single-file branch
     * reads it.
     */
    private String attchUrl = "";
    /**
     * Names and URLs of the current attachments, kept in matching order; handler1 clears and
     * refills both on each successful response.
     */
    List<String> nameitems = new ArrayList<String>();
    List<String> urlitems = new ArrayList<String>();
    /**
     * Stays 0 until the login screen returns result code 32 for request 101; after that a failed
     * token check finishes this screen instead of opening login again.
     */
    int refreshFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        TAG = "TenderFileActivity";
        findView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findView() {
        etSearch = (ClearEditText) findViewById(R.id.search_et);
        list = (PullRefreshListView) findViewById(R.id.policy_list);
        search_btn = (TextView) findViewById(R.id.search_btn);
        nodataTV = (TextView) findViewById(R.id.nodata);

        //处理输入法，默认不弹出
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    private void initView() {
        setActivityTitle("招标公告");
        adapter = new TenderFileListAdapter(this);
        list.setAdapter(adapter);
        list.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // Pull-down refresh reloads from page 1 with the current keywords, so handler
                // replaces the adapter contents rather than appending.
                currentPage = 1;
                getData();
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are one ahead of adapter indices, so position 1 maps to the first
                // item; positions past the data size are ignored.
                if (position <= adapter.getData().size()) {
                    pid = adapter.getData().get(position - 1).getProjectid();
                    // An empty stored token means no login, so the user goes to LoginActivity and
                    // no attachment request is made.
                    String token = sp.getString(ApplicationGlobal.GUID, "");
                    if (token.equals("")) {
                        Intent intent = new Intent(TenderFileActivity.this, LoginActivity.class);
                        intent.putExtra("isFirst", 1);
                        startActivity(intent);
                    } else {
                        String params = "";
                        String encryptParams = "";
                        // The token is checked with the server first; only a what == 1 reply in
                        // checktokenHandler goes on to fetch attachments for pid.
                        params = "type=checktoken@|@userid={userid}@|@tokenid={tokenid}";
                        params = params.replace("{userid}", sp.getString(ApplicationGlobal.LOGINACCOUNT, "")).replace("{tokenid}", token);
                        encryptParams = EncryptAsDoNet.encryptAsDoNet(params);
                        String paras = HttpClient.generateBaseData(encryptParams)+"&apptype=android";
                        new CheckTokenThread(checktokenHandler, paras).start();
                    }
                }
            }
        });
        list.setFirstRefresh();

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter starts a search, so one press sends one request
                // instead of two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    keywords = etSearch.getText().toString().trim();
                    currentPage = 1;
                    getData();
                }
                // Returning false leaves the key event unconsumed, so the edit text still gets its
                // default handling.
                return false;
            }
        });
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Same search path as Enter: the keywords are trimmed and paging restarts at 1.
                keywords = etSearch.getText().toString().trim();
                currentPage = 1;
                getData();
            }
        });
    }

    private void setListFootLisenter(final ArrayList<TenderFileList> data) {
        // A null page, meaning no more data, turns footer refresh off.
        if (data == null) {
            list.setEnableFootRefresh(false);
        } else {
            // The footer listener is installed only once; later non-null pages just re-enable
            // footer refresh, and each footer pull advances currentPage and fetches the next page,
            // which handler then appends.
            if (list.getFooterRefreshListener() == null) {
                list.setFooterRefreshListener(new PullRefreshListView.FooterRefreshListener() {
                    @Override
                    public void footerRefresh() {
                        if (data != null) {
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
     * 从服务器获取招标文件列表
     **/
    private void getData() {
        String params = "";
        String encryptParams = "";
        // pageSize comes from ApplicationGlobal.PAGE_SIZE; with empty keywords the title parameter
        // is sent empty.
        params = "type=biddingfile@|@title={title}@|@pageIndex=" + String.valueOf(currentPage) + "@|@pageSize=" + ApplicationGlobal.PAGE_SIZE;
        params = params.replace("{title}", keywords);
        encryptParams = EncryptAsDoNet.encryptAsDoNet(params);
        String paras = HttpClient.generateBaseData(encryptParams)+"&apptype=android";
        // The result comes back to handler on the main thread.
        new TenderFileListThread(handler, paras).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1:     // 刷新列表
                    ProgressDialogUtil.dismiss();
                    list.onRefreshComplete();
                    // Both success and failure end the refresh indicators before the data is
                    // handled.
                    list.removeFooterView();
                    // totalCount is a record count that becomes pages by rounding up: with a page
                    // size of 10, a count of 25 gives ceil(2.5) = 3 pages.
                    totalPage = bundle.getInt("totalCount");
                    //计算总页数
                    totalPage = (int) Math.ceil(totalPage / (double) ApplicationGlobal.PAGE_SIZE);
                    //成功获取到的数据
                    ArrayList<TenderFileList> data = bundle.getParcelableArrayList("succ_data");
                    // Footer paging is turned on or off depending on whether this page had data.
                    setListFootLisenter(data);
                    if (data == null) {
                        // Empty later page: the page index steps back and the switch exits before
                        // the adapter is touched, so the rows already shown stay.
                        if (currentPage != 1) {
                            currentPage--;
                            nodataTV.setVisibility(View.GONE);
                            list.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            // Empty first page: the empty-state text replaces the list, and the
                            // adapter is then given null.
                            nodataTV.setVisibility(View.VISIBLE);
                            list.setVisibility(View.GONE);
                        }
                    } else {
                        nodataTV.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                    }
                    // Page 1 replaces the rows, as after a new search or refresh; later pages
                    // append.
                    if (currentPage == 1) {
                        adapter.setItems(data);
                    } else {
                        adapter.addItems(data);
                    }
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    list.onRefreshComplete();
                    list.removeFooterView();
                    CommonUtils.showErrMessageToast(TenderFileActivity.this, bundle, "加载消息列表失败!");
                    // Failure on page 1 clears the rows; on a later page the index steps back so
                    // the next footer pull retries that page.
                    if (currentPage == 1)//第一页请求失败
                        adapter.setItems(null);
                    else {
                        currentPage--;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void getAttchData(String prid) {
        String params = "";
        String encryptParams = "";
        // The stored token is sent again with the project id; this runs only after
        // checktokenHandler has accepted it.
        params = "type=biddingdetail@|@projectid={projectid}@|@tokenid={tokenid}";
        params = params.replace("{projectid}", prid).replace("{tokenid}", sp.getString(ApplicationGlobal.GUID, ""));
        encryptParams = EncryptAsDoNet.encryptAsDoNet(params);
        String paras = HttpClient.generateBaseData(encryptParams)+"&apptype=android";
        new FileListThread(handler1, paras).start();
    }
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1:
                    // 成功
                    ProgressDialogUtil.dismiss();
                    ArrayList<FileList> data = bundle.getParcelableArrayList("succ_data");
                    if (data == null) {
                        ToastUtil.showLongToast(TenderFileActivity.this, "暂无附件供下载");
                    } else {
                        // The joined strings carry a trailing '|': files a.pdf and b.doc give the
                        // names 'a.pdf|b.doc|'.
                        StringBuffer nameBuffer = new StringBuffer();
                        StringBuffer urlBuffer = new StringBuffer();
                        // Both lists are cleared so that only this response's files remain, in
                        // server order.
                        if (nameitems.size()>0) {
                            nameitems.clear();
                        }
                        if (urlitems.size()>0) {
                            urlitems.clear();
                        }
                        for (int i = 0; i < data.size(); i++) {
                            String filename = data.get(i).getFilename();
                            String downloadurl = data.get(i).getDownloadurl();
                            // Overwritten on each pass, so it ends as the last file's URL; in the
                            // single-file branch that is the only one.
                            attchUrl = data.get(i).getDownloadurl();
                            nameitems.add(filename);
                            urlitems.add(downloadurl);
                            nameBuffer.append(filename+'|');
                            urlBuffer.append(downloadurl+'|');
                        }
                        //如果数据大于1条
                        if (data.size()>1)
                        {
                            // Several files go to AttchPreviewActivity as one FileBean whose name
                            // and URL fields hold the '|'-joined strings and whose size is empty.
                            Intent downIntent = new Intent(TenderFileActivity.this, AttchPreviewActivity.class);
                            FileBean bean = new FileBean();
                            bean.setFileName(nameBuffer.toString());
                            bean.setFileSize("");
                            String url = urlBuffer.toString();
                            bean.setFileUrl(url);
                            downIntent.putExtra("item_data", bean);
                            startActivity(downIntent);
                        }
                        else {
                            // A single file with an empty URL is reported as having no attachment.
                            if (attchUrl.equals(""))
                            {
                                ToastUtil.showLongToast(TenderFileActivity.this, "暂无附件供下载");
                            }
                            else {
                                String[] namedata = nameitems.toArray(new String[nameitems.size()]);
                                String[] urldata = urlitems.toArray(new String[urlitems.size()]);
                                String url = urldata[0].toString();
                                // The local file name is the text after the last '/':
                                // '.../files/notice.pdf' gives 'notice.pdf'.
                                String newName = url.substring(url.lastIndexOf("/") + 1, url.length());
                                String type = "";
                                // The type is chosen by case-sensitive suffix: .jpg and .png
                                // become 'png', the listed document suffixes become 'txt', and
                                // anything else, including '.PDF', becomes 'other'.
                                if (url.endsWith(".jpg") || url.endsWith(".png")) {
                                    type = "png";
                                } else if (url.endsWith(".txt") || url.endsWith(".docx") || url.endsWith(".doc") || url.endsWith(".xlsx") || url.endsWith(".xls") || url.endsWith(".pdf")) {
                                    type = "txt";
                                } else {
                                    type = "other";
                                }
                                Intent downIntent = new Intent(TenderFileActivity.this, Download1Activity.class);
                                FileBean bean = new FileBean();
                                bean.setFileName(namedata[0]);
                                bean.setFastName(newName);
                                bean.setFileType(type);
                                bean.setFileUrl(url);
                                bean.setType(1);
                                // Download type 1 is set both as the intent extra and on the bean
                                // through setType.
                                downIntent.putExtra("downloadType", 1);
                                downIntent.putExtra("item_data", bean);
                                startActivity(downIntent);
                            }
                        }
                    }
                    break;
                case 2:
                    // A failed attachment request only dismisses the progress dialog.
                    ProgressDialogUtil.dismiss();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    Handler checktokenHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                //token校验通过
                getAttchData(pid);
            } else {
                // On a failed check while refreshFlag is 0, login opens for a result with request
                // code 101 and isFirst 2.
                if (refreshFlag == 0) {
                    Intent intent = new Intent(TenderFileActivity.this, LoginActivity.class);
                    intent.putExtra("isFirst", 2);
                    startActivityForResult(intent, 101);
                } else {
                    finish();
                }
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 32 for request 101 closes this screen; any other result leaves it open with
        // refreshFlag still 0.
        if (resultCode == 32 && requestCode == 101) {
            refreshFlag = 1;
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
