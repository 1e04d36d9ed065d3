/*
 * Describes one attachment by title, download URL and file name, and travels between components as
 * a Parcelable whose three strings are written and read in the same fixed order.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 附件
 */
public class FileList implements Parcelable {
    private String titlec;
    private String downloadurl;
    private String filename;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as titlec, downloadurl, filename; the Parcel constructor reads them back in
        // exactly this order, since Parcel strings carry no names.
        dest.writeString(this.titlec);
        dest.writeString(this.downloadurl);
        dest.writeString(this.filename);
    }

    /**
     * Creates an empty instance for filling through the setters.
     */
    public FileList() {
    }

    public FileList(Parcel dest) {
        this.titlec = dest.readString();
        this.downloadurl = dest.readString();
        this.filename = dest.readString();
    }

    /**
     * Lets Android rebuild FileList objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<FileList> CREATOR = new Parcelable.Creator<FileList>() {
        public FileList createFromParcel(Parcel source) {
            return new FileList(source);
        }

        public FileList[] newArray(int size) {
            return new FileList[size];
        }
    };

    public String getTitlec() {
        return titlec;
    }

    public void setTitlec(String titlec) {
        this.titlec = titlec;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
