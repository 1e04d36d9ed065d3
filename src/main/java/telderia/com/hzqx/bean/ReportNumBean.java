/*
 * Carries two counters, praise and unsatisfy, and moves them through an Android Parcel as two ints
 * in that order.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportNumBean implements Parcelable {

    public static final Creator<ReportNumBean> CREATOR = new Creator<ReportNumBean>() {
        @Override
        public ReportNumBean createFromParcel(Parcel in) {
            return new ReportNumBean(in);
        }

        @Override
        public ReportNumBean[] newArray(int size) {
            return new ReportNumBean[size];
        }
    };

    private int praise;
    private int unsatisfy;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.praise);
        dest.writeInt(this.unsatisfy);
    }

    public ReportNumBean() {
    }

    public ReportNumBean(Parcel in) {
        this.praise = in.readInt();
        this.unsatisfy = in.readInt();
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getUnsatisfy() {
        return unsatisfy;
    }

    public void setUnsatisfy(int unsatisfy) {
        this.unsatisfy = unsatisfy;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
