package telderia.com.hzqx.view;

/** Receives the scroll position changes of a scroll view (see ControlTransparentScrollView). */
public interface ScrollViewListener {

	void onScrollChanged(int l, int t, int oldl, int oldt);
}
