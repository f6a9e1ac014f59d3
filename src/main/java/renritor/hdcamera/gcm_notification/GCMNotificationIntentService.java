/*
 * Receives push message extras and acts on their "type" value: "0" posts a custom notification
 * that opens a store link, "1" posts an expandable notification and also opens a dialog activity,
 * and "2" fetches an ad list from the server. onHandleIntent hands the extras to handleMessage and
 * then releases the wakeful intent. Both notification paths draw IDs from one static counter that
 * cycles through 1 to 20. The ad path fills the shared Globals.customAdMasters list, downloads
 * each banner bitmap into that list by index, and starts ChatHeadService when overlays are
 * allowed.
 */
package renritor.hdcamera.gcm_notification;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import renritor.hdcamera.R;
import renritor.hdcamera.activities.DailogActivity;
import renritor.hdcamera.global.Globals;
import renritor.hdcamera.global.InputStreamVolleyRequest;
import renritor.hdcamera.model.CustomAdMaster;
import renritor.hdcamera.service.ChatHeadService;

public class GCMNotificationIntentService extends IntentService {
    public static final String TAG = "GCMIntentService";

    /**
     * ID for the next notify call. It starts at 1 and returns to 1 after 20 has been used, so IDs
     * stay within 1 to 20. Because it is static, the value carries over between messages for as
     * long as the process lives.
     */
    public static int NOTIFICATION_ID = 1;
    public static int REQUESTCODE = 111222;
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;
    /**
     * Holds the most recent banner request. Each downloadImage call overwrites it, so it only ever
     * refers to the last request made.
     */
    private InputStreamVolleyRequest inputStreamVolleyRequest;
    private NotificationManager notificationManager;

