/*
 * A mutable holder for one history row: each column value is set through its setter and read back
 * through its getter with no checks or conversion, so every field stays null until it is set.
 */
package telderia.com.hzqx.bean;

/**
 * One entry of the browsing history, stored in the listinfostate table (columns liststate*)
 * through ListInfoDao. All values are strings.
 */
public class ListInfoStateItem {

	/**
	 * Row key, held as text like every other field.
	 */
	private String pkid;
	/** Title. */
	private String name;
	/** When it was viewed; the table is ordered by it. */
	private String time;
	/** Column type. */
	private String clum;
	/**
	 * The source address, source name and publish time are copied as given; publishtime is kept as
	 * text, so it is never parsed or checked as a date.
	 */
	private String sourceurl;
	private String sourcename;
	private String publishtime;
	private String pkidInfo;
	/** Module (collection) name. */
	private String infoType;

	/**
	 * Leaves every field null; callers fill it through the setters.
	 */
	public ListInfoStateItem() {
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getClum() {
		return clum;
	}

	public void setClum(String clum) {
		this.clum = clum;
	}

	public String getSourceurl() {
		return sourceurl;
	}

	public void setSourceurl(String sourceurl) {
		this.sourceurl = sourceurl;
	}

	public String getSourcename() {
		return sourcename;
	}

	public void setSourcename(String sourcename) {
		this.sourcename = sourcename;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public String getPkidInfo() {
		return pkidInfo;
	}

	public void setPkidInfo(String pkidInfo) {
		this.pkidInfo = pkidInfo;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}
}
