/*
 * Holds one followed item (type, code, value, time added and three int flags) and passes it
 * between Android components as a Parcel. writeToParcel and the Parcel constructor use the same
 * sequence: id, the four strings, then isFocus, isDel and isSelect. Unlike the other Parcel beans
 * here, it also has a no-arg constructor, so an instance can be filled through its setters.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyAttentionDataList implements Parcelable {

    private int id;// ID
    private String focusType;//关注类型
    private String focusCode;//关注内容对应的编码
    private String focusValue;//对应的值
    private String addTime;//添加时间
    private int isFocus;//是否关注
    private int isDel;//是否删除
    /**
     * Starts at 0 and is written into the parcel, so a selection made before parceling is still
     * set after the round trip.
     */
    private int isSelect=0;//是否选中
    public MyAttentionDataList() {}

    /**
     * Reads in the same sequence writeToParcel writes, so a change to one needs the same change to
     * the other.
     */
    public MyAttentionDataList(Parcel in){
        id = in.readInt();
        focusType = in.readString();
        focusCode = in.readString();
        focusValue = in.readString();
        addTime = in.readString();
        isFocus = in.readInt();
        isDel = in.readInt();
        isSelect = in.readInt();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written first as an int; changing its type or position here without doing the same
        // in the Parcel constructor would shift every later value.
        dest.writeInt(id);
        dest.writeString(focusType);
        dest.writeString(focusCode);
        dest.writeString(focusValue);
        dest.writeString(addTime);
        dest.writeInt(isFocus);
        dest.writeInt(isDel);
        dest.writeInt(isSelect);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFocusType() {
        return focusType;
    }

    public void setFocusType(String focusType) {
        this.focusType = focusType;
    }

    public String getFocusCode() {
        return focusCode;
    }

    public void setFocusCode(String focusCode) {
        this.focusCode = focusCode;
    }

    public String getFocusValue() {
        return focusValue;
    }

    public void setFocusValue(String focusValue) {
        this.focusValue = focusValue;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Android looks up this field by name; createFromParcel hands off to the Parcel constructor,
     * and newArray returns an array of nulls.
     */
    public static final Creator<MyAttentionDataList> CREATOR = new Parcelable
            .Creator<MyAttentionDataList>() {
        @Override
        public MyAttentionDataList createFromParcel(Parcel source) {
            return new MyAttentionDataList(source);
        }

        @Override
        public MyAttentionDataList[] newArray(int size) {
            return new MyAttentionDataList[size];
        }
    };
}
