/*
 * Fetches a tree of tabs, categories and apps from strURL1 and delivers it to the calling screen.
 * SelectAllTabs issues one GET on a single-use Volley queue and caches the raw response under the
 * "exit_json" key that AppListJSONParser also uses. It then checks the top-level "status" and
 * parses "data" through three nested methods: tabs, then each tab's categories, then each
 * category's apps. Each level catches its own errors and returns null, so a bad inner array only
 * nulls the field holding it. The context must implement TabListListener, which gets null on
 * failure.
 */
package renritor.hdcamera.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import renritor.hdcamera.gcm_notification.PreferencesUtils;
import renritor.hdcamera.global.Globals;
import renritor.hdcamera.model.AppCategoryList;
import renritor.hdcamera.model.AppList;
import renritor.hdcamera.model.TabList;

public class TabListJSONParser {


    private PreferencesUtils pref;

    TabListListener objTabListListener;

    /**
     * Like AppListJSONParser's version, but it also reads the optional "package_name" and
     * "downloads". isNull is true for a missing key as well as for JSON null, so either case
     * leaves that AppList field unset. A failure in any required key still makes the whole list
     * null.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray response) {
        ArrayList<AppList> lstAppMasters = new ArrayList<AppList>();
        try {

            for (int i = 0; i < response.length(); i++) {

                AppList objAppl = new AppList();

                objAppl.setApplication_name(response.getJSONObject(i).getString("application_name"));
                objAppl.setApplication_link(response.getJSONObject(i).getString("application_link"));
                objAppl.setIcon_link(response.getJSONObject(i).getString("icon_link"));

                if (!response.getJSONObject(i).isNull("package_name"))
                    objAppl.setPackage_name(response.getJSONObject(i).getString("package_name"));

                if (!response.getJSONObject(i).isNull("downloads"))
                    objAppl.setDownloads(response.getJSONObject(i).getString("downloads"));


                lstAppMasters.add(objAppl);
            }

        } catch (Exception ex) {
            lstAppMasters = null;
        }
        return lstAppMasters;
    }


    /**
     * A failure here returns null for this whole category list. A failure inside one category's
     * "app_data" only sets that category's app_data to null, because the inner call catches its
     * own error. For example, two categories where the first has an app missing "icon_link" give a
     * list of two, and the first has null app_data.
     */
    public ArrayList<AppCategoryList> SetCategoryListPropertiesFromJSONArray(JSONArray response) {
        ArrayList<AppCategoryList> lstAppCategoryLists = new ArrayList<AppCategoryList>();
        try {

            for (int i = 0; i < response.length(); i++) {

                AppCategoryList objAppl = new AppCategoryList();

                objAppl.setTab_id(response.getJSONObject(i).getString("tab_id"));

                objAppl.setTabcategory_id(response.getJSONObject(i).getString("tabcategory_id"));

                objAppl.setTabcategory_name(response.getJSONObject(i).getString("tabcategory_name"));

                // The value is read as a string and parsed, so "1" or a JSON number 1 both give 1.
                // Values such as "1.0" or "abc" throw, which makes the whole category list null.
                objAppl.setOrientation(Integer.parseInt(response.getJSONObject(i).getString("orientation")));

                if (!response.getJSONObject(i).isNull("app_data"))
                    objAppl.setApp_data(SetAppListPropertiesFromJSONArray(response.getJSONObject(i).getJSONArray("app_data")));

                lstAppCategoryLists.add(objAppl);
            }

        } catch (Exception ex) {
            lstAppCategoryLists = null;
        }
        return lstAppCategoryLists;
    }


    public ArrayList<TabList> SetTabListPropertiesFromJSONArray(JSONArray response) {
        ArrayList<TabList> lstTabMasters = new ArrayList<TabList>();
        try {

            for (int i = 0; i < response.length(); i++) {

                TabList objTabList = new TabList();
                JSONObject jsonTabObject = response.getJSONObject(i);

                // Every key read here without an isNull check is required. Any of these makes the
                // whole tab list null: a missing key, a "status" that is not an integer string, or
                // a "banner_status" that is neither a boolean nor "true"/"false".
                objTabList.setTab_id(jsonTabObject.getString("tab_id"));
                objTabList.setTab_name(jsonTabObject.getString("tab_name"));
                objTabList.setBanner_status(jsonTabObject.getBoolean("banner_status"));
                objTabList.setStatus(Integer.parseInt(jsonTabObject.getString("status")));
                objTabList.setBanner_package(jsonTabObject.getString("banner_package"));
                objTabList.setBanner_image(jsonTabObject.getString("banner_image"));

                // Categories are optional; a missing or null key leaves the TabList's categories
                // null.
                if (!jsonTabObject.isNull("categories"))
                    objTabList.setCategories(SetCategoryListPropertiesFromJSONArray(jsonTabObject.getJSONArray("categories")));

                lstTabMasters.add(objTabList);
            }

        } catch (Exception ex) {
            lstTabMasters = null;
        }
        return lstTabMasters;
    }


    public void SelectAllTabs(final Context context) {
        pref = PreferencesUtils.getInstance(context);
        try {

            RequestQueue requestQueue;

            requestQueue = Volley.newRequestQueue(context);

            String url = Globals.strURL1;

            Log.e("url", " " + url);
            final JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET,
                    url,
                    new JSONObject(), new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {

                        Log.e("response", jsonObject.toString());

                        // Stored before the status check, so even a response that is later
                        // rejected replaces the cached copy.
                        pref.setPrefString("exit_json", jsonObject.toString());

                        // Only a non-empty top-level "status" lets parsing go ahead. For example,
                        // {"status":"1","data":[...]} is parsed and {"status":""} reports null. A
                        // missing "status" throws into the catch, which also reports null.
                        if (jsonObject != null && jsonObject.getString("status") != null && !jsonObject.getString("status").equals("")) {
                            JSONArray jArrayResult = jsonObject.getJSONArray("data");

                            if (jArrayResult != null) {
                                objTabListListener = (TabListListener) context;
                                objTabListListener.OnTabListReceived(
                                        SetTabListPropertiesFromJSONArray(jArrayResult));
                            }
                        } else {
                            objTabListListener = (TabListListener) context;
                            objTabListListener.OnTabListReceived(
                                    null);
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();

                        objTabListListener = (TabListListener) context;
                        objTabListListener.OnTabListReceived(
                                null);


                    }
                }


            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());

                    objTabListListener = (TabListListener) context;
                    objTabListListener.OnTabListReceived(
                            null);

                }
            });
            // Attached before add, so the queue shuts down after this one request, as in
            // AppListJSONParser.
            Globals.stopWhenFinished(requestQueue);
            requestQueue.add(objectRequest);

        } catch (Exception ex) {
            ex.printStackTrace();
            objTabListListener = (TabListListener) context;
            objTabListListener.OnTabListReceived(
                    null);

        }
    }

    /**
     * tabList is null for network errors, rejected or malformed responses, and setup failures; on
     * success it holds the parsed tab tree.
     */
    public interface TabListListener {
        void OnTabListReceived(ArrayList<TabList> tabList);
    }
}
