/*
 * Draws a spinner without an animator: onDraw paints a 270-degree arc at an angle taken from the
 * clock and, while the view is visible, asks for the next frame. Motion therefore stops once hide
 * sets GONE and resumes when show invalidates.
 */
package telderia.com.hzqx.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** A loading spinner: a turning arc drawn while the view is shown; hide() removes it. */
public class AVLoadingIndicatorView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public AVLoadingIndicatorView(Context context) {
		this(context, null);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.parseColor("#1e82d2"));
	}

	/** Names the indicator style; every name (and "") draws the same arc spinner. */
	public void setIndicator(String name) {
		invalidate();
	}

	public void show() {
		setVisibility(VISIBLE);
		invalidate();
	}

	public void hide() {
		setVisibility(GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Prefers a 40dp square, for example 120 px at density 3, unless the parent's spec forces
		// another size.
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(w, h);
		// Nothing is drawn and no further frame is requested when padding leaves no room.
		if (size <= 0) {
			return;
		}
		// The stroke is a tenth of the side, and the oval is inset by one stroke on each side so
		// the round caps stay inside; for example, size 120 gives stroke 12 and an oval 96 across.
		float stroke = size / 10;
		paint.setStrokeWidth(stroke);
		float left = getPaddingLeft() + (w - size) / 2 + stroke, top = getPaddingTop() + (h - size) / 2 + stroke;
		oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
		// One turn per second; the next frame is asked for only while the view is shown.
		float angle = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
		canvas.drawArc(oval, angle, 270, false, paint);
		if (getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
