/*
 * Holds one saved-favourite record (ids, title, type, state, times and type name, all strings)
 * plus an int row position, and passes it between Android components as a Parcel. writeToParcel
 * writes the nine strings in field order and then POS, and the Parcel constructor reads them back
 * in that same sequence. The only constructor takes a Parcel, so instances come from CREATOR or
 * from a Parcel directly.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyCollectList implements Parcelable {

    private String ID;
    private String AddTime;
    private String KeepID;
    private String KeepTitle;
    private String Type;//收藏信息类型
    private String UserID;
    private String State;//收藏状态
    private String UpdateTime;
    private String typeName;

    /**
     * Written and read as the last value, an int, after the nine strings.
     */
    private int POS;//记录索引行的位置

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getKeepID() {
        return KeepID;
    }

    public void setKeepID(String keepID) {
        KeepID = keepID;
    }

    public String getKeepTitle() {
        return KeepTitle;
    }

    public void setKeepTitle(String keepTitle) {
        KeepTitle = keepTitle;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getPOS() {
        return POS;
    }

    public void setPOS(int POS) {
        this.POS = POS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence here must match the Parcel constructor exactly; inserting a field in one
        // place only would shift every value after it.
        dest.writeString(this.ID);
        dest.writeString(this.AddTime);
        dest.writeString(this.KeepID);
        dest.writeString(this.KeepTitle);
        dest.writeString( this.Type);
        dest.writeString(this.UserID );
        dest.writeString( this.State);
        dest.writeString(this.UpdateTime);
        dest.writeString( this.typeName);
        dest.writeInt( this.POS);
    }

    /**
     * Android finds this field by name; newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<MyCollectList> CREATOR = new Parcelable
            .Creator<MyCollectList>() {
        @Override
        public MyCollectList createFromParcel(Parcel source) {
            return new MyCollectList(source);
        }

        @Override
        public MyCollectList[] newArray(int size) {
            return new MyCollectList[size];
        }
    };

    /**
     * A string written as null comes back as null, and POS comes back as whatever int was written.
     */
    public MyCollectList(Parcel in) {
        this.ID = in.readString();
        this.AddTime = in.readString();
        this.KeepID = in.readString();
        this.KeepTitle = in.readString();
        this.Type = in.readString();
        this.UserID = in.readString();
        this.State = in.readString();
        this.UpdateTime = in.readString();
        this.typeName = in.readString();
        this.POS = in.readInt();
    }
}
