/*
 * Passes each broadcast it receives on to setNetworkdetail of the activity given to its
 * constructor, when that activity is a SplashActivity, BackActivity or ExitActivity. With any
 * other context, or none, the broadcast is ignored.
 */
package renritor.hdcamera.global;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import renritor.hdcamera.activities.BackActivity;
import renritor.hdcamera.activities.ExitActivity;
import renritor.hdcamera.activities.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    Context context;

    /**
     * Leaves context null, so instanceof fails in onReceive and nothing happens.
     */
    public NetworkChangeReceiver() {

    }

    public NetworkChangeReceiver(Context context) {
        super();

        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Uses the context saved at construction, not the one the broadcast delivers.
        if (this.context instanceof SplashActivity) {
            ((SplashActivity) this.context).setNetworkdetail();
        }
        else if (this.context instanceof BackActivity) {
            ((BackActivity) this.context).setNetworkdetail();
        }
        else if (this.context instanceof ExitActivity) {
            ((ExitActivity) this.context).setNetworkdetail();
        }

    }
}
