/*
 * An empty Parcelable: writeToParcel writes nothing and the Parcel constructor reads nothing, so
 * the two stay in step, and an instance comes out of a Bundle as a fresh empty object.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entry of the data array read by WebsiteUrlMapListThread, which nothing starts. No member of
 * it is read anywhere, so it carries no fields: Gson ignores every key, and the parcel holds
 * nothing.
 */
public class WebsiteMapUrlList implements Parcelable {

	public static final Creator<WebsiteMapUrlList> CREATOR = new Creator<WebsiteMapUrlList>() {
		@Override
		public WebsiteMapUrlList createFromParcel(Parcel in) {
			return new WebsiteMapUrlList(in);
		}

		@Override
		public WebsiteMapUrlList[] newArray(int size) {
			return new WebsiteMapUrlList[size];
		}
	};

	public WebsiteMapUrlList() {
	}

	/**
	 * Reads nothing, matching the empty write; any added field must be written and read here in
	 * the same order.
	 */
	public WebsiteMapUrlList(Parcel in) {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
