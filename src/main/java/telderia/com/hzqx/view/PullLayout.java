package telderia.com.hzqx.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A container around one scrolling child with a bar above and below it: a vertical drag at the
 * child's free edge pulls the content and uncovers a bar. Subclasses say when a drag may start
 * and what its moves and its release do.
 */
public abstract class PullLayout extends FrameLayout {
	private final int touchSlop;
	protected final int defaultHeight;
	protected View headerView, footerView;
	/** 0 no drag, 1 pulling down at the top, -1 pushing up at the bottom. */
	private int mode;
	private float startX, startY;
	private ValueAnimator animator;

	public PullLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		defaultHeight = (int) (50 * getResources().getDisplayMetrics().density);
	}

	/** Whether a drag down (down true) or up may start now. */
	protected abstract boolean canStart(boolean down);

	protected void onDragStart() {
	}

	/** A move of the drag: the content is pulled by distance (px). */
	protected abstract void onDrag(boolean down, int distance);

	/** The drag was let go. */
	protected abstract void onRelease(boolean down);

	/** The child whose scroll position decides if a drag may start. */
	protected View scroller(View content) {
		return content;
	}

	protected int barHeight(View bar) {
		return bar != null && bar.getMeasuredHeight() > 0 ? bar.getMeasuredHeight() : defaultHeight;
	}

	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView && child != footerView) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = right - left, h = bottom - top;
		if (headerView != null) {
			headerView.layout(0, -headerView.getMeasuredHeight(), w, 0);
		}
		if (footerView != null) {
			footerView.layout(0, h, w, h + footerView.getMeasuredHeight());
		}
	}

	/** Starts a drag if the move goes mostly vertically past the slop toward a free edge of the content. */
	private boolean startDrag(MotionEvent ev) {
		View target = content();
		if (target == null) {
			return false;
		}
		target = scroller(target);
		float dy = ev.getY() - startY, dx = ev.getX() - startX;
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (dy > 0 && canStart(true) && !target.canScrollVertically(-1)) {
			mode = 1;
		} else if (dy < 0 && canStart(false) && !target.canScrollVertically(1)) {
			mode = -1;
		} else {
			return false;
		}
		startY = ev.getY();
		if (animator != null) {
			animator.cancel();
		}
		onDragStart();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			mode = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			return mode != 0 || startDrag(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			mode = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == 0 && !startDrag(ev)) {
				return true;
			}
			int distance = (int) Math.max(0, mode * (ev.getY() - startY) / 2);
			scrollTo(0, -mode * distance);
			onDrag(mode > 0, distance);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int m = mode;
			mode = 0;
			if (m != 0) {
				onRelease(m > 0);
			}
			return true;
		default:
			return true;
		}
	}

	protected void animateTo(int y) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(getScrollY(), y);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
