/*
 * Holds one search result of nine text fields and passes it between Android components as a
 * Parcel. The parcel sequence differs from the field and getter order: pkid, title, content, type,
 * updatetime, infosortname, sortid, commentnum, then pkidInfo. The Parcel constructor reads in
 * that same sequence. The only constructor takes a Parcel, so instances come from CREATOR or from
 * a Parcel directly.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeSearchInfoList implements Parcelable {

    private String title;
    private String content;
    private String type;
    private String pkid;
    private String updatetime;
    private String infosortname;
    private String sortid;
    private String commentnum;
    private String pkidInfo;
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getPkidInfo() {
        return pkidInfo;
    }

    public void setPkidInfo(String pkidInfo) {
        this.pkidInfo = pkidInfo;
    }

    public String getInfosortname() {
        return infosortname;
    }

    public void setInfosortname(String infosortname) {
        this.infosortname = infosortname;
    }

    public String getSortid() {
        return sortid;
    }

    public void setSortid(String sortid) {
        this.sortid = sortid;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // pkid is written first and the Parcel constructor reads it first, so the two sequences
        // must always change together.
        dest.writeString(this.pkid);
        dest.writeString(this.title);
        dest.writeString( this.content);

        dest.writeString( this.type );
        dest.writeString( this.updatetime);

        dest.writeString( this.infosortname);
        dest.writeString( this.sortid);
        dest.writeString( this.commentnum);
        dest.writeString( this.pkidInfo);
    }

    /**
     * Android looks up this field by name to rebuild results; newArray returns an array of nulls
     * of the requested size.
     */
    public static final Parcelable.Creator<HomeSearchInfoList> CREATOR = new Parcelable
            .Creator<HomeSearchInfoList>() {
        @Override
        public HomeSearchInfoList createFromParcel(Parcel source) {
            return new HomeSearchInfoList(source);
        }

        @Override
        public HomeSearchInfoList[] newArray(int size) {
            return new HomeSearchInfoList[size];
        }
    };

    /**
     * Strings carry no names in a Parcel, so reading them in any other sequence than
     * writeToParcel's would put each value in the wrong field.
     */
    public HomeSearchInfoList(Parcel in) {
        this.pkid  = in.readString();
        this.title  = in.readString();
        this.content  = in.readString();
        this.type = in.readString();
        this.updatetime  = in.readString();
        this.infosortname  = in.readString();
        this.sortid   = in.readString();
        this.commentnum  = in.readString();
        this.pkidInfo  = in.readString();
    }
}
