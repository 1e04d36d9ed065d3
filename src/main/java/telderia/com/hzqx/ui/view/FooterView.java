/*
 * Builds a horizontal tab bar at run time: initFooterView empties it and sets the weight sum, then
 * each addItemWithTitleAndImages call appends a vertical item holding a 24dp image over a 12sp
 * title. Each item keeps the child index it got when it was added and reports that index to the
 * listener on click. enableItemIndex sets the selected state of the items, and that state drives
 * both the title colour list and any selector drawable.
 */
package telderia.com.hzqx.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The bottom tab bar: equal items, an image above a title; a click reports the index, enableItemIndex marks the selected one. */
public class FooterView extends LinearLayout {
	/**
	 * The first state set matches a selected view and the empty set matches every other view, so
	 * this order matters; setSelected on an item is passed down to its image and title.
	 */
	private static final ColorStateList TITLE_COLORS = new ColorStateList(
			new int[][]{{android.R.attr.state_selected}, {}},
			new int[]{Color.parseColor("#1e82d2"), Color.parseColor("#808080")});
	private OnFooterItemClickListener listener;

	public FooterView(Context context) {
		this(context, null);
	}

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** Clears the bar for itemCount items of equal width, added next with addItemWithTitleAndImages. */
	public void initFooterView(int itemCount) {
		removeAllViews();
		// With the weight sum equal to itemCount and each item weighted 1, each item gets an equal
		// share, e.g. 4 items in a 360px bar are 90px each.
		setWeightSum(itemCount);
	}

	/** Adds an item at the next index (0, 1, ...); drawableRes may be a selector with state_selected. */
	public void addItemWithTitleAndImages(String title, int drawableRes) {
		// Read before the addView below, so the first item gets 0 and the next gets 1; the click
		// handler reports this captured value.
		final int index = getChildCount();
		float density = getResources().getDisplayMetrics().density;
		LinearLayout item = new LinearLayout(getContext());
		item.setOrientation(VERTICAL);
		item.setGravity(Gravity.CENTER);
		// 4dp of vertical padding in pixels, truncated, e.g. 4 * density 2.75 = 11px.
		item.setPadding(0, (int) (4 * density), 0, (int) (4 * density));
		item.setClickable(true);
		ImageView image = new ImageView(getContext());
		image.setImageResource(drawableRes);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		item.addView(image, new LayoutParams((int) (24 * density), (int) (24 * density)));
		TextView text = new TextView(getContext());
		text.setText(title);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		text.setTextColor(TITLE_COLORS);
		text.setGravity(Gravity.CENTER);
		item.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onFooterItemClick(index);
				}
			}
		});
		// Width 0 with weight 1 leaves the width wholly to the bar's weight sum.
		addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	/** Shows the item at index as selected and the others as not. */
	public void enableItemIndex(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			// One item is selected when index is in range; an index outside 0..count-1 deselects
			// every item.
			getChildAt(i).setSelected(i == index);
		}
	}

	public void setOnFooterItemClickListener(OnFooterItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnFooterItemClickListener {
		void onFooterItemClick(int index);
	}
}
