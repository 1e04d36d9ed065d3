/*
 * A mutable holder for three request strings, each set and read back unchanged; it does no
 * encryption or validation itself, so the thread that reads it decides how each value is used.
 */
package telderia.com.hzqx.thread.bean;

/**
 * Request for a phone code, read by GetPhoneCodeThread: type ("getcode", "checkphone" or
 * "sendsms") and phone go into the encrypted payload, apptype is appended after it.
 */
public class GetPhoneCodeRequertBean {

	private String phone;
	private String type;
	private String apptype;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getApptype() {
		return apptype;
	}

	public void setApptype(String apptype) {
		this.apptype = apptype;
	}
}
