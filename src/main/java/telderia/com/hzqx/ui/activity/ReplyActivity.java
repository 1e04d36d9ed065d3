/*
 * Collects one feedback text and submits it. onClick checks the input, shows a progress dialog and
 * starts FeedBackThread. The reply arrives on handler, which closes the dialog and then either
 * thanks the user and finishes or shows the error.
 */
package telderia.com.hzqx.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import telderia.com.hzqx.R;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.thread.FeedBackThread;
import telderia.com.hzqx.uitl.CommonUtils;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.ToastUtil;

/**
 * 意见反馈: sends the typed text with type=feedback through FeedBackThread; empty text is refused.
 */
public class ReplyActivity extends SuperActivity implements View.OnClickListener {
    private EditText contentEt;
    private Button submitBtn;

    /**
     * Created on the main thread with no looper given, so it runs there and may touch views and
     * dialogs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ProgressDialogUtil.dismiss();
            // what 1 means success; any other value counts as failure, and its Bundle goes to
            // CommonUtils.showErrMessageToast along with a fallback text.
            if (msg.what == 1) {
                ToastUtil.showLongToast(ReplyActivity.this, "反馈已收到，谢谢您的意见");
                finish();
            } else {
                CommonUtils.showErrMessageToast(ReplyActivity.this, msg.getData(), "反馈提交失败!");
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        TAG = "ReplyActivity";
        setActivityTitle("意见反馈");
        contentEt = (EditText) findViewById(R.id.reply_content);
        submitBtn = (Button) findViewById(R.id.reply_submit);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String content = contentEt.getText().toString().trim();
        if (content.equals("")) {
            ToastUtil.showLongToast(this, "请输入反馈内容");
            return;
        }
        ProgressDialogUtil.show(this, "正在提交...", true);
        // Same scheme as every request: fields joined by "@|@", encrypted, wrapped, then apptype.
        String str = "type=feedback@|@userid={userid}@|@content={content}";
        // The account comes from LOGINACCOUNT and is "" when none is stored; for the content 好 the
        // plain text becomes type=feedback@|@userid=<account>@|@content=好.
        str = str.replace("{userid}", sp.getString(ApplicationGlobal.LOGINACCOUNT, "")).replace("{content}", content);
        String data = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(str)) + "&apptype=android";
        new FeedBackThread(handler, data).start();
    }
}
