package telderia.com.hzqx.view.swipelistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a swipe menu: its background, width in pixels and icon. */
public class SwipeMenuItem {
	private final Context context;
	private Drawable background;
	private Drawable icon;
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(int resId) {
		this.icon = context.getDrawable(resId);
	}
}
