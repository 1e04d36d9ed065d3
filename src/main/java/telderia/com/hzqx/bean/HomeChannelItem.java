/*
 * A plain home-screen channel record with five public fields and matching getters and setters. It
 * is built either empty, for a row reader to fill, or all at once through the five-argument
 * constructor. Because the class implements Serializable, the same values can also be
 * Java-serialized.
 */
package telderia.com.hzqx.bean;

import java.io.Serializable;

/**
 * 首页栏目实体. Stored in the homechannel table through HomeChannelDao.
 */
public class HomeChannelItem implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 4914406932170530542L;
	/**
	 * id (1..10); the screens choose the icon and the target by it.
	 */
	public int id;
	/**
	 * 栏目名称
	 */
	public String name;
	/**
	 * Position in its list; HomeChannelManage rewrites it on save.
	 */
	public int orderId;
	/**
	 * 1 = shown on the home screen, 0 = in the other list.
	 */
	public int selected;
	/**
	 * 1 shows the "new" mark.
	 */
	public int isNew;

	/**
	 * Leaves every int at 0 and name null.
	 */
	public HomeChannelItem() {
	}

	/**
	 * Copies the arguments in declaration order; selected and isNew are expected to be 0 or 1, as
	 * their field comments state.
	 */
	public HomeChannelItem(int id, String name, int orderId, int selected, int isNew) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
		this.isNew = isNew;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}
}
