/*
 * On ACTION_DOWN the pager asks all its parents not to intercept, so it keeps the gesture. moved
 * records whether the finger left the slop distance since the down event, and an ACTION_UP without
 * moving fires the single-touch listener. Every event is still passed on to ViewPager for paging.
 */
package telderia.com.hzqx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager for use inside a vertical scroller: it keeps horizontal drags and reports a tap without drag. */
public class ChildViewPager extends ViewPager {
	private OnSingleTouchListener onSingleTouchListener;
	private final int touchSlop;
	private float downX, downY;
	private boolean moved;

	public ChildViewPager(Context context) {
		this(context, null);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The touch slop is in pixels for this display; movement within it counts as a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ViewParent parent = getParent();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			moved = false;
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
			// Movement past the slop on either axis counts as a drag, e.g. with a 24px slop, dx 30
			// and dy 5 mark the touch as moved but keep the gesture in the pager.
			if (dx > touchSlop || dy > touchSlop) {
				moved = true;
			}
			// A mostly vertical drag is given back to the parents, so the page can scroll.
			if (dy > touchSlop && dy > dx && parent != null) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch();
			}
			break;
		default:
			break;
		}
		boolean handled = super.dispatchTouchEvent(ev);
		// Keeps receiving the gesture even when the pages do not take it, so the tap can be seen.
		return handled || onSingleTouchListener != null;
	}

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}
}
