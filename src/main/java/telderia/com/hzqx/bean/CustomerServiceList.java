/*
 * Holds the names and phone numbers of a customer service contact and a sales contact, passed
 * between components as a Parcelable. writeToParcel writes the four strings and the Parcel
 * constructor reads them back in the same order, so adding a field means changing both.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客服与销售
 */
public class CustomerServiceList implements Parcelable {
    private String kefu;
    private String kefutel;
    private String xiaoshou;
    private String xiaoshoutel;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order kefu, kefutel, xiaoshou, xiaoshoutel, and the reading constructor
        // must match it.
        dest.writeString(this.kefu);
        dest.writeString(this.kefutel);
        dest.writeString(this.xiaoshou);
        dest.writeString(this.xiaoshoutel);
    }

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public CustomerServiceList() {
    }

    public CustomerServiceList(Parcel dest) {
        this.kefu = dest.readString();
        this.kefutel = dest.readString();
        this.xiaoshou = dest.readString();
        this.xiaoshoutel = dest.readString();
    }

    /**
     * Required by Parcelable; newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<CustomerServiceList> CREATOR = new Parcelable.Creator<CustomerServiceList>() {
        public CustomerServiceList createFromParcel(Parcel source) {
            return new CustomerServiceList(source);
        }

        public CustomerServiceList[] newArray(int size) {
            return new CustomerServiceList[size];
        }
    };

    public String getKefu() {
        return kefu;
    }

    public void setKefu(String kefu) {
        this.kefu = kefu;
    }

    public String getKefutel() {
        return kefutel;
    }

    public void setKefutel(String kefutel) {
        this.kefutel = kefutel;
    }

    public String getXiaoshou() {
        return xiaoshou;
    }

    public void setXiaoshou(String xiaoshou) {
        this.xiaoshou = xiaoshou;
    }

    public String getXiaoshoutel() {
        return xiaoshoutel;
    }

    public void setXiaoshoutel(String xiaoshoutel) {
        this.xiaoshoutel = xiaoshoutel;
    }

}
