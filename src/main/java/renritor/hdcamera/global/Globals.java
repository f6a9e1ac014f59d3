/*
 * Holds process-wide static state shared between screens. This includes the service addresses and
 * app id that the parsers build request URLs from, values the parsers copy out of responses, an
 * edited bitmap, and lists of exit, splash and custom ad data. It also offers helpers to check
 * connectivity, to check whether a package is installed, and to make a Volley queue shut down
 * after its single request.
 */
package renritor.hdcamera.global;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.ArrayList;

import renritor.hdcamera.model.AppList;
import renritor.hdcamera.model.CustomAdMaster;
import renritor.hdcamera.model.TabList;

public class Globals {


    public static String DEVICE_ID = "DEVICE_ID";

    public static Bitmap finalEditedBitmapImage;

    /**
     * AppListJSONParser appends this as the last path segment, giving URLs of the form strURL +
     * "/" + apiCall + "/29".
     */
    public static String APP_ID = "29";
    public static String strURL = "https://appservice.example/renritor/service";
    /**
     * TabListJSONParser.SelectAllTabs requests this as-is, with no path added.
     */
    public static String strURL1 = "https://appservice.example/exit";


    public static String showbannerads = "https://appservice.example/renritor/images/banner/";

    /**
     * Null until an AppListJSONParser response arrives; it is then taken from the "privacy_link"
     * key, and accountLink from "ac_link".
     */
    public static String privacyPolicy;
    public static String accountLink;

    public static String urlForShareImage;

    public static String ad_icon;

    /**
     * Created empty when the class loads, so readers get an empty list rather than null before
     * anything fills them.
     */
    public static ArrayList<AppList> exitAppLists = new ArrayList<>();
    public static ArrayList<TabList> exitTabLists = new ArrayList<>();
    public static ArrayList<AppList> splashAppLists = new ArrayList<>();
    public static ArrayList<CustomAdMaster> customAdMasters = new ArrayList<>();

    public static String status;


    //check internet connectivity
    public static Boolean CheckNet(Context context) {
        // Returns true only when the active network is connected or connecting and the Wi-Fi or
        // mobile network is also connected or connecting; an active connection of any other type
        // alone gives false.
        Boolean isInternetPresent = false;
        // get Connectivity Manager object to check connection
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        //Check for network connections
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobile != null && mobile.isConnectedOrConnecting()) || (info != null && info.isConnectedOrConnecting()))
            {
                isInternetPresent = true;
            }
        }
        return isInternetPresent;
    }

    /**
     * Asks the package manager for the package's info with no flags and discards the info. Success
     * means the package is installed; NameNotFoundException means it is not.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * For a queue made to serve one request: its threads stop once that request has finished.
     */
    public static void stopWhenFinished(final RequestQueue queue) {
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                queue.stop();
            }
        });
    }

}
