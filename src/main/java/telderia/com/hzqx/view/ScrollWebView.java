package telderia.com.hzqx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView that reports its scrolling, and when the page reaches its top or its end. */
public class ScrollWebView extends WebView {
	private OnScrollChangeListener scrollListener;

	public ScrollWebView(Context context) {
		super(context);
	}

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Overloads View.setOnScrollChangeListener(View.OnScrollChangeListener) by parameter type. */
	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		this.scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener == null) {
			return;
		}
		// onScrollChanged is sent for every change; onPageEnd or onPageTop also when an edge is reached.
		if (t + getHeight() >= computeVerticalScrollRange() - 1) {
			scrollListener.onPageEnd(l, t, oldl, oldt);
		} else if (t == 0) {
			scrollListener.onPageTop(l, t, oldl, oldt);
		}
		scrollListener.onScrollChanged(l, t, oldl, oldt);
	}

	public interface OnScrollChangeListener {
		void onPageEnd(int l, int t, int oldl, int oldt);

		void onPageTop(int l, int t, int oldl, int oldt);

		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
