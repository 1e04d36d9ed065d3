/*
 * Carries one home-feed entry between Android components by flattening itself into a Parcel. The
 * entry has fourteen text fields plus the pay and hot flags. writeToParcel and the Parcel
 * constructor handle the same fields in the same sequence: the strings first, starting with
 * infotype and ending with pkidInfo, then the two ints. CREATOR is what Android calls to rebuild
 * an instance. The only declared constructor takes a Parcel, so the class has no no-arg
 * constructor.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeInfoList implements Parcelable {

    //信息类型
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
     * The name starts with a capital P, unlike the other fields, and setPay assigns it without
     * this.
     */
    private int Pay;//是否付费
    private int hostOn;//热门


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

    public int getHostOn() {
        return hostOn;
    }

    public void setHostOn(int hostOn) {
        this.hostOn = hostOn;
    }

    public String getInfotype() {
        return infotype;
    }

    public void setInfotype(String infotype) {
        this.infotype = infotype;
    }

    public String getPkidInfo() {
        return pkidInfo;
    }

    public void setPkidInfo(String pkidInfo) {
        this.pkidInfo = pkidInfo;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is ignored, so the same values are written in every case. The Parcel
        // constructor reads them back in exactly this sequence, so adding, removing or reordering
        // a field here needs the same change there, or later values land in the wrong fields.
        dest.writeString(this.infotype);
        dest.writeString(this.titleimage);
        dest.writeString( this.commentnum);
        dest.writeString( this.pkid );
        dest.writeString( this.title);
        dest.writeString( this.publishdate);
        dest.writeString( this.begintime);
        dest.writeString( this.comment);
        dest.writeString( this.source);
        dest.writeString( this.originalurl);
        dest.writeString( this.filetitle);
        dest.writeString( this.fileurl);
        dest.writeString( this.currentType);
        dest.writeString( this.pkidInfo);
        dest.writeInt( this.Pay);
        dest.writeInt( this.hostOn);
    }

    /**
     * Android finds this public static field by name when unparceling. createFromParcel hands off
     * to the Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<HomeInfoList> CREATOR = new Parcelable
            .Creator<HomeInfoList>() {
        @Override
        public HomeInfoList createFromParcel(Parcel source) {
            return new HomeInfoList(source);
        }

        @Override
        public HomeInfoList[] newArray(int size) {
            return new HomeInfoList[size];
        }
    };

    /**
     * Reads values back in writeToParcel's sequence; a string written as null comes back as null.
     */
    public HomeInfoList(Parcel in) {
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
        this.currentType  =  in.readString();
        this.pkidInfo = in.readString();
        // The two ints come last because they were written last; reading them any earlier would
        // shift every value that follows.
        this.Pay = in.readInt();
        this.hostOn = in.readInt();
    }
}
