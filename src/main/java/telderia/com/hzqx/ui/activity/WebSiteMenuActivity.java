/*
 * Shows a grid of website categories fetched from the server and opens WebsiteURLListActivity for
 * the tapped one, passing its type as channelId and its name as channelName. onResume runs the
 * fetch only while firstLoading is not 1, and getData sets it as soon as a request starts, so
 * coming back to this screen does not reload. The request is encrypted and sent on
 * WebsiteUrlListThread, and handler fills the adapter on success or shows an error toast on
 * failure.
 */
package telderia.com.hzqx.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import java.util.ArrayList;

import telderia.com.hzqx.R;
import telderia.com.hzqx.adapter.WebsiteUrlListAdapter;
import telderia.com.hzqx.bean.WebsiteUrlList;
import telderia.com.hzqx.thread.WebsiteUrlListThread;
import telderia.com.hzqx.uitl.CommonUtils;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.view.MyGridView;

public class WebSiteMenuActivity extends SuperActivity{

    private ImageButton back;
    private MyGridView gridView;
    private WebsiteUrlListAdapter adapter;

    private int selecrtype=0;
    /**
     * Stays 0 until the first request is started; it is set when sending, not on success, so a
     * failed load is not repeated on resume.
     */
    private int firstLoading = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_url_list);
        TAG = "WebSiteMenuActivity";
        findView();
        initView();

    }
    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoading != 1) {
            getData();
        }
    }

    public void findView(){
        back = (ImageButton) findViewById(R.id.back_leftbtn);
        gridView = (MyGridView) findViewById(R.id.grid_view);
    }


    public void initView(){
        // The action bar is hidden, and the layout's own back button closes the screen.
        hiddenActionBar();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebSiteMenuActivity.this.finish();
            }
        });

        adapter = new WebsiteUrlListAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The tapped position indexes the adapter data directly.
                String channelId = adapter.getData().get(position).getType();
                String channelName = adapter.getData().get(position).getName();
                Intent intent = new Intent(WebSiteMenuActivity.this, WebsiteURLListActivity.class);
                intent.putExtra("channelId", channelId);
                intent.putExtra("channelName", channelName);
                startActivity(intent);
            }
        });

    }

    /**
     * 从服务器获取网站列表
     **/
    public void getData() {
        firstLoading = 1;
        String params = "";
        String encryptParams = "";
        // A fixed request with no paging or search, so one response holds the whole grid.
        params = "type=wzdq@|@typename=website";
        encryptParams = EncryptAsDoNet.encryptAsDoNet(params);
        String paras = HttpClient.generateBaseData(encryptParams)+"&apptype=android";
        new WebsiteUrlListThread(handler, paras).start();
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1://成功获取到数据
                    ProgressDialogUtil.dismiss();
                    ArrayList<WebsiteUrlList> data = bundle.getParcelableArrayList("succ_data");
                    // A null list leaves whatever the grid already shows.
                    if(data!=null){
                        adapter.setItems(data);
                    }
                    break;
                case 2://加载失败
                    ProgressDialogUtil.dismiss();
                    // On failure the grid stays as it is, and an error toast is built from the
                    // bundle and the given text.
                    CommonUtils.showErrMessageToast(WebSiteMenuActivity.this, bundle, "加载消息列表失败!");
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
