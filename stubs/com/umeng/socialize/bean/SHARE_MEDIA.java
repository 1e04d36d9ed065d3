// Stand-in for the UMeng share SDK, which cannot be had here: the platforms, each with the
// package of the app that takes the share.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only four platforms exist in this stub; the UMeng SDK's SHARE_MEDIA has many more, such as
	 * SINA.
	 */
	QQ("com.tencent.mobileqq"), QZONE("com.qzone"), WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm");

	private final String packageName;

	SHARE_MEDIA(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}
}
