/*
 * Shows an exit screen: a full-screen page with Yes and No buttons above a three-column grid of
 * other apps, plus a full-screen banner dialog when ads are enabled. The grid is filled from the
 * first source that has data: the list already held in Globals.exitAppLists, a network request
 * whose result comes back through OnAppListReceived, or, when offline, the JSON saved under the
 * "exit_json" preference. setNetworkdetail repeats that same choice on demand. A
 * NetworkChangeReceiver is registered in onResume and unregistered in onPause. The shared
 * SplashActivity.adCount picks which Globals.customAdMasters entry the banner shows, and it moves
 * on when the dialog closes.
 */
package renritor.hdcamera.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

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
 * Implements AppListListener so the parser, which is handed this activity in RequestAppList, can
 * deliver the fetched list to OnAppListReceived.
 */
public class BackActivity extends AppCompatActivity implements AppListJSONParser.AppListListener{

    RecyclerView rvAppList;
    GridLayoutManager gridLayoutManager;
    AppListAdapter objAppListAdapter;
    AppListJSONParser objAppListJSONParser;
    LinearLayout yes, no;
    private AlertDialog alertDialog;
    private PreferencesUtils pref;
    private BroadcastReceiver mNetworkBroadcastReceiver;
    private boolean isAlreadyCall = false;
    private int totalHours;
    ImageView set_banner;
    TextView btnRate;
    ImageView ic_close;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws;
        // together with the fullscreen flag this hides both the title and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_back);
        objAppListJSONParser = new AppListJSONParser();
        pref = PreferencesUtils.getInstance(BackActivity.this);
        no = (LinearLayout) findViewById(R.id.no);
        yes = (LinearLayout) findViewById(R.id.yes);

