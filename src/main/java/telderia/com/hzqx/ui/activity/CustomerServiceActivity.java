/*
 * Shows a kf entry and an xs entry fetched from the server, and lets the user phone either one or
 * open a QQ chat with it. onCreate binds the views, wires the clicks and starts a background
 * request. The handler parses each entry's phone text into a dialable number, an optional
 * extension and a QQ number, all kept in fields. Tapping a phone line records the chosen entry in
 * state and opens a dialog; tapping the dialog's phone icon dismisses it and dials the pair that
 * state selects. Until the handler runs, those fields hold empty strings.
 */
package telderia.com.hzqx.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import telderia.com.hzqx.R;
import telderia.com.hzqx.bean.CustomerServiceList;
import telderia.com.hzqx.consts.ApplicationGlobal;
import telderia.com.hzqx.thread.CustomerServiceListThread;
import telderia.com.hzqx.uitl.CommonUtils;
import telderia.com.hzqx.uitl.DeviceUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.ProgressDialogUtil;
import telderia.com.hzqx.uitl.StringUtil;
import telderia.com.hzqx.uitl.ToastUtil;
import telderia.com.hzqx.view.MyDialog;

public class CustomerServiceActivity extends SuperActivity implements View.OnClickListener {
    private TextView kfTv;
    private TextView dhTv;
    private TextView xsTv;
    private TextView dh1Tv;
    private ImageView qqIv;
    private ImageView qq1Iv;
    private LinearLayout xslayout;


    /**
     * Extensions (the part after the last '-' of a number with two). An empty string means dial the
     * main number with no extension.
     */
    String kfPhone1="";
    /**
     * Same role as kfPhone1, for the xs entry.
     */
    String xsPhone1="";
    /**
     * Dialable numbers: the text after the last '话' of the first phone piece, cut before the last
     * '-' when an extension is split off.
     */
    String kfPhone = "";
    String xsPhone = "";

    /**
     * QQ numbers taken from the second phone piece with its first two characters dropped; while
     * empty, the QQ taps open nothing.
     */
    String kfQQ="";
    String xsQQ="";

    private int mScreenWidth = 0;
    /**
     * Static, so the phone-icon click arriving in onClick can dismiss the dialog that
     * showCallPhonePopup opened; each new popup replaces the reference.
     */
    private static Dialog currentDialog;

    //电话号码
    private ImageView phoneIv;
    private TextView phoneTv;

    /**
     * 0 routes ivPhone clicks to the kf pair, and any other value to the xs pair.
     */
    int state = 0;//标记拨打的是第几个电话号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);

