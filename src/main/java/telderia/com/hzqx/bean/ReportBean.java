/*
 * Holds one report record of five text fields and an int, Pay, and moves it through an Android
 * Parcel so it can be passed between components. writeToParcel and the Parcel constructor handle
 * the fields in one fixed order, and CREATOR is what Android calls to rebuild single instances or
 * arrays of them.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportBean implements Parcelable {

    /**
     * Android finds this static field by name when reading a ReportBean back; createFromParcel
     * hands the parcel to the constructor, which must read in the order writeToParcel wrote.
     */
    public static final Creator<ReportBean> CREATOR = new Creator<ReportBean>() {
        @Override
        public ReportBean createFromParcel(Parcel in) {
            return new ReportBean(in);
        }

        @Override
        public ReportBean[] newArray(int size) {
            return new ReportBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pkid);
        dest.writeString(this.title);
        dest.writeString(this.begintime);
        dest.writeString(this.source);
        dest.writeString(this.originalurl);
        dest.writeInt(this.Pay);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    private String pkid;
    private String title;
    private String begintime;
    private String source;
    private String originalurl;
    private int Pay;

    public ReportBean() {
    }

    public ReportBean(Parcel in) {
        this.pkid = in.readString();
        this.title = in.readString();
        this.begintime = in.readString();
        this.source = in.readString();
        this.originalurl = in.readString();
        this.Pay = in.readInt();

    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOriginalurl() {
        return originalurl;
    }

    public void setOriginalurl(String originalurl) {
        this.originalurl = originalurl;
    }

    public int getPay() {
        return Pay;
    }

    public void setPay(int pay) {
        Pay = pay;
    }

}
