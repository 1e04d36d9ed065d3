/*
 * Carries one report attachment: Gson fills the capitalised fields from the JSON, and the parcel
 * code lets the object travel in an Intent or Bundle with its three strings in a fixed order.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 报告附件. One entry of ReportList.urls, which Gson fills from the urls array inside the
 * analysis reply's data object. The keys are the same as those of the enclosure reply
 * (AttchInfoList): FileUrl, Title, FileType. The getters are for the attachment list adapter.
 */
public class AttchUrlBean implements Parcelable {

	/**
	 * Android looks up this public static field by name when it unparcels the attachment list.
	 */
	public static final Creator<AttchUrlBean> CREATOR = new Creator<AttchUrlBean>() {
		@Override
		public AttchUrlBean createFromParcel(Parcel in) {
			return new AttchUrlBean(in);
		}

		@Override
		public AttchUrlBean[] newArray(int size) {
			return new AttchUrlBean[size];
		}
	};

	/** Absolute download URL. */
	private String FileUrl;
	private String Title;
	/** Extension such as ".pdf". */
	private String FileType;

	/**
	 * Gson's entry point. With Gson's default naming, keys must match these capitalised names
	 * exactly; a key such as fileUrl is not matched and leaves its field null.
	 */
	public AttchUrlBean() {
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	public AttchUrlBean(Parcel in) {
		this.FileUrl = in.readString();
		this.Title = in.readString();
		this.FileType = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.FileUrl);
		dest.writeString(this.Title);
		dest.writeString(this.FileType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getFileUrl() {
		return FileUrl;
	}

	public String getTitle() {
		return Title;
	}

	public String getFileType() {
		return FileType;
	}
}
