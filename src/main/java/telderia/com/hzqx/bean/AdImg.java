/*
 * Carries one start-up advert from the JSON reply through an Intent. Gson fills the private fields
 * by name, the Parcel constructor and writeToParcel move all nine strings in one fixed order, and
 * CREATOR lets Android rebuild single instances and arrays on the receiving side. There are no
 * setters, so values come only from Gson or a parcel.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The start-up advert, one entry of the pulseonlist reply's data array, read by Gson. The field
 * names are the JSON keys (resoureType keeps the spelling of its getter). GetAdImgThread hands
 * the list on with putParcelableArrayList, so every field travels through the parcel.
 */
public class AdImg implements Parcelable {

	/**
	 * Android looks up this public static field by name when it unparcels AdImg; without it,
	 * reading the list back fails with BadParcelableException.
	 */
	public static final Creator<AdImg> CREATOR = new Creator<AdImg>() {
		@Override
		public AdImg createFromParcel(Parcel in) {
			return new AdImg(in);
		}

		@Override
		public AdImg[] newArray(int size) {
			return new AdImg[size];
		}
	};

	private String pkId;
	private String module;
	private String resourceUrl;
	/** "html" opens resourceUrl in the browser. */
	private String resoureType;
	private String title;
	private String bigModule;
	/** yyyy-MM-dd */
	private String startTime;
	/** yyyy-MM-dd */
	private String endTime;
	/** Relative path; the image is loaded from Constants.BASE_URL + imgUrl. */
	private String imgUrl;

	/**
	 * Used by Gson; any key missing from the JSON leaves its field null.
	 */
	public AdImg() {
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	public AdImg(Parcel in) {
		this.pkId = in.readString();
		this.module = in.readString();
		this.resourceUrl = in.readString();
		this.resoureType = in.readString();
		this.title = in.readString();
		this.bigModule = in.readString();
		this.startTime = in.readString();
		this.endTime = in.readString();
		this.imgUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.pkId);
		dest.writeString(this.module);
		dest.writeString(this.resourceUrl);
		dest.writeString(this.resoureType);
		dest.writeString(this.title);
		dest.writeString(this.bigModule);
		dest.writeString(this.startTime);
		dest.writeString(this.endTime);
		dest.writeString(this.imgUrl);
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	public String getPkId() {
		return pkId;
	}

	public String getModule() {
		return module;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public String getResoureType() {
		return resoureType;
	}

	public String getTitle() {
		return title;
	}

	public String getBigModule() {
		return bigModule;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
