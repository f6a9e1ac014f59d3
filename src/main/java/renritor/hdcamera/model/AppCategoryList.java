/*
 * Holds one category inside a tab: its tab and category ids, a display name, an orientation number
 * and the apps listed under it. It can be passed as a Parcelable: writeToParcel writes it field by
 * field, and CREATOR reads it back in the same order.
 */
package renritor.hdcamera.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AppCategoryList implements Parcelable {


    private String tab_id;
    private String tabcategory_id;
    private String tabcategory_name;

    /**
     * TabListJSONParser fills this with Integer.parseInt of the JSON "orientation" string.
     */
    private int orientation;

    /**
     * Stays null when the JSON "app_data" is missing or null. It is set to null when parsing those
     * apps fails.
     */
    private ArrayList<AppList> app_data;

    public String getTab_id() {
        return tab_id;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    public String getTabcategory_id() {
        return tabcategory_id;
    }

    public void setTabcategory_id(String tabcategory_id) {
        this.tabcategory_id = tabcategory_id;
    }

    public String getTabcategory_name() {
        return tabcategory_name;
    }

    public void setTabcategory_name(String tabcategory_name) {
        this.tabcategory_name = tabcategory_name;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public ArrayList<AppList> getApp_data() {
        return app_data;
    }

    public void setApp_data(ArrayList<AppList> app_data) {
        this.app_data = app_data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match createFromParcel exactly: three strings, an int, then the list.
        // Reordering one side misreads every later field.
        parcel.writeString(this.tab_id);
        parcel.writeString(this.tabcategory_id);
        parcel.writeString(this.tabcategory_name);
        parcel.writeInt(this.orientation);
        parcel.writeList(this.app_data);
    }

    public static final Parcelable.Creator<AppCategoryList> CREATOR = new Parcelable.Creator<AppCategoryList>() {

        @Override
        public AppCategoryList createFromParcel(Parcel in) {
            AppCategoryList objAppCategoryList = new AppCategoryList();
            objAppCategoryList.tab_id = in.readString();
            objAppCategoryList.tabcategory_id = in.readString();
            objAppCategoryList.tabcategory_name = in.readString();
            objAppCategoryList.orientation = in.readInt();
            // Elements come back through AppList's class loader, so they are rebuilt as AppList
            // objects. A null list written by writeList reads back as null.
            objAppCategoryList.app_data = in.readArrayList(AppList.class.getClassLoader());
            return objAppCategoryList;
        }

        @Override
        public AppCategoryList[] newArray(int i) {
            return new AppCategoryList[i];
        }
    };
}
