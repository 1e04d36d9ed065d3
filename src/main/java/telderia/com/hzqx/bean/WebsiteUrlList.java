/*
 * A category record that Gson fills and that is carried as a Parcel, with name first and type
 * second in both directions.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A website category, one entry of the wzdq (typename=website) reply's data array, read by
 * Gson. The field names are the JSON keys. type is the category code "1".."7"; it picks the
 * icon and is sent back as ClassifyID. WebsiteUrlListThread hands the list on with
 * putParcelableArrayList.
 */
public class WebsiteUrlList implements Parcelable {

	public static final Creator<WebsiteUrlList> CREATOR = new Creator<WebsiteUrlList>() {
		@Override
		public WebsiteUrlList createFromParcel(Parcel in) {
			return new WebsiteUrlList(in);
		}

		@Override
		public WebsiteUrlList[] newArray(int size) {
			return new WebsiteUrlList[size];
		}
	};

	private String name;
	/**
	 * Held as the JSON string; nothing here parses it, so a value outside "1".."7" passes through
	 * unchanged.
	 */
	private String type;

	public WebsiteUrlList() {
	}

	/**
	 * Reads name then type, the order writeToParcel uses; reversing either side would swap the
	 * category name and code.
	 */
	public WebsiteUrlList(Parcel in) {
		this.name = in.readString();
		this.type = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.type);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
