/*
 * Holds one home page focus item as six strings: image URL, link URL, title, advertise type, info
 * id and module type. It implements Parcelable so it can be passed in intents or bundles.
 * writeToParcel writes the six strings and the Parcel constructor reads them back in the same
 * order, and that shared order is the only thing linking the two.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页焦点信息
 */
public class HomeADInfoList implements Parcelable {
    /**
     * The public static CREATOR that Parcelable needs to rebuild objects and arrays.
     */
    public static final Parcelable.Creator<HomeADInfoList> CREATOR = new Parcelable.Creator<HomeADInfoList>() {
        @Override
        public HomeADInfoList createFromParcel(Parcel source) {
            return new HomeADInfoList(source);
        }

        @Override
        public HomeADInfoList[] newArray(int size) {
            return new HomeADInfoList[size];
        }
    };
    private String ImageUrl;
    private String NavigateUrl;
    private String Title;
    private String AdvertiseType;
    private String infoID;
    private String modeleType;


    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getNavigateUrl() {
        return NavigateUrl;
    }

    public void setNavigateUrl(String navigateUrl) {
        NavigateUrl = navigateUrl;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAdvertiseType() {
        return AdvertiseType;
    }

    public void setAdvertiseType(String advertiseType) {
        AdvertiseType = advertiseType;
    }

    public String getInfoID() {
        return infoID;
    }

    public void setInfoID(String infoID) {
        this.infoID = infoID;
    }

    public String getModeleType() {
        return modeleType;
    }

    public void setModeleType(String modeleType) {
        this.modeleType = modeleType;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as image, navigate URL, title, advertise type, infoID, modeleType; a new field
        // must go in the same place in both methods.
        dest.writeString(this.ImageUrl);
        dest.writeString(this.NavigateUrl);
        dest.writeString(this.Title);
        dest.writeString(this.AdvertiseType);
        dest.writeString(this.infoID);
        dest.writeString(this.modeleType);
    }

    /**
     * The only constructor, so instances are built from a Parcel; a different read order would put
     * values into the wrong fields.
     */
    public HomeADInfoList(Parcel in) {
        this.ImageUrl = in.readString();
        this.NavigateUrl = in.readString();
        this.Title = in.readString();
        this.AdvertiseType = in.readString();
        this.infoID = in.readString();
        this.modeleType = in.readString();

    }
}
