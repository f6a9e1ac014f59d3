/*
 * Stand-in for Google Play services' GCM client (com.google.android.gms:play-services-gcm), which
 * no package registry here serves. It holds only the two members the app calls.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    /**
     * Ignores the context, unlike the real client, which keeps it.
     */
    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * The type that the host put in the "message_type" extra; an ordinary message has none and is
     * of type "gcm".
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? "gcm" : type;
    }
}
