/*
 * Keeps the right compound drawable in step with focus and text. updateClearIcon runs at
 * construction, on every text change and on every focus change. A tap that ends within the icon's
 * width at the right edge, inside the padding, empties the text and consumes the event; every
 * other touch goes to EditText.
 */
package telderia.com.hzqx.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** An EditText with a clear icon on the right, shown while focused and not empty; tapping it empties the text. */
public class ClearEditText extends EditText {
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		// A right drawable given in the layout is used as the icon; otherwise the framework's clear icon.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			// The fallback icon is 1.4 times the text size, e.g. 42px for 30px text.
			int size = (int) (getTextSize() * 1.4f);
			clearDrawable.setBounds(0, 0, size, size);
		} else if (clearDrawable.getBounds().isEmpty()) {
			clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		}
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearIcon();
			}

			public void afterTextChanged(Editable s) {
			}
		});
		updateClearIcon();
	}

	private void updateClearIcon() {
		boolean show = clearDrawable != null && hasFocus() && length() > 0;
		Drawable[] d = getCompoundDrawables();
		// The drawables are set only when the icon's presence changes, since setCompoundDrawables
		// requests a new layout.
		if ((d[2] != null) != show) {
			setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			float x = event.getX();
			// Only x is checked, so a tap anywhere in that vertical band clears the text; with a
			// 600px width, 20px right padding and a 40px icon, the band runs from 540 to 580.
			if (x <= right && x >= right - clearDrawable.getBounds().width()) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
