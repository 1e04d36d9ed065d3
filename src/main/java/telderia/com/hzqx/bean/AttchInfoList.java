/*
 * Carries one attachment's file URL, title and file type, and can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the three strings in
 * the same order, and the round trip depends on that.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 附件对象
 */
public class AttchInfoList implements Parcelable {
    /**
     * Rebuilds instances and arrays from a Parcel, as Parcelable requires of a public static
     * CREATOR field.
     */
    public static final Parcelable.Creator<AttchInfoList> CREATOR = new Parcelable.Creator<AttchInfoList>() {
        @Override
        public AttchInfoList createFromParcel(Parcel source) {
            return new AttchInfoList(source);
        }

        @Override
        public AttchInfoList[] newArray(int size) {
            return new AttchInfoList[size];
        }
    };
    private String FileUrl;
    private String Title;
    private String FileType;

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.FileUrl);
        dest.writeString(this.Title);
        dest.writeString(this.FileType);
    }

    /**
     * The only constructor, so new instances come from a Parcel; reads must follow writeToParcel's
     * order of URL, title, type.
     */
    public AttchInfoList(Parcel in) {
        this.FileUrl = in.readString();
        this.Title = in.readString();
        this.FileType = in.readString();
    }
}
