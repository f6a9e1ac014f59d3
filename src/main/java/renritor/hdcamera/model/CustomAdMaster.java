/*
 * Holds one custom ad: its banner, link and name strings, a Bitmap, and two flags for whether it
 * has been shown and completed. Globals.customAdMasters is a list of these. Each one can be passed
 * as a Parcelable, with its fields written and read in one fixed order.
 */
package renritor.hdcamera.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class CustomAdMaster implements Parcelable {


    private String ad_banner;
    private String ads_link;
    private String ads_name;

    private Bitmap ads_Bitmap;
    private boolean ads_shown;
    private boolean ads_Complete;

    public String getAd_banner() {
        return ad_banner;
    }

    public void setAd_banner(String ad_banner) {
        this.ad_banner = ad_banner;
    }

    public String getAds_link() {
        return ads_link;
    }

    public void setAds_link(String ads_link) {
        this.ads_link = ads_link;
    }

    public String getAds_name() {
        return ads_name;
    }

    public void setAds_name(String ads_name) {
        this.ads_name = ads_name;
    }

    public Bitmap getAds_Bitmap() {
        return ads_Bitmap;
    }

    public void setAds_Bitmap(Bitmap ads_Bitmap) {
        this.ads_Bitmap = ads_Bitmap;
    }

    public boolean isAds_shown() {
        return ads_shown;
    }

    public void setAds_shown(boolean ads_shown) {
        this.ads_shown = ads_shown;
    }

    public boolean isAds_Complete() {
        return ads_Complete;
    }

    public void setAds_Complete(boolean ads_Complete) {
        this.ads_Complete = ads_Complete;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.ad_banner);
        parcel.writeString(this.ads_link);
        parcel.writeString(this.ads_name);
        // The Bitmap is written as a nested Parcelable, so its pixel data goes into the same
        // parcel. A null bitmap is written as null and read back as null.
        parcel.writeParcelable(this.ads_Bitmap, i);
        // Each flag goes in as one byte, 1 for true and 0 for false. createFromParcel maps any
        // non-zero byte back to true.
        parcel.writeByte((byte) (this.ads_shown ? 1 : 0));
        parcel.writeByte((byte) (this.ads_Complete ? 1 : 0));

    }

    public static final Parcelable.Creator<CustomAdMaster> CREATOR = new Parcelable.Creator<CustomAdMaster>() {

        @Override
        public CustomAdMaster createFromParcel(Parcel in) {
            CustomAdMaster objCustomAdMaster = new CustomAdMaster();
            objCustomAdMaster.ad_banner = in.readString();
            objCustomAdMaster.ads_link = in.readString();
            objCustomAdMaster.ads_name = in.readString();
            // This must follow the three strings, matching the write order; the Bitmap class
            // loader lets the nested Bitmap be recreated.
            objCustomAdMaster.ads_Bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            objCustomAdMaster.ads_shown = in.readByte() != 0;
            objCustomAdMaster.ads_Complete = in.readByte() != 0;
            return objCustomAdMaster;
        }

        @Override
        public CustomAdMaster[] newArray(int i) {
            return new CustomAdMaster[i];
        }
    };

}
