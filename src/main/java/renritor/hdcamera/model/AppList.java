/*
 * Holds the five string fields of one promoted app and lets Android pass it between components as
 * a Parcel. writeToParcel and CREATOR.createFromParcel walk the fields in one fixed order.
 * createFromParcel sets the private fields directly and skips the setters. Any field may be null,
 * because writeString and readString carry nulls through.
 */
package renritor.hdcamera.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable model for one promoted app. package_name and downloads are set only by the tab
 * parser.
 */
public class AppList implements Parcelable {

    private String application_name;
    private String application_link;
    private String icon_link;
    private String package_name;
    private String downloads;

    public String getApplication_name() {
        return application_name;
    }

    public void setApplication_name(String application_name) {
        this.application_name = application_name;
    }

    public String getApplication_link() {
        return application_link;
    }

    public void setApplication_link(String application_link) {
        this.application_link = application_link;
    }

    public String getIcon_link() {
        return icon_link;
    }

    public void setIcon_link(String icon_link) {
        this.icon_link = icon_link;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the read order in createFromParcel exactly.
        parcel.writeString(this.application_name);
        parcel.writeString(this.application_link);
        parcel.writeString(this.icon_link);
        parcel.writeString(this.package_name);
        parcel.writeString(this.downloads);
    }

    /**
     * Android looks this up by the name CREATOR, so it must stay public, static and typed for
     * AppList, or an AppList cannot be read back from a Parcel or Bundle.
     */
    public static final Parcelable.Creator<AppList> CREATOR = new Parcelable.Creator<AppList>() {

        @Override
        public AppList createFromParcel(Parcel in) {
            // Starts from the no-argument constructor, so a field added to the class but not to
            // both methods comes back null after a round trip.
            AppList objAppList = new AppList();
            objAppList.application_name = in.readString();
            objAppList.application_link = in.readString();
            objAppList.icon_link = in.readString();
            objAppList.package_name = in.readString();
            objAppList.downloads = in.readString();
            return objAppList;
        }

        @Override
        public AppList[] newArray(int i) {
            // The slots start null; Android fills them when it reads an array of AppList.
            return new AppList[i];
        }
    };
}
