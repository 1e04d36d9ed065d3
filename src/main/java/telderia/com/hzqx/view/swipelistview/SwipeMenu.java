package telderia.com.hzqx.view.swipelistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The items of one row's swipe menu, in order from left to right. */
public class SwipeMenu {
	private final Context context;
	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
