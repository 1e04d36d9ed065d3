/*
 * Holds one tender file entry as five strings: projectid, titlec, status, announcetypenew and
 * createdate. writeToParcel and the Parcel constructor pass them through an Android Parcel in that
 * same order, and CREATOR lets Android rebuild single instances or arrays of them.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TenderFileList implements Parcelable {

    public static final Creator<TenderFileList> CREATOR = new Creator<TenderFileList>() {
        @Override
        public TenderFileList createFromParcel(Parcel in) {
            return new TenderFileList(in);
        }

        @Override
        public TenderFileList[] newArray(int size) {
            return new TenderFileList[size];
        }
    };

    private String projectid;
    private String titlec;
    private String status;
    private String announcetypenew;
    private String createdate;

    public TenderFileList() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them; a string written as null
     * comes back as null here.
     */
    public TenderFileList(Parcel in) {
        this.projectid = in.readString();
        this.titlec = in.readString();
        this.status = in.readString();
        this.announcetypenew = in.readString();
        this.createdate = in.readString();

    }

    public String getProjectid() {
        return projectid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    public String getTitlec() {
        return titlec;
    }

    public void setTitlec(String titlec) {
        this.titlec = titlec;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAnnouncetypenew() {
        return announcetypenew;
    }

    public void setAnnouncetypenew(String announcetypenew) {
        this.announcetypenew = announcetypenew;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.projectid);
        dest.writeString(this.titlec);
        dest.writeString(this.status);
        dest.writeString(this.announcetypenew);
        dest.writeString(this.createdate);
    }

}
