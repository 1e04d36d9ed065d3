/*
 * Holds one tender notice item: twelve strings, two ints and a final string, pkidInfo.
 * writeToParcel and the Parcel constructor lay these out in one order, projectid through
 * currentType, then Pay and RemindPay, then pkidInfo, and CREATOR uses that constructor to rebuild
 * instances. The only constructor takes a Parcel; after that the getters and setters read or
 * replace single fields.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TenderNoticeList implements Parcelable {

    /**
     * Android reads this static field by name; createFromParcel delegates to the Parcel
     * constructor and newArray returns a null-filled array of the given size.
     */
    public static final Creator<TenderNoticeList> CREATOR = new Creator<TenderNoticeList>() {
        @Override
        public TenderNoticeList createFromParcel(Parcel in) {
            return new TenderNoticeList(in);
        }

        @Override
        public TenderNoticeList[] newArray(int size) {
            return new TenderNoticeList[size];
        }
    };
    /**
     * Compared with TenderInfoList, this class has projectid and RemindPay instead of infotype and
     * publishdate, and in the parcel pkidInfo comes after the ints rather than before them.
     */
    private String projectid;
    private String titleimage;
    private String commentnum;
    private String pkid;
    private String title;
    private String begintime;
    private String comment;
    private String source;
    private String originalurl;
    private String filetitle;
    private String fileurl;
    private String currentType;
    private int Pay;
    private int RemindPay;
    private String pkidInfo;

    /**
     * Mirrors writeToParcel step by step: twelve readString calls, two readInt calls, then
     * pkidInfo with readString. Moving pkidInfo before the ints on one side only would make
     * readInt consume string data and shift every value after it.
     */
    public TenderNoticeList(Parcel in) {
        this.projectid = in.readString();
        this.titleimage = in.readString();
        this.commentnum = in.readString();
        this.pkid = in.readString();
        this.title = in.readString();
        this.begintime = in.readString();
        this.comment = in.readString();
        this.source = in.readString();
        this.originalurl = in.readString();
        this.filetitle = in.readString();
        this.fileurl = in.readString();
        this.currentType = in.readString();
        this.Pay = in.readInt();
        this.RemindPay = in.readInt();
        this.pkidInfo = in.readString();
    }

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

    public String getProjectid() {
        return projectid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    public int getRemindPay() {
        return RemindPay;
    }

    public void setRemindPay(int remindPay) {
        RemindPay = remindPay;
    }

    public String getPkidInfo() {
        return pkidInfo;
    }

    public void setPkidInfo(String pkidInfo) {
        this.pkidInfo = pkidInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.projectid);
        dest.writeString(this.titleimage);
        dest.writeString(this.commentnum);
        dest.writeString(this.pkid);
        dest.writeString(this.title);
        dest.writeString(this.begintime);
        dest.writeString(this.comment);
        dest.writeString(this.source);
        dest.writeString(this.originalurl);
        dest.writeString(this.filetitle);
        dest.writeString(this.fileurl);
        dest.writeString(this.currentType);
        dest.writeInt(this.Pay);
        dest.writeInt(this.RemindPay);
        dest.writeString(this.pkidInfo);
    }
}
