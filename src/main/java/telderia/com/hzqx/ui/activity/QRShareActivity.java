/*
 * Shows the QR screen and, from a share button in the action bar, opens a bottom popup with four
 * share rows. Each row passes an index 0–3 to share, which maps it through getPlatform to a
 * platform string and then in showShare to a SHARE_MEDIA target for ShareUtils.shareWeb. Every
 * target gets the same download link, title, description and logo. The popup is rebuilt on each
 * tap and held in pw so its row, dismiss and key listeners can close it. onActivityResult hands
 * results back to UMShareAPI so the share SDK can finish flows it started in another app.
 */
package telderia.com.hzqx.ui.activity;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import telderia.com.hzqx.R;
import telderia.com.hzqx.uitl.CommonUtils;
import telderia.com.hzqx.uitl.ShareUtils;

public class QRShareActivity extends SuperActivity{

    private PopupWindow pw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        // TAG is inherited from SuperActivity and overwritten here with this screen's name.
        TAG = "QRShareActivity";
        initView();

    }

    private void initView() {
        setActivityTitle("二维码分享");
        // Each tap on the right action-bar button builds a fresh popup rather than reusing an
        // earlier one.
        showRightActionBarBtn(R.mipmap.ic_title_share, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShareWindow();
            }
        });

    }

    //显示分享窗口
    private void showShareWindow(){
       // Inflated with a null parent, so the root's layout params are not applied; the PopupWindow
       // constructor below sets full width and content height instead.
       View contenview = LayoutInflater.from(this).inflate(R.layout.popupwindow_share,null);
       // pw is replaced on every call; the last argument makes the window focusable so it receives
       // key events and touches.
       pw=new PopupWindow(contenview,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        LinearLayout share_qq_layout = (LinearLayout) contenview.findViewById(R.id.share_qq_layout);
        LinearLayout share_qqzone_layout = (LinearLayout) contenview.findViewById(R.id.share_qqzone_layout);
        LinearLayout share_wechat_layout = (LinearLayout) contenview.findViewById(R.id.share_wechat_layout);
        LinearLayout share_wechatm_layout = (LinearLayout) contenview.findViewById(R.id.share_wechatm_layout);

        pw.setContentView(contenview);

        // Each row calls share with its fixed index (0 here, then 1, 2, 3) and closes the popup
        // after the share call returns.
        share_qq_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(0);
                pw.dismiss();
            }
        });

        share_qqzone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(1);
                pw.dismiss();
            }
        });

        share_wechat_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(2);
                pw.dismiss();
            }
        });

        share_wechatm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(3);
                pw.dismiss();
            }
        });

        pw.setFocusable(true);
        pw.setTouchable(true);
        // Touches outside the popup close it; on older Android releases PopupWindow needs the
        // background drawable set next to detect them.
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new PaintDrawable(CommonUtils.getResColor(R.color.transparent)));
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                pw.dismiss();
            }
        });
        // Back is handled on the content view so it closes the popup and is consumed by returning
        // true; other keys fall through to normal handling.
        contenview.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    pw.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Uses bg_view's window, places the popup at the bottom and shifts it 20 px on x and 0 on
        // y.
        pw.showAtLocation((View) findViewById(R.id.bg_view), Gravity.BOTTOM, 20, 0);

    }

    /**
     * @param index 0-3分别代表QQ、QQ空间、微信、朋友圈
     * @description 调起分享
     */
    private void share(int index) {
        // An index outside 0–3 matches no branch, so nothing is shared.
        if (index == 0)
            showShare(getPlatform(index));
        else if (index == 1)
            showShare(getPlatform(index));
        else if (index == 2)
            showShare(getPlatform(index));
        else if (index == 3)
            showShare(getPlatform(index));
    }



    /**
     * @param platForm 分享平台
     * @description  分享
     */
    private void showShare(String platForm) {



        new UMImage(context, "http://app.qrshare.example/logoqx.png");

        // The string from getPlatform picks the SHARE_MEDIA target, e.g. 3 → "WechatMoments" →
        // WEIXIN_CIRCLE; an empty or unknown string matches no branch and nothing is sent.
        if (platForm.equals("QQ")) {
            ShareUtils.shareWeb(this, "http://app.qrshare.example/download.html", "APP应用分享", "示例应用，凭借国企优势资源，结合“互联网+”和大数据理念，已成为国内专业器械招标软件及解决方案提供商。目前提供覆盖省市等地区的过万条公告信息，独家政策解析与月季年度汇总式大的分析报告，项目提醒，今日事项等多层次功能服务，帮助器械招标行业人群提升工作效率。", "http://app.qrshare.example/logoqx.png", R.mipmap.logoqx, SHARE_MEDIA.QQ);
        } else if (platForm.equals("QZone")) {
            ShareUtils.shareWeb(this, "http://app.qrshare.example/download.html", "APP应用分享", "示例应用，凭借国企优势资源，结合“互联网+”和大数据理念，已成为国内专业器械招标软件及解决方案提供商。目前提供覆盖省市等地区的过万条公告信息，独家政策解析与月季年度汇总式大的分析报告，项目提醒，今日事项等多层次功能服务，帮助器械招标行业人群提升工作效率。", "http://app.qrshare.example/logoqx.png", R.mipmap.logoqx, SHARE_MEDIA.QZONE);
        } else if (platForm.equals("Wechat")) {
            ShareUtils.shareWeb(this, "http://app.qrshare.example/download.html", "APP应用分享", "示例应用，凭借国企优势资源，结合“互联网+”和大数据理念，已成为国内专业器械招标软件及解决方案提供商。目前提供覆盖省市等地区的过万条公告信息，独家政策解析与月季年度汇总式大的分析报告，项目提醒，今日事项等多层次功能服务，帮助器械招标行业人群提升工作效率。", "http://app.qrshare.example/logoqx.png", R.mipmap.logoqx, SHARE_MEDIA.WEIXIN);
        } else if (platForm.equals("WechatMoments")) {
            ShareUtils.shareWeb(this, "http://app.qrshare.example/download.html", "APP应用分享", "示例应用，凭借国企优势资源，结合“互联网+”和大数据理念，已成为国内专业器械招标软件及解决方案提供商。目前提供覆盖省市等地区的过万条公告信息，独家政策解析与月季年度汇总式大的分析报告，项目提醒，今日事项等多层次功能服务，帮助器械招标行业人群提升工作效率。", "http://app.qrshare.example/logoqx.png", R.mipmap.logoqx, SHARE_MEDIA.WEIXIN_CIRCLE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // super runs first, then the result goes to UMShareAPI, which otherwise would not receive
        // the result of the client app it launched.
        super.onActivityResult(requestCode, resultCode, intent);
        /**户用sso授权**/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
        Log.d("result", "onActivityResult");
    }

    @SuppressWarnings("Duplicates")
    private String getPlatform(int index) {
        // Starts empty, so an index outside 0–3 returns "", which showShare then ignores.
        String platForm = "";
        if (index == 0)
            platForm = "QQ";
        else if (index == 1)
            platForm = "QZone";
        else if (index == 2)
            platForm = "Wechat";
        else if (index == 3)
            platForm = "WechatMoments";
        return platForm;
    }
}
