package telderia.com.hzqx.view.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import telderia.com.hzqx.view.PullLayout;

/** A container around one list: pull down at its top to refresh, push up at its bottom to load more. */
public class SuperSwipeRefreshLayout extends PullLayout {
	private boolean refreshing, loadingMore;
	private boolean pullEnable, pushEnable;
	private OnPullRefreshListener pullListener;
	private OnPushLoadMoreListener pushListener;

	public SuperSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The view shown above the list while pulling down and refreshing. */
	public void setHeaderView(View view) {
		headerView = replace(headerView, view);
	}

	/** The view shown below the list while pushing up and loading more. */
	public void setFooterView(View view) {
		footerView = replace(footerView, view);
	}

	private View replace(View old, View view) {
		if (old != null) {
			removeView(old);
		}
		if (view != null) {
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		return view;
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

	@Override
	protected boolean canStart(boolean down) {
		return !refreshing && !loadingMore && (down ? pullListener != null : pushListener != null);
	}

	@Override
	protected void onDrag(boolean down, int distance) {
		if (down) {
			pullListener.onPullDistance(distance);
			setPullEnable(distance >= barHeight(headerView));
		} else {
			pushListener.onPushDistance(distance);
			setPushEnable(distance >= barHeight(footerView));
		}
	}

	@Override
	protected void onRelease(boolean down) {
		if (down && pullEnable) {
			refreshing = true;
			animateTo(-barHeight(headerView));
			pullListener.onRefresh();
		} else if (!down && pushEnable) {
			loadingMore = true;
			animateTo(barHeight(footerView));
			pushListener.onLoadMore();
		} else {
			setPullEnable(false);
			setPushEnable(false);
			animateTo(0);
		}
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
