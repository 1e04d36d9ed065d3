/*
 * Shows a form with name and address fields whose confirm click reads the view id and does nothing
 * more. sendphonecode sends an SMS-code request on a GetPhoneCodeThread, and getcodehandler
 * receives the outcome.
 */
package telderia.com.hzqx.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import telderia.com.hzqx.R;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.thread.GetPhoneCodeThread;
import telderia.com.hzqx.thread.bean.GetPhoneCodeRequertBean;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.Tool;

public class MoreInfoActivity extends Activity implements View.OnClickListener {
    EditText name_et,address_et;
    TextView confirm_txt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreinfo);
        InitView();
    }
    private void InitView(){
        name_et = (EditText) findViewById(R.id.name_et);
        address_et = (EditText) findViewById(R.id.address_et);
        confirm_txt = (TextView)findViewById(R.id.confirm_txt);
        confirm_txt.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    /**
     * Builds the request with the given phone, the type "sendsms" and the app type, then starts
     * the thread with getcodehandler so its result returns here as a Message.
     */
    public void sendphonecode(String phone){
        GetPhoneCodeRequertBean getPhoneCodeRequestBean = new GetPhoneCodeRequertBean();
        getPhoneCodeRequestBean.setPhone(phone);
        getPhoneCodeRequestBean.setType("sendsms");
        getPhoneCodeRequestBean.setApptype(ApplicationGlobal.Apptype);
        GetPhoneCodeThread getPhoneCodeThread = new GetPhoneCodeThread(getcodehandler,getPhoneCodeRequestBean);
        getPhoneCodeThread.start();
    }

    /**
     * Created when the activity is constructed, so it runs on that thread's looper. Message codes
     * 1 and 2 are handled alike: the progress dialog is closed and the text stored under
     * "resultText" in the message bundle is shown as a toast.
     */
    private Handler getcodehandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String resultText = data.getString("resultText");

            switch(msg.what){
                case 1:
                    ProgressDialogUtil.dismiss();
                    Tool.initToast(MoreInfoActivity.this,resultText);
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    Tool.initToast(MoreInfoActivity.this,resultText);

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
