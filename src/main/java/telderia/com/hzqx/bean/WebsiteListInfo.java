/*
 * A name and URL pair that Gson fills and that is passed along as a Parcel; the two strings go out
 * and come back in the same order, name then url.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One website of a category, one entry of the wzdq (typename=websitelist) reply's data array,
 * read by Gson. The field names are the JSON keys: name is the text of the row and url the
 * address it opens. WebsiteUrlInfoListThread hands the list on with putParcelableArrayList.
 */
public class WebsiteListInfo implements Parcelable {

	/**
	 * getParcelableArrayList uses this to rebuild each entry on the receiving side.
	 */
	public static final Creator<WebsiteListInfo> CREATOR = new Creator<WebsiteListInfo>() {
		@Override
		public WebsiteListInfo createFromParcel(Parcel in) {
			return new WebsiteListInfo(in);
		}

		@Override
		public WebsiteListInfo[] newArray(int size) {
			return new WebsiteListInfo[size];
		}
	};

	private String name;
	private String url;

	public WebsiteListInfo() {
	}

	/**
	 * Reads name before url, mirroring writeToParcel; either value comes back null if it was null
	 * when written.
	 */
	public WebsiteListInfo(Parcel in) {
		this.name = in.readString();
		this.url = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.url);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
