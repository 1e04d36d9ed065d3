/*
 * A profile record that crosses component boundaries as a Parcel. writeToParcel writes the five
 * strings in a fixed order and the Parcel constructor reads them back in that order, so CREATOR
 * can rebuild each list entry.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the userinfo reply's data array, read by Gson. The field names are the JSON
 * keys. GetUserInfoThread hands the list on with putParcelableArrayList, so every field travels
 * through the parcel.
 */
public class UserInfo implements Parcelable {

	public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel in) {
			return new UserInfo(in);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};

	/** Relative path; the screens prefix it with Constants.BASE_URL. */
	private String userimage;
	private String username;
	private String mobile;
	/** Company name. */
	private String namec;
	private String email;

	/**
	 * Used when Gson builds an entry; the fields stay null until filled.
	 */
	public UserInfo() {
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	public UserInfo(Parcel in) {
		this.userimage = in.readString();
		this.username = in.readString();
		this.mobile = in.readString();
		this.namec = in.readString();
		this.email = in.readString();
	}

	/**
	 * The order userimage, username, mobile, namec, email is the contract with the Parcel
	 * constructor; swapping two writes would silently exchange values, for example mobile showing
	 * up as username. Null strings survive the trip because writeString accepts null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.userimage);
		dest.writeString(this.username);
		dest.writeString(this.mobile);
		dest.writeString(this.namec);
		dest.writeString(this.email);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getUserimage() {
		return userimage;
	}

	public String getUsername() {
		return username;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNamec() {
		return namec;
	}

	public String getEmail() {
		return email;
	}
}
