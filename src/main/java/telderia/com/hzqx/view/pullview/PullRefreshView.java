package telderia.com.hzqx.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import telderia.com.hzqx.view.PullLayout;

/** A pull-to-refresh container around one scrolling child: a pull past the edge and released past the bar height refreshes. */
public class PullRefreshView extends PullLayout {
	private final TextView headerText, footerText;
	private final ProgressBar headerProgress, footerProgress;
	private boolean pullDownEnable = true, pullUpEnable = true;
	private boolean refreshing;
	private OnPullDownRefreshListener pullDownListener;
	private OnPullUpRefreshListener pullUpListener;
	private OnChangeExternalListener externalListener;

	public PullRefreshView(Context context) {
		this(context, null);
	}

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerText = new TextView(context);
		headerView = newBar(context, headerProgress, headerText);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerText = new TextView(context);
		footerView = newBar(context, footerProgress, footerText);
		showIdle();
	}

	private LinearLayout newBar(Context context, ProgressBar progress, TextView text) {
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER);
		bar.addView(progress);
		bar.addView(text);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, defaultHeight));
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

	/** The first scroller in the content decides if a pull may start. */
	@Override
	protected View scroller(View view) {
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
	protected boolean canStart(boolean down) {
		return !refreshing && (down ? pullDownEnable && pullDownListener != null : pullUpEnable && pullUpListener != null);
	}

	@Override
	protected void onDragStart() {
		if (externalListener != null) {
			externalListener.onDismissView();
		}
	}

	@Override
	protected void onDrag(boolean down, int distance) {
		boolean past = distance >= defaultHeight;
		if (down) {
			headerText.setText(past ? "松开立即刷新" : "下拉刷新");
		} else {
			footerText.setText(past ? "松开立即加载" : "上拉加载更多");
		}
	}

	@Override
	protected void onRelease(boolean down) {
		if (Math.abs(getScrollY()) < defaultHeight) {
			refreshFinish();
			return;
		}
		refreshing = true;
		if (down) {
			animateTo(-defaultHeight);
			headerText.setText("正在刷新...");
			headerProgress.setVisibility(View.VISIBLE);
			pullDownListener.onRefresh();
		} else {
			animateTo(defaultHeight);
			footerText.setText("正在加载...");
			footerProgress.setVisibility(View.VISIBLE);
			pullUpListener.onRefresh();
		}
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
