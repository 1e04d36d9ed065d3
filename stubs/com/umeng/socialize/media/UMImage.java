// Stand-in for the UMeng share SDK, which cannot be had here: an image given by URL or resource.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * Images come only from a URL or a resource id in this stub; the UMeng SDK's UMImage also takes a
 * File, a Bitmap or a byte array.
 */
public class UMImage {
	private String url;
	private int resId;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	public String getUrl() {
		return url;
	}
}
