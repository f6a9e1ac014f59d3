/*
 * Holds one tab from the tab service response: its id and name, banner fields, a numeric status, a
 * banner flag, and the app categories under it. TabListJSONParser builds a tree from these: each
 * TabList holds AppCategoryList entries, and those hold AppList entries. The whole tree can be
 * passed as a Parcelable because each level writes its list with writeList and reads it back with
 * its element class loader.
 */
package renritor.hdcamera.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TabList implements Parcelable {

    private String tab_name;
    private String tab_id;

    private String bannerAppName;
    private String banner_package;
    private String banner_image;

    private int status;
    /**
     * Filled from the JSON "banner_status" via getBoolean, which also accepts the strings "true"
     * and "false".
     */
    private boolean banner_status;

    /**
     * Null when the JSON "categories" is missing or null, or when parsing the categories fails, so
     * callers must check before iterating.
     */
    private ArrayList<AppCategoryList> categories;


    public String getTab_name() {
        return tab_name;
    }

    public void setTab_name(String tab_name) {
        this.tab_name = tab_name;
    }

    public String getTab_id() {
        return tab_id;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    public String getBannerAppName() {
        return bannerAppName;
    }

    public void setBannerAppName(String bannerAppName) {
        this.bannerAppName = bannerAppName;
    }

    public String getBanner_package() {
        return banner_package;
    }

    public void setBanner_package(String banner_package) {
        this.banner_package = banner_package;
    }

    public String getBanner_image() {
        return banner_image;
    }

    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
    }

    /**
     * TabListJSONParser fills it by parsing the "status" string.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isBanner_status() {
        return banner_status;
    }

    public void setBanner_status(boolean banner_status) {
        this.banner_status = banner_status;
    }

    public ArrayList<AppCategoryList> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<AppCategoryList> categories) {
        this.categories = categories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is five strings, the status int, the flag as a 1 or 0 byte, then the
        // categories list, and it must match createFromParcel field for field.
        parcel.writeString(this.tab_name);
        parcel.writeString(this.tab_id);
        parcel.writeString(this.bannerAppName);
        parcel.writeString(this.banner_package);
        parcel.writeString(this.banner_image);
        parcel.writeInt(this.status);
        parcel.writeByte((byte) (this.banner_status ? 1 : 0));
        parcel.writeList(this.categories);
    }

    public static final Parcelable.Creator<TabList> CREATOR = new Parcelable.Creator<TabList>() {

        @Override
        public TabList createFromParcel(Parcel in) {
            TabList objTabList = new TabList();
            objTabList.tab_name = in.readString();
            objTabList.tab_id = in.readString();
            objTabList.bannerAppName = in.readString();
            objTabList.banner_package = in.readString();
            objTabList.banner_image = in.readString();
            objTabList.status = in.readInt();
            objTabList.banner_status = in.readByte() != 0;
            // Categories come back through AppCategoryList's class loader, and each element
            // rebuilds its own app list the same way.
            objTabList.categories = in.readArrayList(AppCategoryList.class.getClassLoader());
            return objTabList;
        }

        @Override
        public TabList[] newArray(int i) {
            return new TabList[i];
        }
    };

}
