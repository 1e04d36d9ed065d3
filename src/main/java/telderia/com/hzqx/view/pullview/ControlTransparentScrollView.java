package telderia.com.hzqx.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import telderia.com.hzqx.view.ScrollViewListener;

/** A ScrollView that reports each scroll change to a ScrollViewListener (the home title fades with it). */
public class ControlTransparentScrollView extends ScrollView {
	private ScrollViewListener listener;

	public ControlTransparentScrollView(Context context) {
		super(context);
	}

	public ControlTransparentScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(ScrollViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
