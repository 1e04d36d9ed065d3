/*
 * A single-string holder: whatever key the caller builds is stored and returned as given, with no
 * splitting or checks.
 */
package telderia.com.hzqx.thread.bean;

/**
 * Request of the QR fast login, read by FastLoginThread. guid holds the whole key
 * (guid@USERID@USERTYPE, with "@confirm" appended for the first call).
 */
public class FastLoginRequertBean {

	private String guid;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
}
