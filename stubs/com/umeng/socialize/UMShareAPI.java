// Stand-in for the UMeng share SDK, which cannot be had here: the entry point that screens hand
// their activity results to. The stand-in's shares finish at once, so there is nothing to take.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/**
	 * Ignores the result; the UMeng SDK passes it on to the pending share's callback.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
