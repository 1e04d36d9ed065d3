package telderia.com.hzqx.view.swipelistview;

/** Fills the swipe menu of a SwipeMenuListView row with its items. */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
