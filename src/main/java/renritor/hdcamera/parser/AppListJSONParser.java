/*
 * Fetches a list of apps from the service and hands it to the calling screen. SelectAllApps
 * requests strURL + "/" + apiCall + "/" + APP_ID on a single-use Volley queue. On a response it
 * caches the raw JSON in preferences, copies the privacy and account links into Globals, turns the
 * "data" array into AppList objects, and calls OnAppListReceived on the context. Every failure
 * path calls the same listener with null, whether the cause is a network error, bad JSON or a
 * setup exception, so the context must implement AppListListener.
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
import renritor.hdcamera.model.AppList;

public class AppListJSONParser {


    private PreferencesUtils pref;

    AppListListener objAppListListener;

    /**
     * Turns each array element into an AppList from its three required string keys. If any element
     * lacks one or is not an object, the whole result is null rather than partial. For example,
     * three elements with the second missing "icon_link" give null, while an empty array gives an
     * empty list.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray response) {
        ArrayList<AppList> lstAppMasters = new ArrayList<AppList>();
        try {

            for (int i = 0; i < response.length(); i++) {

                AppList objAppl = new AppList();

                objAppl.setApplication_name(response.getJSONObject(i).getString("application_name"));
                objAppl.setApplication_link(response.getJSONObject(i).getString("application_link"));
                objAppl.setIcon_link(response.getJSONObject(i).getString("icon_link"));

                lstAppMasters.add(objAppl);
            }

        } catch (Exception ex) {
            lstAppMasters = null;
        }
        return lstAppMasters;
    }


    public void SelectAllApps(final Context context, String apiCall, final boolean isExit) {
        pref = PreferencesUtils.getInstance(context);
        try {

            RequestQueue requestQueue;

            requestQueue = Volley.newRequestQueue(context);

            // With apiCall "apps" this yields strURL + "/apps/29".
            String url = Globals.strURL + "/" + apiCall + "/" + Globals.APP_ID;

            Log.e("url", " " + url);
            final JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET,
                    url,
                    new JSONObject(), new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {

                        Log.e("response", jsonObject.toString());

                        if (jsonObject != null) {

                            // isExit picks the preferences key, so exit and splash responses are
                            // cached separately. The raw text is stored before any field is read,
                            // so it is kept even when parsing below fails.
                            if (isExit) {
                                pref.setPrefString("exit_json", jsonObject.toString());
                            } else {
                                pref.setPrefString("splash1_json", jsonObject.toString());
                            }

                            // getString throws when a key is missing, which jumps to the catch and
                            // reports null. By then privacyPolicy may already be updated while
                            // accountLink is not.
                            Globals.privacyPolicy = jsonObject.getString("privacy_link");
                            Globals.accountLink = jsonObject.getString("ac_link");

                            JSONArray jArrayResult = jsonObject.getJSONArray("data");

                            if (jArrayResult != null) {
                                objAppListListener = (AppListListener) context;
                                objAppListListener.OnAppListReceived(
                                        SetAppListPropertiesFromJSONArray(jArrayResult), isExit);
                            }
                        } else {
                            objAppListListener = (AppListListener) context;
                            objAppListListener.OnAppListReceived(
                                    null, isExit);
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();

                        objAppListListener = (AppListListener) context;
                        objAppListListener.OnAppListReceived(
                                null, isExit);


                    }
                }


            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());

                    objAppListListener = (AppListListener) context;
                    objAppListListener.OnAppListReceived(
                            null, isExit);

                }
            });
            // Registered before add, so the stop listener is already attached however fast the
            // request completes.
            Globals.stopWhenFinished(requestQueue);
            requestQueue.add(objectRequest);

        } catch (Exception ex) {
            // Reached when setup itself throws. The listener is then called with null
            // synchronously, before SelectAllApps returns.
            ex.printStackTrace();
            objAppListListener = (AppListListener) context;
            objAppListListener.OnAppListReceived(
                    null, isExit);

        }
    }

    /**
     * Receives null on any failure and an empty list when "data" is an empty array, so callers can
     * tell the two apart.
     */
    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> objAppList, boolean isExit);
    }
}
