package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entry of the data array read by AgendaDayListThread, which nothing starts. No member of it is
 * read anywhere, so it carries no fields: Gson ignores every key, and the parcel holds nothing.
 */
public class AgendaDayList implements Parcelable {

	public static final Creator<AgendaDayList> CREATOR = new Creator<AgendaDayList>() {
		@Override
		public AgendaDayList createFromParcel(Parcel in) {
			return new AgendaDayList(in);
		}

		@Override
		public AgendaDayList[] newArray(int size) {
			return new AgendaDayList[size];
		}
	};

	public AgendaDayList() {
	}

	public AgendaDayList(Parcel in) {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