        mScreenWidth = DeviceUtil.getWindowW(this);
        findView();
        initView();
        // Runs after findView and initView, so the views the handler writes to already exist.
        getData();
    }

    public void findView(){
        kfTv = (TextView) findViewById(R.id.item_customer_kf);
        dhTv = (TextView) findViewById(R.id.item_customer_dh);
        xsTv = (TextView) findViewById(R.id.item_customer_xs);
        dh1Tv = (TextView) findViewById(R.id.item_customer_dh1);
        qqIv = (ImageView)findViewById(R.id.item_customer_qq);
        qq1Iv = (ImageView)findViewById(R.id.item_customer_qq1);
    }

    public void initView(){
        setActivityTitle("联系客服");
        dhTv.setOnClickListener(this);
        dh1Tv.setOnClickListener(this);
        qqIv.setOnClickListener(this);
        qq1Iv.setOnClickListener(this);
    }

    public void getData(){
        // The {memberid} token is filled from preferences, or left empty if nothing is saved. The
        // string is then encrypted, wrapped by HttpClient.generateBaseData and given an apptype
        // parameter.
        String sourceStr = "type=customservice@|@memberid={memberid}";
        String preSource = sourceStr.replace("{memberid}", sp.getString(ApplicationGlobal.MEMBERID, ""));
        String url = HttpClient.generateBaseData(EncryptAsDoNet.encryptAsDoNet(preSource))+"&apptype=android";
        // The request runs off the UI thread. The handler below reacts to what 1, with the list
        // under succ_data, and to what 2, a failure.
        CustomerServiceListThread customerServiceListThread = new CustomerServiceListThread(handler,url);
        customerServiceListThread.start();
    }

    /**
     * Created with no looper argument on the activity's thread, so handleMessage runs there and
     * may touch the views directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            List<String> dataList = new ArrayList<String>();
            List<String> dataList1 = new ArrayList<String>();
            List<CustomerServiceList> customerServiceLists = new ArrayList<CustomerServiceList>();
            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.dismiss();
                    // Only the first list element is read. A null list sets both entries to the
                    // fixed 000-00000000 number, with no extension or QQ.
                    customerServiceLists = bundle.getParcelableArrayList("succ_data");
                    if (customerServiceLists == null){
                        kfTv.setText("客服:");
                        dhTv.setText("电话:000-00000000");
                        xsTv.setText("销售:");
                        dh1Tv.setText("电话:000-00000000");
                        kfPhone = "000-00000000";
                        kfQQ = "";
                        kfPhone1 = "";
                        xsPhone = "000-00000000";
                        xsQQ = "";
                        xsPhone1 = "";
                    }else {
                        String khString = customerServiceLists.get(0).getKefu();
                        String kfString = customerServiceLists.get(0).getKefutel();
                        String xsuString = customerServiceLists.get(0).getXiaoshou();
                        String xsString = customerServiceLists.get(0).getXiaoshoutel();
                        String[] array;
                        if (khString != null && !khString.equals("")) {
                            kfTv.setText("客服:"+khString);
                        }else {
                            kfTv.setText("客服:");
                        }
                        if (kfString!=null && !kfString.equals("")) {
                            // Blank pieces are dropped. The first kept piece is the phone text and
                            // the second, if any, is the QQ entry.
                            array = StringUtil.convertStrToArray1(kfString);
                            if (array.length > 0) {
                                for (int i = 0; i < array.length; i++) {
                                    if (!TextUtils.isEmpty(array[i])){
                                        dataList.add(array[i]);
                                    }
                                }
                            }
                            dhTv.setText(dataList.get(0)+"");

                            String kfstring = dataList.get(0);
                            String kfqq = dataList.size() > 1 ? dataList.get(1) : "";

                            // Everything after the last '话' is the number. With no '话',
                            // lastIndexOf gives -1, so the whole piece is kept.
                            kfPhone = kfstring.substring(kfstring.lastIndexOf("话") + 1, kfstring.length());
                            // Only a number with two '-' has an extension: for "电话025-88888888-123",
                            // kfPhone is "025-88888888" and kfPhone1 is "123". With one '-' or none,
                            // as in "电话025-88888888", the whole number above stays.
                            if (kfstring.indexOf("-") < kfstring.lastIndexOf("-")) {
                                kfPhone = kfstring.substring(kfstring.lastIndexOf("话") + 1, kfstring.lastIndexOf("-"));
                                kfPhone1 = kfstring.substring(kfstring.lastIndexOf("-")+1, kfstring.length());
                            }
                            // A second piece such as "QQ123456" gives kfQQ "123456". Two
                            // characters or fewer give an empty QQ.
                            kfQQ = kfqq.length() > 2 ? kfqq.substring(2,kfqq.length()) : "";
                        } else {
                            // Empty or null kf phone text resets the kf number, extension and QQ,
                            // and shows the fixed number.
                            kfPhone = "000-00000000";
                            kfQQ = "";
                            kfPhone1 = "";
                            dhTv.setText("电话:000-00000000");
                        }
                        if (xsuString != null && !xsuString.equals("")){
                            xsTv.setText("销售:"+xsuString);
                        }else {
                            xsTv.setText("销售:");
                        }
                        if (xsString != null && !xsString.equals("")) {
                            // Parsed the same way as the kf entry: the first non-blank piece gives
                            // xsPhone and xsPhone1, and the second gives xsQQ.
                            array = StringUtil.convertStrToArray1(xsString);
                            if (array.length > 0) {
                                for (int i = 0; i < array.length; i++) {
                                    if(!TextUtils.isEmpty(array[i])){
                                        dataList1.add(array[i]);
                                    }
                                }
                            }
                            dh1Tv.setText(dataList1.get(0)+"");

                            String xsstring = dataList1.get(0);
                            String xsqq = dataList1.size() > 1 ? dataList1.get(1) : "";

                            xsPhone = xsstring.substring(xsstring.lastIndexOf("话") + 1, xsstring.length());
                            if (xsstring.indexOf("-") < xsstring.lastIndexOf("-")) {
                                xsPhone = xsstring.substring(xsstring.lastIndexOf("话") + 1, xsstring.lastIndexOf("-"));
                                xsPhone1 = xsstring.substring(xsstring.lastIndexOf("-")+1, xsstring.length());
                            }
                            xsQQ = xsqq.length() > 2 ? xsqq.substring(2,xsqq.length()) : "";
                        } else {
                            xsPhone = "000-00000000";
                            xsQQ = "";
                            xsPhone1 = "";
                            dh1Tv.setText("电话:000-00000000");
                        }
                    }
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    // On failure the fields keep their earlier values; the toast draws its text
                    // from the bundle, with the given message as fallback.
                    CommonUtils.showErrMessageToast(CustomerServiceActivity.this, bundle, "加载消息列表失败!");

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.item_customer_dh:
                // state must be set before the popup opens, because the dialog's icon click only
                // reads state to choose which pair to dial.
                state = 0;
                showCallPhonePopup(CustomerServiceActivity.this,kfPhone1,kfPhone);
                break;
            case R.id.item_customer_dh1:
                state = 1;
                showCallPhonePopup(CustomerServiceActivity.this,xsPhone1,xsPhone);
                break;
            case R.id.item_customer_qq:
                // A chat opens only if either QQ package is installed. With QQ installed but an
                // empty QQ number, the tap does nothing.
                if ((!DeviceUtil.isAvilible(CustomerServiceActivity.this, "com.tencent.mobileqq")) && (!DeviceUtil.isAvilible(CustomerServiceActivity.this, "com.tencent.qqlite"))){
                    ToastUtil.showLongToast(CustomerServiceActivity.this,"未安装手机QQ,请安装使用");

                }else {
                    if (kfQQ != null && !kfQQ.equals("")){
                        // The mqqwpa scheme is handled by the QQ app and opens a chat with the
                        // given number.
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin="+kfQQ;
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }

                }
                break;
            case R.id.item_customer_qq1:
                if ((!DeviceUtil.isAvilible(CustomerServiceActivity.this, "com.tencent.mobileqq")) && (!DeviceUtil.isAvilible(CustomerServiceActivity.this, "com.tencent.qqlite"))) {
                    ToastUtil.showLongToast(CustomerServiceActivity.this, "未安装手机QQ,请安装使用");
                }else {
                    if (xsQQ != null && !xsQQ.equals("")) {
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + xsQQ;
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                }
                break;
            // The dialog's phone icon has this activity as its listener, so its clicks arrive
            // here.
            case R.id.ivPhone:
                if (currentDialog != null){
                    currentDialog.dismiss();
                }
                if (state == 0){
                    call(kfPhone,kfPhone1);
                }else {
                    call(xsPhone,xsPhone1);
                }
                break;

        }

    }
        //拨打电话
    private void call(String kfPhone,String kfPhone1) {
        Intent intent = new Intent(Intent.ACTION_CALL);// 用intent启动拨打电话
        if (kfPhone1.equals("")){
            intent.setData(Uri.parse("tel:" + kfPhone));
        }else {
            // In a tel: URI a comma is a pause, so the extension is sent after the call connects,
            // for example tel:025-88888888,123.
            intent.setData(Uri.parse("tel:" + kfPhone +","+kfPhone1));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without CALL_PHONE granted, the method returns without dialing and without asking for
        // the permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    /**
     * 拨打电话的弹出框
     *
     * @param context
     */
    public Dialog showCallPhonePopup(Context context, String kfPhone1, String kfPhone) {
        ProgressDialogUtil.dismiss();
        // The new dialog replaces the static reference, which the ivPhone click later dismisses.
        currentDialog = new MyDialog(context, R.style.update_dialog);
        currentDialog.setContentView(R.layout.phone_layout);
        WindowManager.LayoutParams params = currentDialog.getWindow().getAttributes();
        // 根据屏幕大小设置提示框高度和宽度
        int event_poup_width = DeviceUtil.getWindowW(context);
        int event_poup_height = DeviceUtil.getWindowH(context);
        // The width is 70% of the smaller screen side, so a 1080x1920 screen gives 756 px in
        // either orientation.
        int event_poup_min = event_poup_width < event_poup_height ? event_poup_width : event_poup_height;
        params.width = (int) (0.7 * event_poup_min);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        currentDialog.setCancelable(true);
        // 电话号码
        phoneTv = (TextView) currentDialog.findViewById(R.id.tvPhone);
        phoneIv = (ImageView) currentDialog.findViewById(R.id.ivPhone);

        // The extension, when present, appears on a second line under the number.
        if (kfPhone1.equals("")){
            phoneTv.setText(kfPhone);
        }else {
            phoneTv.setText(kfPhone + "\n分机号"+kfPhone1);
        }
        // The icon reports to onClick, which dials according to state, not according to this
        // method's arguments.
        phoneIv.setOnClickListener(this);
        // 对话框显示
        if (!this.isFinishing()) {
            currentDialog.show();

        }
        return currentDialog;
    }
}
