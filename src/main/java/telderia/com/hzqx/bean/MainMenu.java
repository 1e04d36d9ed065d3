/*
 * Pairs a tab title with its URL list; the constructor keeps the list reference it is given and
 * getMenuurl returns that same list, so any later change to the list shows through the menu.
 */
package telderia.com.hzqx.bean;

import java.util.List;

/**
 * A footer tab of the old web shell: its title and the page URLs that belong to it. The first
 * URL is the one the tab loads; all of them are used to match an intercepted URL to its tab.
 */
public class MainMenu {

	private String menuname;
	private List<String> menuurl;

	public MainMenu(String menuname, List<String> menuurl) {
		this.menuname = menuname;
		this.menuurl = menuurl;
	}

	public String getMenuname() {
		return menuname;
	}

	public List<String> getMenuurl() {
		return menuurl;
	}
}
