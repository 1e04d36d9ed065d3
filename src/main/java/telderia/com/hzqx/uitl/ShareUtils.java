/*
 * Builds a UMWeb page from the url, title, description and a thumbnail, then sends it to one
 * platform with ShareAction. The callback turns success, failure and cancel into short toasts and
 * ignores the start.
 */
package telderia.com.hzqx.uitl;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a web page on one platform through the UMeng share SDK.
 */
public class ShareUtils {

	/** The picture is imageUrl, or the resource iconRes when there is no URL. */
	public static void shareWeb(final Activity activity, String url, String title, String desc, String imageUrl,
			int iconRes, SHARE_MEDIA platform) {
		UMWeb web = new UMWeb(url);
		web.setTitle(title);
		web.setDescription(desc);
		// A null or empty imageUrl falls back to the local resource, so a thumbnail is always set.
		web.setThumb(imageUrl == null || imageUrl.equals("") ? new UMImage(activity, iconRes)
				: new UMImage(activity, imageUrl));
		new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(new UMShareListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onResult(SHARE_MEDIA platform) {
				Tool.initToast(activity, "分享成功");
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				Tool.initToast(activity, "分享失败");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Tool.initToast(activity, "分享取消");
			}
		}).share();
	}
}
