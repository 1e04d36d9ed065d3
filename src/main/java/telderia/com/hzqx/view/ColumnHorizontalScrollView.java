/*
 * setParam stores the tab row and the two shade views, and updateShades then works out their
 * visibility from the scroll offset after every scroll and every layout. Until setParam has been
 * called, scrolling and layout leave the shades alone.
 */
package telderia.com.hzqx.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/** The column tab strip: a HorizontalScrollView that shows a left/right shade while more tabs lie that way. */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private LinearLayout content;
	private ImageView shadeLeft, shadeRight;
	private int screenWidth;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * content holds the tabs; the shades are shown or hidden as the strip scrolls. screenWidth is the visible width
	 * used before the strip is laid out. The activity, the more-columns button and the column bar are not needed here.
	 */
	public void setParam(Activity activity, int screenWidth, LinearLayout content, ImageView shadeLeft,
						 ImageView shadeRight, LinearLayout moreColumns, RelativeLayout column) {
		this.screenWidth = screenWidth;
		this.content = content;
		this.shadeLeft = shadeLeft;
		this.shadeRight = shadeRight;
		updateShades(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades(l);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShades(getScrollX());
	}

	private void updateShades(int scrollX) {
		if (content == null || shadeLeft == null || shadeRight == null) {
			return;
		}
		// Before layout getWidth is 0, so the screen width from setParam is used; in the same way,
		// the content's measured width is used until it has been laid out.
		int visible = getWidth() > 0 ? getWidth() : screenWidth;
		int contentWidth = content.getWidth() > 0 ? content.getWidth() : content.getMeasuredWidth();
		shadeLeft.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		// The right shade shows while the tabs reach past the visible edge, e.g. 1000px of tabs in
		// a 400px strip scrolled to 500 still shows it (900 < 1000), and scrolled to 600 hides it.
		shadeRight.setVisibility(scrollX + visible < contentWidth ? View.VISIBLE : View.GONE);
	}
}
