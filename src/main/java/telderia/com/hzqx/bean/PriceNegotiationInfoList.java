/*
 * Holds one price-negotiation entry of seven text fields (start and end time, type, contents, area
 * name, dyxxid and project class) and passes it between Android components as a Parcel.
 * writeToParcel and the Parcel constructor both go through the fields in their declaration order.
 * The only constructor takes a Parcel, so instances come from CREATOR or from a Parcel directly.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PriceNegotiationInfoList implements Parcelable {

    private String starttime;// 开始时间
    private String endtime;// 结束时间
    private String type; // 类别
    private String contents;// 报名内容
    private String areaname;//地区名称
    private String dyxxid;
    private String infoclass;//项目分类

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getDyxxid() {
        return dyxxid;
    }

    public void setDyxxid(String dyxxid) {
        this.dyxxid = dyxxid;
    }

    public String getInfoclass() {
        return infoclass;
    }

    public void setInfoclass(String infoclass) {
        this.infoclass = infoclass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All seven values are strings written in declaration order; a field added here must also
        // be read at the same point in the Parcel constructor.
        dest.writeString(this.starttime);
        dest.writeString(this.endtime);
        dest.writeString( this.type);
        dest.writeString( this.contents);
        dest.writeString(this.areaname );
        dest.writeString( this.dyxxid);
        dest.writeString( this.infoclass);
    }

    /**
     * Android looks up this field by name; createFromParcel hands off to the Parcel constructor.
     */
    public static final Parcelable.Creator<PriceNegotiationInfoList> CREATOR = new Parcelable
            .Creator<PriceNegotiationInfoList>() {
        @Override
        public PriceNegotiationInfoList createFromParcel(Parcel source) {
            return new PriceNegotiationInfoList(source);
        }

        @Override
        public PriceNegotiationInfoList[] newArray(int size) {
            return new PriceNegotiationInfoList[size];
        }
    };

    /**
     * Reads the strings back in writeToParcel's sequence; a null that was written comes back as
     * null.
     */
    public PriceNegotiationInfoList(Parcel in) {
        this.starttime = in.readString();
        this.endtime = in.readString();
        this.type = in.readString();
        this.contents = in.readString();
        this.areaname = in.readString();
        this.dyxxid = in.readString();
        this.infoclass = in.readString();
    }
}
