/*
 * A one-field Parcelable: writeToParcel writes state as an int, the Parcel constructor reads it
 * back, and CREATOR lets a Bundle rebuild each list entry.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's own vote, one entry of the splist reply's data1 array, read by Gson (JSON key
 * state). 1 means praised; any other value means dissatisfied. GetReportNumThread hands the list
 * on with putParcelableArrayList.
 */
public class ReportNum1Bean implements Parcelable {

	public static final Creator<ReportNum1Bean> CREATOR = new Creator<ReportNum1Bean>() {
		@Override
		public ReportNum1Bean createFromParcel(Parcel in) {
			return new ReportNum1Bean(in);
		}

		@Override
		public ReportNum1Bean[] newArray(int size) {
			return new ReportNum1Bean[size];
		}
	};

	private int state;

	public ReportNum1Bean() {
	}

	/**
	 * Must read exactly what writeToParcel wrote, one int; adding a field means changing both
	 * methods, in the same order.
	 */
	public ReportNum1Bean(Parcel in) {
		this.state = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.state);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getState() {
		return state;
	}
}
