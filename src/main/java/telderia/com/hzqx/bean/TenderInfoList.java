/*
 * Holds one tender information item: fourteen strings covering type, title, dates, source, file
 * and comment data, plus the int Pay. writeToParcel flattens the object into an Android Parcel and
 * the Parcel constructor, reached through CREATOR, rebuilds it; both walk the fields in
 * declaration order with Pay last. The only constructor takes a Parcel, so creating an instance
 * directly needs a Parcel to read from, after which the getters and setters read or change single
 * fields.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TenderInfoList implements Parcelable {

    /**
     * Android looks up this static field by name; createFromParcel passes the parcel to the
     * constructor below, and newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<TenderInfoList> CREATOR = new Creator<TenderInfoList>() {
        @Override
        public TenderInfoList createFromParcel(Parcel in) {
            return new TenderInfoList(in);
        }

        @Override
        public TenderInfoList[] newArray(int size) {
            return new TenderInfoList[size];
        }
    };

    private String infotype;
    private String titleimage;
    private String commentnum;
    private String pkid;
    private String title;
    private String publishdate;
    private String begintime;
    private String comment;
    private String source;
    private String originalurl;
    private String filetitle;
    private String fileurl;
    private String currentType;
    private String pkidInfo;
    /**
     * The only int field; it is written and read after all fourteen strings.
     */
    private int Pay;

    public String getTitleimage() {
        return titleimage;
    }

    public void setTitleimage(String titleimage) {
        this.titleimage = titleimage;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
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

    public String getPublishdate() {
        return publishdate;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public String getPkidInfo() {
        return pkidInfo;
    }

    public void setPkidInfo(String pkidInfo) {
        this.pkidInfo = pkidInfo;
    }

    public void setOriginalurl(String originalurl) {
        this.originalurl = originalurl;
    }

    public String getFiletitle() {
        return filetitle;
    }

    public void setFiletitle(String filetitle) {
        this.filetitle = filetitle;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getCurrentType() {
        return currentType;
    }

    public void setCurrentType(String currentType) {
        this.currentType = currentType;
    }

    public int getPay() {
        return Pay;
    }

    public void setPay(int pay) {
        Pay = pay;
    }

    public String getInfotype() {
        return infotype;
    }

    public void setInfotype(String infotype) {
        this.infotype = infotype;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.infotype);
        dest.writeString(this.titleimage);
        dest.writeString(this.commentnum);
        dest.writeString(this.pkid);
        dest.writeString(this.title);
        dest.writeString(this.publishdate);
        dest.writeString(this.begintime);
        dest.writeString(this.comment);
        dest.writeString(this.source);
        dest.writeString(this.originalurl);
        dest.writeString(this.filetitle);
        dest.writeString(this.fileurl);
        dest.writeString(this.currentType);
        dest.writeString(this.pkidInfo);
        dest.writeInt(this.Pay);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the same order writeToParcel writes; a string written as null is read back as null,
     * and Pay is read with readInt to match writeInt.
     */
    public TenderInfoList(Parcel in) {
        this.infotype = in.readString();
        this.titleimage = in.readString();
        this.commentnum = in.readString();
        this.pkid = in.readString();
        this.title = in.readString();
        this.publishdate = in.readString();
        this.begintime = in.readString();
        this.comment = in.readString();
        this.source = in.readString();
        this.originalurl = in.readString();
        this.filetitle = in.readString();
        this.fileurl = in.readString();
        this.currentType = in.readString();
        this.pkidInfo = in.readString();
        this.Pay = in.readInt();

    }

}
