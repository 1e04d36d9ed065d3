/*
 * Confirms a QR-code login on a background thread by calling a fixed QR update page whose key is
 * the request's guid, encrypted with EncryptAsDoNet.encryptAsDoNetEMED and URL-encoded. The reply
 * is read as GBK text and is neither decoded nor parsed as JSON; the Handler gets what 1 when the
 * text contains a fixed marker string and 2 otherwise, including on an empty reply or an
 * exception.
 */
package telderia.com.hzqx.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.net.URLEncoder;

import telderia.com.hzqx.thread.bean.FastLoginRequertBean;
import telderia.com.hzqx.uitl.DebugUtil;
import telderia.com.hzqx.uitl.EncryptAsDoNet;
import telderia.com.hzqx.uitl.HttpClient;
import telderia.com.hzqx.uitl.JsonUtil;

/**
 * @ClassName: FastLoginThread
 * @Description: 快速登录
 */
public class FastLoginThread extends Thread {
    private final String TAG = "FastLoginThread";
    private Handler handler;
    private FastLoginRequertBean requert;

    public FastLoginThread(Handler handler, FastLoginRequertBean requert) {
        this.handler = handler;
        this.requert = requert;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        message.what = 2;
        try {
            JsonUtil.objectToJson(requert);
            // URLEncoder turns spaces into "+", so these are rewritten as %20 before the key goes
            // into the query string; no request body is sent.
            String respose = HttpClient.PostUrl("http://www.qrlogin.example/HomePage/QRUpdate.aspx?key={qrcode}".replace("{qrcode}",
                    URLEncoder.encode(EncryptAsDoNet.encryptAsDoNetEMED(requert.getGuid()), "utf-8")
                            .replace("+", "%20")),
                    null, "gbk");
            if (null != respose && respose.length() > 0) {
                if (respose.contains("成功")){
                    message.what = 1;
                }else{
                    message.what = 2;
                }
                DebugUtil.d(TAG, respose);
                Bundle bundle = new Bundle();
                message.setData(bundle);
            }
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(message);
        }
    }
}
