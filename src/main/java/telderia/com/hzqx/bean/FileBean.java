/*
 * Describes one attachment as it moves between screens. The sender fills it through setters, the
 * parcel code carries all six fields in one fixed order, and the receiving screen reads them back
 * through the getters. With two files a.pdf and b.png, the preview list's fileName is
 * "a.pdf|b.png|".
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attachment to preview or download, passed between screens as the Intent extra
 * "item_data". For the preview list fileName and fileUrl may hold several values, each
 * followed by "|". Every field travels through the parcel.
 */
public class FileBean implements Parcelable {

	/**
	 * Android calls createFromParcel when the receiving screen reads the item_data extra back as a
	 * FileBean.
	 */
	public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
		@Override
		public FileBean createFromParcel(Parcel in) {
			return new FileBean(in);
		}

		@Override
		public FileBean[] newArray(int size) {
			return new FileBean[size];
		}
	};

	private String fileName;
	private String fileUrl;
	/** Last path segment of the URL. */
	private String fastName;
	/** "png", "txt" or "other". */
	private String fileType;
	private String fileSize;
	/** 1 for attachments opened from the detail screens; DownloadActivity tests it against 0. */
	private int type;

	/**
	 * For building through setters; type stays 0 until setType is called, and a test against 0
	 * sees that.
	 */
	public FileBean() {
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them, with type last as an int.
	 */
	public FileBean(Parcel in) {
		this.fileName = in.readString();
		this.fileUrl = in.readString();
		this.fastName = in.readString();
		this.fileType = in.readString();
		this.fileSize = in.readString();
		this.type = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the contract with the Parcel constructor; a new field must go in at
		// the same place in both, or every later value decodes into the wrong field.
		dest.writeString(this.fileName);
		dest.writeString(this.fileUrl);
		dest.writeString(this.fastName);
		dest.writeString(this.fileType);
		dest.writeString(this.fileSize);
		dest.writeInt(this.type);
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFastName() {
		return fastName;
	}

	public void setFastName(String fastName) {
		this.fastName = fastName;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
