/*
 * A read-only account record: it has no setters, so only reflection such as Gson's fills it, and
 * it travels between components by Java serialization. Any key absent from the reply leaves its
 * field null.
 */
package telderia.com.hzqx.bean;

import java.io.Serializable;

/**
 * The logged-in account. LoginThread fills it with Gson from the whole top-level login reply
 * and hands it on with putSerializable. The field names are the JSON keys, so the reply must
 * carry the lower-case keys userid, username, guid, dguid, accountname, type and memberid (the
 * thread itself checks a separate key, "UserID").
 */
public class User implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 3208613946457129316L;

	/** Stored as USERID; an empty USERID means logged out. */
	private String userid;
	private String username;
	/** Sent later as tokenid. */
	private String guid;
	private String dguid;
	/** Stored as LOGINACCOUNT and sent later as userid. */
	private String accountname;
	/** Stored as USERTYPE and sent later as usermold. */
	private String type;
	private String memberid;

	/**
	 * The getters return the stored strings unchanged, so a missing key reaches the caller as
	 * null.
	 */
	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getGuid() {
		return guid;
	}

	public String getDguid() {
		return dguid;
	}

	public String getAccountname() {
		return accountname;
	}

	public String getType() {
		return type;
	}

	public String getMemberid() {
		return memberid;
	}
}
