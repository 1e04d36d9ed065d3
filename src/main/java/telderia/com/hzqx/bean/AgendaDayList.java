/*
 * Holds one agenda entry as Gson reads it, whose only state is the nodeInfo list of NodeList
 * entries, returned live by getNodeInfo. The Parcelable members let the type travel in a Bundle
 * but carry no data.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the data array of agendabytime read by AgendaDayListThread for ScheduleActivity, a
 * project shaped like ScheduleList. ScheduleActivity reads only its nodes (JSON key nodeInfo);
 * like ScheduleList's, they are not parcelled, so the parcel holds nothing.
 */
public class AgendaDayList implements Parcelable {

	/**
	 * Android needs this public static field to rebuild instances and arrays from a parcel; the
	 * instances it builds have an empty nodeInfo.
	 */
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

	/**
	 * The list starts empty and Gson runs the no-argument constructor, so a reply without the key
	 * leaves an empty list rather than null; an explicit null in the JSON still sets null.
	 */
	private List<NodeList> nodeInfo = new ArrayList<>();

	public AgendaDayList() {
	}

	/**
	 * Reads nothing, matching writeToParcel, so the two stay aligned and the parcel stream is not
	 * shifted.
	 */
	public AgendaDayList(Parcel in) {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public List<NodeList> getNodeInfo() {
		return nodeInfo;
	}
}
