/*
 * A read-only channel record whose four public fields are assigned directly, since the class has
 * only getters; an unfilled item reads as id 0, name null, orderId 0 and selected 0.
 */
package telderia.com.hzqx.bean;

import java.io.Serializable;

/**
 * 招标栏目实体, written to the tenderchannel table by TenderChannelDao (which nothing uses).
 */
public class TenderChannelItem implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 7350186723941059228L;
	/**
	 * id
	 */
	public int id;
	/**
	 * 栏目名称
	 */
	public String name;
	public int orderId;
	public int selected;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getOrderId() {
		return orderId;
	}

	public int getSelected() {
		return selected;
	}
}
