// Stand-in for the UMeng share SDK, which cannot be had here: a social share service is not
// rebuilt. share() hands the page to the platform's app as a plain text share (ACTION_SEND
// aimed at that app's package); with no such app installed it reports an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA platform;
	private UMWeb web;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public void share() {
		if (listener != null) {
			listener.onStart(platform);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(platform.getPackageName());
		intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, web.getDescription() + " " + web.getUrl());
		try {
			activity.startActivity(intent);
			if (listener != null) {
				// Reports success once the intent starts, where the UMeng SDK waits for the share
				// app's answer.
				listener.onResult(platform);
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onError(platform, e);
			}
		}
	}
}
