/*
 * Pairs one ReportBean with a list of AttchUrlBean entries through plain getters and setters. It
 * implements Parcelable, but neither side of the parcel code touches the fields, so an instance
 * rebuilt through CREATOR has both model and urls null.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReportList implements Parcelable {

    public static final Creator<ReportList> CREATOR = new Creator<ReportList>() {
        @Override
        public ReportList createFromParcel(Parcel in) {
            return new ReportList(in);
        }

        @Override
        public ReportList[] newArray(int size) {
            return new ReportList[size];
        }
    };
    private ReportBean model;
    private List<AttchUrlBean> urls;

    public ReportList() {
    }

    // model and urls are not carried through the parcel
    public ReportList(Parcel in) {

    }

    public ReportBean getModel() {
        return model;
    }

    public void setModel(ReportBean model) {
        this.model = model;
    }

    public List<AttchUrlBean> getUrls() {
        return urls;
    }

    public void setUrls(List<AttchUrlBean> urls) {
        this.urls = urls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
