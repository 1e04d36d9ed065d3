/*
 * A mutable id and name pair with a selection flag, written with Java serialization. Its fields
 * are public as well as reachable through getters and setters, so callers can use either.
 */
package telderia.com.hzqx.bean;

import java.io.Serializable;

/**
 * 分类/栏目实体: an entry of a type popup or a report column.
 */
public class ChannelItem implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = -2317482164015526731L;
	/**
	 * id, starting at 1
	 */
	public int id;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * Given by the four-argument constructor only.
	 */
	public int orderId;
	/**
	 * Non-zero marks the selected entry.
	 */
	public int selected;

	/**
	 * Leaves every field at its default: id, orderId and selected at 0, name null. An entry built
	 * this way therefore starts unselected.
	 */
	public ChannelItem() {
	}

	public ChannelItem(int id, String name, int orderId, int selected) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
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

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
