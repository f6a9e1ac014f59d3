/*
 * Forwards each received intent to GCMNotificationIntentService by retargeting that same intent at
 * the service, so the service sees the original extras.
 */
package renritor.hdcamera.gcm_notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives push messages and hands each one to GCMNotificationIntentService, holding a wake lock
 * until the service calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(),
                GCMNotificationIntentService.class.getName());
        startWakefulService(context, intent.setComponent(comp));
        // Reports RESULT_OK back to the sender of an ordered broadcast; the service start above
        // does not depend on it.
        setResultCode(Activity.RESULT_OK);
    }
}