    /**
     * The name given here labels the IntentService worker thread. onHandleIntent runs on that
     * thread, which is why the blocking bitmap downloads in handleMessage can run there.
     */
    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }



    @Override
    @SuppressLint("LongLogTag")

    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        gcm.getMessageType(intent);

        // A message with an empty bundle is not handled, but the wake lock is still released
        // below.
        if (!extras.isEmpty()) {
            handleMessage(getApplicationContext(), extras);
            Log.i(TAG, "Received: " + extras.toString());
        }
        // Runs whether or not the message was handled, releasing the wake lock the receiver held
        // while starting this service.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Dispatches on the string extra "type". A missing key or any value other than "0", "1" or "2"
     * does nothing.
     */
    private void handleMessage(Context mContext, Bundle data) {
        Log.i("hardy", "handleMessage: " + " DEVICE_ID" + data);
        if (data.getString("type") != null && data.getString("type").equals("0")) {

            // Unless all three keys are present, no notification is posted. "message" is not
            // checked, so the text view may be set to null.
            if (data.getString("play_link") != null && data.getString("icon") != null && data.getString("app_name") != null) {
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
                try {
                    // getBitmapFromURL blocks on the network and returns null on an I/O failure,
                    // in which case the left image is set to null.
                    Bitmap bitmap = getBitmapFromURL(data.getString("icon"));
                    remoteViews.setImageViewBitmap(R.id.imagenotileft, bitmap);
                    // A non-empty "send_icon" URL replaces the default download drawable on the
                    // right.
                    if (data.getString("send_icon") != null && !data.getString("send_icon").equals("")) {
                        Bitmap bitmapDownload = getBitmapFromURL(data.getString("send_icon"));
                        remoteViews.setImageViewBitmap(R.id.imagenotiright, bitmapDownload);
                    } else {
                        remoteViews.setImageViewResource(R.id.imagenotiright, R.drawable.download);
                    }
                    remoteViews.setTextViewText(R.id.title, data.getString("app_name"));
                    remoteViews.setTextViewText(R.id.text, data.getString("message"));
                    // When a tagline is given, it takes the place of the message text. Otherwise
                    // the message text is shown and the tagline view is hidden.
                    if (data.getString("icon_title") != null && !data.getString("icon_title").equals("")) {
                        remoteViews.setViewVisibility(R.id.iconTitle, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.text, View.GONE);
                        remoteViews.setTextViewText(R.id.iconTitle, data.getString("icon_title"));
                    } else {
                        remoteViews.setViewVisibility(R.id.iconTitle, View.GONE);
                        remoteViews.setViewVisibility(R.id.text, View.VISIBLE);
                    }
                    Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    String url = data.getString("play_link");
                    Intent gotoIntent = new Intent(Intent.ACTION_VIEW);
                    // Tapping the notification opens play_link in whichever app handles
                    // ACTION_VIEW for that URI.
                    gotoIntent.setData(Uri.parse(url));

                    PendingIntent pIntent = PendingIntent.getActivity(this, 0, gotoIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    // The vibration pattern alternates off and on times in milliseconds: wait 100,
                    // vibrate 250, wait 100, vibrate 250.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                            .setSound(sound)
                            .setVibrate(new long[]{100, 250, 100, 250})
                            .setSmallIcon(R.drawable.notification_icon)
                            .setTicker(data.getString("app_name"))
                            .setAutoCancel(true)
                            .setContentIntent(pIntent)
                            .setContent(remoteViews);

                    NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    Log.e("random", " " + NOTIFICATION_ID);
                    notificationmanager.notify(NOTIFICATION_ID, builder.build());

                    // Worked example: after a notification is posted with ID 20, the counter
                    // resets to 1. The twenty-first notification then replaces the first one if it
                    // is still shown.
                    if (NOTIFICATION_ID != 20) {
                        NOTIFICATION_ID++;
                    } else {
                        NOTIFICATION_ID = 1;

                    }

                } catch (Throwable e) {
                    // Any failure here, including errors from bitmap decoding, drops this
                    // notification after printing the trace, and the method returns normally.
                    e.printStackTrace();
                }

            }

        } else if (data.getString("type") != null && data.getString("type").equals("1")) {
            // Type "1" also requires "is_update" and "icon_title". An empty "icon_title" still
            // passes this check and is handled by the visibility branches below.
            if (data.getString("is_update") != null&&data.getString("play_link") != null && data.getString("icon") != null && data.getString("app_name") != null && data.getString("icon_title") != null) {
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
                // This expanded layout is used when the user expands the notification. It receives
                // its own icon, title, text and action label.
                RemoteViews bigRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_big_layout);
                try {
                    Bitmap bitmap = getBitmapFromURL(data.getString("icon"));
                    remoteViews.setImageViewBitmap(R.id.imagenotileft, bitmap);
                    if (data.getString("send_icon") != null && !data.getString("send_icon").equals("")) {
                        Bitmap bitmapDownload = getBitmapFromURL(data.getString("send_icon"));
                        remoteViews.setImageViewBitmap(R.id.imagenotiright, bitmapDownload);
                    } else {
                        remoteViews.setImageViewResource(R.id.imagenotiright, R.drawable.download);
                    }
                    remoteViews.setTextViewText(R.id.title, data.getString("app_name"));
                    remoteViews.setTextViewText(R.id.text, data.getString("message"));
                    if (data.getString("icon_title") != null && !data.getString("icon_title").equals("")) {
                        remoteViews.setViewVisibility(R.id.iconTitle, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.text, View.GONE);
                        remoteViews.setTextViewText(R.id.iconTitle, data.getString("icon_title"));
                    } else {
                        remoteViews.setViewVisibility(R.id.iconTitle, View.GONE);
                        remoteViews.setViewVisibility(R.id.text, View.VISIBLE);
                    }
                    Bitmap bitmapbig = getBitmapFromURL(data.getString("icon"));
                    bigRemoteViews.setImageViewBitmap(R.id.imagenotileft, bitmapbig);
                    bigRemoteViews.setTextViewText(R.id.title, data.getString("app_name"));
                    bigRemoteViews.setTextViewText(R.id.text, data.getString("message"));
                    if (data.getString("icon_title") != null && !data.getString("icon_title").equals("")) {
                        bigRemoteViews.setViewVisibility(R.id.iconTitle, View.VISIBLE);
                        bigRemoteViews.setTextViewText(R.id.iconTitle, data.getString("icon_title"));
                    } else {
                        bigRemoteViews.setViewVisibility(R.id.iconTitle, View.GONE);
                    }
                    // Only the exact value "update" selects the update label and the upload
                    // drawable. Any other value shows the download label and drawable.
                    if (data.getString("is_update").equals("update")) {
                    bigRemoteViews.setTextViewText(R.id.txtUpdate,"Update This App");
                        bigRemoteViews.setImageViewResource(R.id.imagenotiright,R.drawable.upload);

                    }else
                    {
                        bigRemoteViews.setTextViewText(R.id.txtUpdate,"Download This App");
                        bigRemoteViews.setImageViewResource(R.id.imagenotiright,R.drawable.download);

                    }
                    Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    String url = data.getString("play_link");
                    Intent gotoIntent = new Intent(Intent.ACTION_VIEW);
                    gotoIntent.setData(Uri.parse(url));

                    PendingIntent pIntent = PendingIntent.getActivity(this, 0, gotoIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    // The collapsed view stays remoteViews, and bigRemoteViews is supplied as the
                    // expanded view. PRIORITY_MAX asks the system to rank this notification above
                    // the type "0" ones.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                            .setSound(sound)
                            .setVibrate(new long[]{100, 250, 100, 250})
                            .setSmallIcon(R.drawable.notification_icon)
                            .setTicker(data.getString("app_name"))
                            .setAutoCancel(true)
                            .setContentIntent(pIntent).setPriority(Notification.PRIORITY_MAX)
                            .setContent(remoteViews).setCustomBigContentView(bigRemoteViews);

                    NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    Log.e("random", " " + NOTIFICATION_ID);
                    notificationmanager.notify(NOTIFICATION_ID, builder.build());

                    if (NOTIFICATION_ID != 20) {
                        NOTIFICATION_ID++;
                    } else {
                        NOTIFICATION_ID = 1;

                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // This sits outside the try block, so the dialog activity opens even when building
                // or posting the notification failed.
                Intent intent = new Intent(this, DailogActivity.class);
                intent.putExtra("app_name", data.getString("app_name"));
                // The activity receives these values under keys that differ from the push keys:
                // "update", "tagLine", "icon_link" and "app_link".
                intent.putExtra("update", data.getString("is_update"));
                intent.putExtra("tagLine", data.getString("icon_title"));
                intent.putExtra("message", data.getString("message"));
                intent.putExtra("icon_link", data.getString("icon"));
                intent.putExtra("app_link", data.getString("play_link"));
                // FLAG_ACTIVITY_NEW_TASK is required because a service has no activity task to
                // launch into.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        } else if (data.getString("type") != null && data.getString("type").equals("2")) {
            // The service itself is passed as the context. The request is queued asynchronously,
            // so its callbacks can run after onHandleIntent has returned.
            customInterstitialAdDialog(this);

        }


    }
        /**
         * Requests this app's ad list from Globals.strURL plus "/ads/" plus Globals.APP_ID. On a
         * "true" status, it fills the shared list only if the list is empty and starts one banner
         * download per entry. It then starts ChatHeadService if drawing over other apps is
         * permitted. Request failures are only logged.
         */
        public void customInterstitialAdDialog(final Context context) {
            try {
                RequestQueue queue = Volley.newRequestQueue(context);

                    String url = Globals.strURL + "/ads/" + Globals.APP_ID;
                    Log.e("url", " " + url);

                    // This is a GET with an empty JSON object as its body. Volley parses the reply
                    // as a JSONObject and delivers it to onResponse on the main thread.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        Log.e("reponse", response.toString());

                                        // The status is stored globally before it is tested, so
                                        // other code sees it even when it is not "true". A missing
                                        // "status" key throws and lands in the catch below.
                                        Globals.status = response.getString("status");
                                        if (Globals.status != null && Globals.status.equals("true")) {
                                            // The list is filled only once per process. Later type
                                            // "2" messages reuse the cached ads and skip the
                                            // banner downloads, but they can still start the chat
                                            // head.
                                            if (Globals.customAdMasters.size() <= 0) {
                                                JSONArray jArray = response.getJSONArray("data");
                                                Globals.customAdMasters.clear();

                                                // Each data item can add up to six entries
                                                // (ads_link/banner and ads_link1..5/banner1..5). A
                                                // pair is skipped when either value is empty or the
                                                // link contains this app's package name. A missing
                                                // link or banner key counts as empty.
                                                for (int i = 0; i < jArray.length(); i++) {
                                                    if (!jArray.getJSONObject(i).optString("ads_link").equals("") && !jArray.getJSONObject(i).optString("banner").equals("") && !(jArray.getJSONObject(i).optString("ads_link").contains(getPackageName()))) {
                                                        CustomAdMaster objCustomAdMaster = new CustomAdMaster();
                                                        objCustomAdMaster.setAds_link(jArray.getJSONObject(i).getString("ads_link"));
                                                        // Only the first pair carries a name. If "ads_name"
                                                        // is missing, getString throws and the outer catch
                                                        // abandons the rest of the loop, keeping whatever
                                                        // was added so far.
                                                        objCustomAdMaster.setAds_name(jArray.getJSONObject(i).getString("ads_name"));
                                                        // Each banner value is appended to the
                                                        // Globals.showbannerads prefix to form the download
                                                        // URL.
                                                        objCustomAdMaster.setAd_banner(Globals.showbannerads + jArray.getJSONObject(i).getString("banner"));
                                                        Globals.customAdMasters.add(objCustomAdMaster);
                                                    }

                                                    if (!jArray.getJSONObject(i).optString("ads_link1").equals("") && !jArray.getJSONObject(i).optString("banner1").equals("") && !(jArray.getJSONObject(i).optString("ads_link1").contains(getPackageName()))) {
                                                        CustomAdMaster objCustomAdMaster = new CustomAdMaster();
                                                        objCustomAdMaster.setAds_link(jArray.getJSONObject(i).getString("ads_link1"));
                                                        objCustomAdMaster.setAd_banner(Globals.showbannerads + jArray.getJSONObject(i).getString("banner1"));
                                                        Globals.customAdMasters.add(objCustomAdMaster);
                                                    }
                                                    if (!jArray.getJSONObject(i).optString("ads_link2").equals("") && !jArray.getJSONObject(i).optString("banner2").equals("") && !(jArray.getJSONObject(i).optString("ads_link2").contains(getPackageName()))) {
                                                        CustomAdMaster objCustomAdMaster = new CustomAdMaster();
                                                        objCustomAdMaster.setAds_link(jArray.getJSONObject(i).getString("ads_link2"));
                                                        objCustomAdMaster.setAd_banner(Globals.showbannerads + jArray.getJSONObject(i).getString("banner2"));
                                                        Globals.customAdMasters.add(objCustomAdMaster);
                                                    }
                                                    if (!jArray.getJSONObject(i).optString("ads_link3").equals("") && !jArray.getJSONObject(i).optString("banner3").equals("") && !(jArray.getJSONObject(i).optString("ads_link3").contains(getPackageName()))) {
                                                        CustomAdMaster objCustomAdMaster = new CustomAdMaster();
                                                        objCustomAdMaster.setAds_link(jArray.getJSONObject(i).getString("ads_link3"));
                                                        objCustomAdMaster.setAd_banner(Globals.showbannerads + jArray.getJSONObject(i).getString("banner3"));
                                                        Globals.customAdMasters.add(objCustomAdMaster);
                                                    }
                                                    if (!jArray.getJSONObject(i).optString("ads_link4").equals("") && !jArray.getJSONObject(i).optString("banner4").equals("") && !(jArray.getJSONObject(i).optString("ads_link4").contains(getPackageName()))) {
                                                        CustomAdMaster objCustomAdMaster = new CustomAdMaster();
                                                        objCustomAdMaster.setAds_link(jArray.getJSONObject(i).getString("ads_link4"));
                                                        objCustomAdMaster.setAd_banner(Globals.showbannerads + jArray.getJSONObject(i).getString("banner4"));
                                                        Globals.customAdMasters.add(objCustomAdMaster);
                                                    }
                                                    if (!jArray.getJSONObject(i).optString("ads_link5").equals("") && !jArray.getJSONObject(i).optString("banner5").equals("") && !(jArray.getJSONObject(i).optString("ads_link5").contains(getPackageName()))) {
                                                        CustomAdMaster objCustomAdMaster = new CustomAdMaster();
                                                        objCustomAdMaster.setAds_link(jArray.getJSONObject(i).getString("ads_link5"));
                                                        objCustomAdMaster.setAd_banner(Globals.showbannerads + jArray.getJSONObject(i).getString("banner5"));
                                                        Globals.customAdMasters.add(objCustomAdMaster);
                                                    }
                                                    // Each item with a non-null "ad_icon" overwrites
                                                    // Globals.ad_icon, so the last such item in the
                                                    // array wins.
                                                    if (!jArray.getJSONObject(i).isNull("ad_icon")) {
                                                        Globals.ad_icon = Globals.showbannerads + jArray.getJSONObject(i).getString("ad_icon");
                                                    }

                                                }

                                                if (Globals.customAdMasters != null && Globals.customAdMasters.size() > 0) {
                                                    // Index i is handed to each download so its callback
                                                    // writes to the same list position. This depends on
                                                    // the list keeping its order until the downloads
                                                    // finish.
                                                    for (int i = 0; i < Globals.customAdMasters.size(); i++) {
                                                        downloadImage(Globals.customAdMasters.get(i).getAd_banner(), i);
                                                    }
                                                }

                                            }

                                            if (Globals.status != null && Globals.status.equals("true")) {
                                                // Below Android M, overlays need no runtime grant,
                                                // so the chat head always starts. From M on, it
                                                // starts only if the user has allowed drawing over
                                                // other apps.
                                                if (canDrawOverlays(context)) {

                                                    Intent intent = new Intent(GCMNotificationIntentService.this, ChatHeadService.class);
                                                    startService(intent);


                                                }
                                            }

                                        }
                                    } catch (Exception e) {
                                        // A JSON error anywhere above ends the handling here,
                                        // after printing the trace. Entries already added stay in
                                        // the shared list.
                                        e.printStackTrace();
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Error", "Error: " + error.getMessage());
                        }
                    });

                    Globals.stopWhenFinished(queue);
                    queue.add(jsonObjectRequest);
                }

             catch (Exception e) {
                e.printStackTrace();
            }


        }

    /**
     * Returns true on API levels below 23. From 23 on, it defers to Settings.canDrawOverlays for
     * the given context.
     */
    public boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? true : Settings.canDrawOverlays(context);
    }

    /**
     * Downloads one banner and stores its bitmap on the ad at position. A new request queue is
     * created for each call and stopped when its request finishes.
     */
    private void downloadImage(String url, final int position) {
        // HurlStack makes this queue send its request through HttpURLConnection.
        RequestQueue queue = Volley.newRequestQueue(this, new HurlStack());
        inputStreamVolleyRequest = new InputStreamVolleyRequest(Request.Method.GET, url,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        // A null body leaves the ad's bitmap unset.
                        if (response != null) {
                            // convert byte array to bitmap
                            try {
                                // decodeByteArray returns null for bytes it cannot decode, and
                                // that null is stored as is. If the position no longer exists in
                                // the shared list, get throws and the catch logs it.
                                Globals.customAdMasters.get(position).setAds_Bitmap(BitmapFactory.decodeByteArray(response, 0, response.length));
                            } catch (Exception e) {
                                Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE" + e.getMessage());
                                e.printStackTrace();
                            }

                        }
                    }
                } ,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no response arrived, such as on a timeout, so the
                // logged code then reads null.
                Log.e("Tag", "Volley error: " + error.getMessage() + ", code: " + error
                        .networkResponse);
            }
        },null);
        Globals.stopWhenFinished(queue);
        queue.add(inputStreamVolleyRequest);
    }
    /**
     * Blocking download of an image that returns null on any I/O failure. Callers in this class
     * run it on the IntentService worker thread.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        Bitmap myBitmap = null;
        try {
            // A null or malformed URL string throws MalformedURLException, an IOException, so it
            // is caught below and null is returned.
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.
                    openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            BitmapFactory.decodeStream(input);
            input.close();
            InputStream inputstream = url.openConnection().getInputStream();
            // A body that is not a decodable image yields null here without throwing.
            myBitmap = BitmapFactory.decodeStream(inputstream);
            inputstream.close();

        } catch (IOException e) {
            Log.i("hardy", "getBitmapFromURL: "+e);
            e.printStackTrace();
        }
        return myBitmap;
    }

}
