package telderia.com.hzqx.view.swiperefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** A container around one list: pull down at its top to refresh, push up at its bottom to load more. */
public class SuperSwipeRefreshLayout extends FrameLayout {
	private static final int NONE = 0, PULL = 1, PUSH = 2;
	private final int touchSlop;
	private final int defaultHeight;
	private View headerView, footerView;
	private boolean refreshing, loadingMore;
	private boolean pullEnable, pushEnable;
	private int mode = NONE;
	private float startX, startY;
	private ValueAnimator animator;
	private OnPullRefreshListener pullListener;
	private OnPushLoadMoreListener pushListener;

	public SuperSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		defaultHeight = (int) (50 * getResources().getDisplayMetrics().density);
	}

	/** The view shown above the list while pulling down and refreshing. */
	public void setHeaderView(View view) {
		if (headerView != null) {
			removeView(headerView);
		}
		headerView = view;
		if (view != null) {
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/** The view shown below the list while pushing up and loading more. */
	public void setFooterView(View view) {
		if (footerView != null) {
			removeView(footerView);
		}
		footerView = view;
		if (view != null) {
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setOnPullRefreshListener(OnPullRefreshListener listener) {
		this.pullListener = listener;
	}

	public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
		this.pushListener = listener;
	}

	/** true keeps the header shown as refreshing (without calling onRefresh); false hides it. */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		if (refreshing) {
			loadingMore = false;
			animateTo(-barHeight(headerView));
		} else {
			setPullEnable(false);
			if (!loadingMore) {
				animateTo(0);
			}
		}
	}

	/** true keeps the footer shown as loading (without calling onLoadMore); false hides it. */
	public void setLoadMore(boolean loadMore) {
		this.loadingMore = loadMore;
		if (loadMore) {
			refreshing = false;
			animateTo(barHeight(footerView));
		} else {
			setPushEnable(false);
			if (!refreshing) {
				animateTo(0);
			}
		}
	}

	private int barHeight(View bar) {
		return bar != null && bar.getMeasuredHeight() > 0 ? bar.getMeasuredHeight() : defaultHeight;
	}

	private void setPullEnable(boolean enable) {
		if (pullEnable != enable) {
			pullEnable = enable;
			if (pullListener != null) {
				pullListener.onPullEnable(enable);
			}
		}
	}

	private void setPushEnable(boolean enable) {
		if (pushEnable != enable) {
			pushEnable = enable;
			if (pushListener != null) {
				pushListener.onPushEnable(enable);
			}
		}
	}

	private View target() {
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

	/** Starts a pull or push if the move goes mostly vertically past the slop toward a free edge of the list. */
	private boolean startDrag(MotionEvent ev) {
		View target = target();
		if (refreshing || loadingMore || target == null) {
			return false;
		}
		float dy = ev.getY() - startY, dx = ev.getX() - startX;
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (dy > 0 && pullListener != null && !target.canScrollVertically(-1)) {
			mode = PULL;
		} else if (dy < 0 && pushListener != null && !target.canScrollVertically(1)) {
			mode = PUSH;
		} else {
			return false;
		}
		startY = ev.getY();
		if (animator != null) {
			animator.cancel();
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			mode = NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			return mode != NONE || startDrag(ev);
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
			mode = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == NONE && !startDrag(ev)) {
				return true;
			}
			int distance = (int) Math.max(0, (mode == PULL ? ev.getY() - startY : startY - ev.getY()) / 2);
			if (mode == PULL) {
				scrollTo(0, -distance);
				if (pullListener != null) {
					pullListener.onPullDistance(distance);
				}
				setPullEnable(distance >= barHeight(headerView));
			} else {
				scrollTo(0, distance);
				if (pushListener != null) {
					pushListener.onPushDistance(distance);
				}
				setPushEnable(distance >= barHeight(footerView));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			release();
			return true;
		default:
			return true;
		}
	}

	private void release() {
		int m = mode;
		mode = NONE;
		if (m == PULL && pullEnable) {
			refreshing = true;
			animateTo(-barHeight(headerView));
			pullListener.onRefresh();
		} else if (m == PUSH && pushEnable) {
			loadingMore = true;
			animateTo(barHeight(footerView));
			pushListener.onLoadMore();
		} else if (m != NONE) {
			setPullEnable(false);
			setPushEnable(false);
			animateTo(0);
		}
	}

	private void animateTo(int y) {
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

	public interface OnPullRefreshListener {
		void onRefresh();

		void onPullDistance(int distance);

		void onPullEnable(boolean enable);
	}

	public interface OnPushLoadMoreListener {
		void onLoadMore();

		void onPushDistance(int distance);

		void onPushEnable(boolean enable);
	}
}