        rvAppList = (RecyclerView) findViewById(R.id.rvAppList);
        rvAppList.setHasFixedSize(true);
        // The grid stays hidden until SetRecyclerView receives a list, so a failed or empty load
        // leaves only the Yes/No buttons.
        rvAppList.setVisibility(View.GONE);
        // Three columns; the manager is attached in SetRecyclerView, not here.
        gridLayoutManager = new GridLayoutManager(this, 3);


        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK lets the caller tell a confirmed exit from "No".
                setResult(RESULT_OK);
                finish();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
                finish();
            }
        });



        // The cached global list wins; the network is tried only when it is empty, and the saved
        // JSON only when there is also no connection.
        if (Globals.exitAppLists.size() > 0) {
            SetRecyclerView(Globals.exitAppLists);
        } else if (Globals.CheckNet(this)) {
            RequestAppList();
        } else {
            // An empty or missing preference string is skipped by showMoreApps, so the grid simply
            // stays hidden.
            showMoreApps(pref.getPrefString("exit_json"));
        }


        // The banner needs a connection, a status string that is exactly "true", at least one ad
        // and a non-empty banner URL for the current adCount.
        if (Globals.CheckNet(this) && null!=Globals.status && Globals.status.matches("true")) {
            if(null!=Globals.customAdMasters && Globals.customAdMasters.size()>0) {
                if(!Globals.customAdMasters.get(SplashActivity.adCount).getAd_banner().matches("")) {
                    setLayoutForAd();
                }
            }
        }
    }

    private void setLayoutForAd()
    {

        final Dialog dialog=new  Dialog(BackActivity.this, android.R.style.Theme_Translucent);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_ad);
        // This runs after setContentView so the window layout applies to the inflated dialog. The
        // dialog is sized to the whole display in pixels.
        dialog.getWindow().setLayout(metrics.widthPixels, metrics.heightPixels);
        // A tap outside also dismisses, which runs the dismiss listener below and moves on to the
        // next ad.
        dialog.setCanceledOnTouchOutside(true);
        set_banner = (ImageView) dialog.findViewById(R.id.set_banner);
        // A bitmap that was already loaded is shown directly; otherwise Glide fetches the banner
        // URL into the view.
        if(Globals.customAdMasters.get(SplashActivity.adCount).getAds_Bitmap()!=null){
            set_banner.setImageBitmap(Globals.customAdMasters.get(SplashActivity.adCount).getAds_Bitmap());
        }else {
            Glide.with(getApplicationContext()).load(Globals.customAdMasters.get(SplashActivity.adCount).getAd_banner()).into(set_banner);
        }
        set_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is read before dismiss(), because the dismiss listener changes adCount
                // and the link would then belong to the next ad.
                gotoStore(Globals.customAdMasters.get(SplashActivity.adCount).getAds_link());
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Cycles through the ads: with 3 ads adCount goes 0, 1, 2, then back to 0; with a
                // single ad it is at the last index already and stays 0.
                if(SplashActivity.adCount==Globals.customAdMasters.size()-1) {
                    SplashActivity.adCount=0;
                }else if(Globals.customAdMasters.size()>1){
                    SplashActivity.adCount++;
                }
            }
        });
        // The same status and banner checks as in onCreate are made again right before showing.
        if(Globals.status.matches("true") ) {
            if (!Globals.customAdMasters.get(SplashActivity.adCount).getAd_banner().matches("")) {
                dialog.show();
                Log.i("vvbb", "setLayoutForAd: dialog show");
            }
        }
    }


    public  void gotoStore(String ads_link)
    {

        // The link opens in whatever app handles it; when no app can, a toast appears instead of a
        // crash.
        Uri uri = Uri.parse(ads_link);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri );
        try {
            startActivity(myAppLinkToMarket);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Expects an object holding "privacy_link", "ac_link" and a "data" array; a missing key throws
     * JSONException, which is caught and leaves the grid hidden.
     */
    private void showMoreApps(String strResponse) {
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(strResponse);
                Globals.privacyPolicy = jsonObject.getString("privacy_link");
                Globals.accountLink = jsonObject.getString("ac_link");
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null) {
                    Globals.exitAppLists = new ArrayList<>();
                    ArrayList<AppList> appMasters = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray);
                    // When parsing yields no apps, Globals.exitAppLists stays as the new empty
                    // list and no grid is shown.
                    if (appMasters != null && appMasters.size() > 0) {
                        for (int d = 0; d < jsonArray.length(); d++) {
                            Globals.exitAppLists.add(appMasters.get(d));
                        }
                        SetRecyclerView(Globals.exitAppLists);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Every call site passes Globals.exitAppLists; a new adapter is built on each call, replacing
     * any previous one.
     */
    private void SetRecyclerView(ArrayList<AppList> lstAppLists) {
        rvAppList.setVisibility(View.VISIBLE);
        objAppListAdapter = new AppListAdapter(BackActivity.this, lstAppLists, 1);
        rvAppList.setAdapter(objAppListAdapter);
        rvAppList.setLayoutManager(gridLayoutManager);
    }
    private void RequestAppList() {
        objAppListJSONParser.SelectAllApps(this, "app_link/fotolable_exit1", true);
    }
    @Override
    public void OnAppListReceived(ArrayList<AppList> appMasters, boolean isExit) {
        // A null or empty result is ignored, keeping whatever list and grid state was there
        // before.
        if (appMasters != null && appMasters.size() > 0) {
            Globals.exitAppLists = appMasters;
            SetRecyclerView(Globals.exitAppLists);
        }
    }
    /**
     * Runs the same source choice as onCreate: cached list, then network, then saved JSON.
     */
    public void setNetworkdetail() {
        if (Globals.exitAppLists.size() > 0) {
            SetRecyclerView(Globals.exitAppLists);
        } else if (Globals.CheckNet(this)) {
            RequestAppList();
        } else {
            showMoreApps(pref.getPrefString("exit_json"));
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on each resume and paired with the unregister in onPause, so
        // only one registration exists while the screen is in front.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }
    @Override
    public void onBackPressed() {
        // The back key asks for confirmation instead of closing straight away.
        alertForExit();
    }
    private void alertForExit() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BackActivity.this);
        alertDialogBuilder.setMessage("Are you sure to exit?");
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Gives the same result as the Yes button on the page.
                        setResult(RESULT_OK);
                        finish();
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "No" also closes the screen, but without RESULT_OK, so the caller sees it as
                // cancelled.
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


}
