/*
 * Each public method picks a placeholder and calls load. For a null or empty URL, load sets the
 * placeholder directly. Otherwise it asks the ImageLoader singleton to show the image with memory
 * and disk caching, using the placeholder while loading and on failure.
 */
package telderia.com.hzqx.uitl;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import telderia.com.hzqx.R;

/**
 * Loads the pictures through Universal-Image-Loader; an empty URL shows the placeholder.
 */
public class ImageUtil {

	private static void load(String url, ImageView view, int placeholder) {
		if (url == null || url.equals("")) {
			view.setImageResource(placeholder);
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageOnFail(placeholder).showImageForEmptyUri(placeholder).cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	public static void SetUserHeadImg(String url, ImageView view) {
		load(url, view, R.mipmap.default_head);
	}

	public static void SetloadImg(String url, ImageView view) {
		load(url, view, R.mipmap.zhanweitu);
	}

	public static void loadADImg(String url, ImageView view) {
		load(url, view, R.mipmap.zhanweitu);
	}
}
