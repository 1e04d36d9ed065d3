/*
 * Holds one area channel: an id, a display name, a sort position and a selected flag, and is
 * Serializable so it can be written out whole.
 */
package telderia.com.hzqx.bean;

import java.io.Serializable;

/**
 * 频道管理频道实体
 */
public class AreaChannelItem implements Serializable {

	private static final long serialVersionUID = -6465237897027410019L;
	/** 
	 * id 
	 * */
	public String id;
	/** 
	 * 频道名称 
	 * */
	public String name;

	/**
	 * Boxed, so it may be null until set; getOrderId unboxes it and needs a value set first.
	 */
	public Integer orderId;

	/**
	 * The manager stores 1 here and reads back only rows whose flag is 1.
	 */
	public Integer selected;

	public AreaChannelItem() {
	}

	public AreaChannelItem( String id, String name, int orderId,
                            int selected) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getOrderId() {
		return orderId;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "AreaChannelItem [id=" + id + ", name=" + name + ", selected=" + selected + "]";
	}


}
