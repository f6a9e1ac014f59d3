/*
 * Shows a three-column grid of promoted apps on the first screen and sends Back to an exit screen.
 * onCreate prepares the grid and calls setNetworkdetail. That method fills the grid from
 * Globals.splashAppLists, from the AppListJSONParser callback OnAppListReceived, or from JSON
 * cached in PreferencesUtils, and every path ends in SetRecyclerView. The grid stays hidden until
 * a list with at least one item arrives. A NetworkChangeReceiver is registered only while the
 * screen is resumed, and the result that BackActivity returns under REQUEST_EXIT decides whether
 * this screen finishes.
 */
package renritor.hdcamera.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renritor.hdcamera.R;
import renritor.hdcamera.adapter.AppListAdapter;
import renritor.hdcamera.gcm_notification.PreferencesUtils;
import renritor.hdcamera.global.Globals;
import renritor.hdcamera.global.NetworkChangeReceiver;
import renritor.hdcamera.model.AppList;
import renritor.hdcamera.parser.AppListJSONParser;

/**
 * Start screen. It shows the splash list of promoted apps; Back opens BackActivity, and a
 * confirmed exit there finishes this screen too.
 */
public class SplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {

    /**
     * Index of the ad shown next, shared by BackActivity, CustomAdActivity and the ad bar.
     */
    public static int adCount = 0;
    /**
     * Request code handed to BackActivity; onActivityResult matches on it, so only a RESULT_OK
     * from that screen ends this one.
     */
    static final int REQUEST_EXIT = 1;

    RecyclerView rvAppList;
    GridLayoutManager gridLayoutManager;
    AppListAdapter objAppListAdapter;
    AppListJSONParser objAppListJSONParser;
    private PreferencesUtils pref;
    private BroadcastReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        objAppListJSONParser = new AppListJSONParser();
        pref = PreferencesUtils.getInstance(SplashActivity.this);

        rvAppList = (RecyclerView) findViewById(R.id.rvAppList);
        rvAppList.setHasFixedSize(true);
        // Hidden until SetRecyclerView runs, so an empty or failed load shows no blank grid.
        rvAppList.setVisibility(View.GONE);
        // Three columns; the manager is attached in SetRecyclerView, not here.
        gridLayoutManager = new GridLayoutManager(this, 3);

        setNetworkdetail();
    }

    /**
     * Rebuilds the list from saved JSON. A null or empty string does nothing.
     */
    private void showMoreApps(String strResponse) {
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                // getString and getJSONArray throw JSONException when "privacy_link", "ac_link" or
                // "data" is missing. A missing "ac_link" still leaves privacy_link already written
                // to Globals, while a missing "data" leaves both links written but sets no list.
                JSONObject jsonObject = new JSONObject(strResponse);
                Globals.privacyPolicy = jsonObject.getString("privacy_link");
                Globals.accountLink = jsonObject.getString("ac_link");
                ArrayList<AppList> appMasters = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonObject.getJSONArray("data"));
                // An empty parsed list leaves Globals.splashAppLists and the grid untouched.
                if (appMasters != null && appMasters.size() > 0) {
                    Globals.splashAppLists = appMasters;
                    SetRecyclerView(Globals.splashAppLists);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void SetRecyclerView(ArrayList<AppList> lstAppLists) {
        rvAppList.setVisibility(View.VISIBLE);
        // A new adapter is built on every call, so a later list replaces the shown one rather than
        // adding to it.
        objAppListAdapter = new AppListAdapter(SplashActivity.this, lstAppLists, 0);
        rvAppList.setAdapter(objAppListAdapter);
        rvAppList.setLayoutManager(gridLayoutManager);
    }

    private void RequestAppList() {
        // This activity is the AppListListener, so the answer comes back later through
        // OnAppListReceived.
        objAppListJSONParser.SelectAllApps(this, "app_link/fotolable_splash1", false);
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> appMasters, boolean isExit) {
        // Same guard as showMoreApps: a null or empty answer leaves the grid as it was. isExit is
        // not read.
        if (appMasters != null && appMasters.size() > 0) {
            Globals.splashAppLists = appMasters;
            SetRecyclerView(Globals.splashAppLists);
        }
    }

    /**
     * The list source is tried in order: the in-memory list, then a network request, then the
     * last JSON saved under "splash1_json".
     */
    public void setNetworkdetail() {
        // Once a list is held in memory, later screens in this process never ask the network
        // again. Globals.splashAppLists must be non-null here.
        if (Globals.splashAppLists.size() > 0) {
            SetRecyclerView(Globals.splashAppLists);
        } else if (Globals.CheckNet(this)) {
            RequestAppList();
        } else {
            // Offline with nothing cached, getPrefString returns null, showMoreApps does nothing,
            // and the grid stays hidden.
            showMoreApps(pref.getPrefString("splash1_json"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is made on each resume and paired with the unregister in onPause, so
        // every resume/pause pair stays balanced.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver from the latest onResume; Android throws
        // IllegalArgumentException for a receiver that was never registered.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this screen directly; the result from BackActivity decides.
        startActivityForResult(new Intent(this, BackActivity.class), REQUEST_EXIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the RESULT_CANCELED from the exit screen's No, keeps this
        // screen open.
        if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK) {
            finish();
        }
    }
}
