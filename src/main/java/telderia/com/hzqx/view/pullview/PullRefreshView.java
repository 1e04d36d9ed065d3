package telderia.com.hzqx.view.pullview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/** A pull-to-refresh container around one scrolling child: a pull past the edge and released past the bar height refreshes. */
public class PullRefreshView extends FrameLayout {
	private static final int NONE = 0, DOWN = 1, UP = 2;
	private final int touchSlop;
	private final int barHeight;
	private final LinearLayout header, footer;
	private final TextView headerText, footerText;
	private final ProgressBar headerProgress, footerProgress;
	private boolean pullDownEnable = true, pullUpEnable = true;
	private boolean refreshing;
	private int mode = NONE;
	private float startX, startY;
	private ValueAnimator animator;
	private OnPullDownRefreshListener pullDownListener;
	private OnPullUpRefreshListener pullUpListener;
	private OnChangeExternalListener externalListener;

	public PullRefreshView(Context context) {
		this(context, null);
	}

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		barHeight = (int) (50 * getResources().getDisplayMetrics().density);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerText = new TextView(context);
		header = newBar(context, headerProgress, headerText);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerText = new TextView(context);
		footer = newBar(context, footerProgress, footerText);
		showIdle();
	}

	private LinearLayout newBar(Context context, ProgressBar progress, TextView text) {
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER);
		bar.addView(progress);
		bar.addView(text);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
		return bar;
	}

	public void setPullDownEnable(boolean enable) {
		this.pullDownEnable = enable;
	}

	public void setPullUpEnable(boolean enable) {
		this.pullUpEnable = enable;
	}

	public void setOnPullDownRefreshListener(OnPullDownRefreshListener listener) {
		this.pullDownListener = listener;
	}

	public void setOnPullUpRefreshListener(OnPullUpRefreshListener listener) {
		this.pullUpListener = listener;
	}

	public void setOnChangeExternalListener(OnChangeExternalListener listener) {
		this.externalListener = listener;
	}

	/** Ends a refresh or load: the header or footer slides away. */
	public void refreshFinish() {
		refreshing = false;
		mode = NONE;
		animateTo(0);
		showIdle();
		if (externalListener != null) {
			externalListener.onShowView();
		}
	}

	private void showIdle() {
		headerText.setText("下拉刷新");
		footerText.setText("上拉加载更多");
		headerProgress.setVisibility(View.GONE);
		footerProgress.setVisibility(View.GONE);
	}

	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header && child != footer) {
				return child;
			}
		}
		return null;
	}

	/** The view whose scroll position decides if a pull may start: the first scroller in the content. */
	private static View scroller(View view) {
		if (view instanceof ScrollView || view instanceof AbsListView || view instanceof WebView || !(view instanceof ViewGroup)) {
			return view;
		}
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			View found = scroller(group.getChildAt(i));
			if (found instanceof ScrollView || found instanceof AbsListView || found instanceof WebView) {
				return found;
			}
		}
		return view;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = right - left, h = bottom - top;
		header.layout(0, -header.getMeasuredHeight(), w, 0);
		footer.layout(0, h, w, h + footer.getMeasuredHeight());
	}

	/** Starts a pull if the move goes mostly vertically past the slop toward a free edge of the content. */
	private boolean startPull(MotionEvent ev) {
		View target = content();
		if (refreshing || target == null) {
			return false;
		}
		target = scroller(target);
		float dy = ev.getY() - startY, dx = ev.getX() - startX;
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (dy > 0 && pullDownEnable && pullDownListener != null && !target.canScrollVertically(-1)) {
			mode = DOWN;
		} else if (dy < 0 && pullUpEnable && pullUpListener != null && !target.canScrollVertically(1)) {
			mode = UP;
		} else {
			return false;
		}
		startY = ev.getY();
		if (animator != null) {
			animator.cancel();
		}
		if (externalListener != null) {
			externalListener.onDismissView();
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
			return mode != NONE || startPull(ev);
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
			if (mode == NONE && !startPull(ev)) {
				return true;
			}
			int distance = (int) Math.max(0, (mode == DOWN ? ev.getY() - startY : startY - ev.getY()) / 2);
			scrollTo(0, mode == DOWN ? -distance : distance);
			boolean past = distance >= barHeight;
			if (mode == DOWN) {
				headerText.setText(past ? "松开立即刷新" : "下拉刷新");
			} else {
				footerText.setText(past ? "松开立即加载" : "上拉加载更多");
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
		if (mode == NONE) {
			return;
		}
		if (Math.abs(getScrollY()) >= barHeight) {
			refreshing = true;
			if (mode == DOWN) {
				animateTo(-barHeight);
				headerText.setText("正在刷新...");
				headerProgress.setVisibility(View.VISIBLE);
				pullDownListener.onRefresh();
			} else {
				animateTo(barHeight);
				footerText.setText("正在加载...");
				footerProgress.setVisibility(View.VISIBLE);
				pullUpListener.onRefresh();
			}
		} else {
			mode = NONE;
			animateTo(0);
			showIdle();
			if (externalListener != null) {
				externalListener.onShowView();
			}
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

	public interface OnPullDownRefreshListener {
		void onRefresh();
	}

	public interface OnPullUpRefreshListener {
		void onRefresh();
	}

	public interface OnChangeExternalListener {
		void onDismissView();

		void onShowView();
	}
}
