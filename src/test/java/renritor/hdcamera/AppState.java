/*
 * Puts the app's statics back to their start values before each test, since Globals,
 * SplashActivity.adCount, the notification id and the PreferencesUtils singleton would otherwise
 * carry over from one test to the next. It also sets the network state the app sees and reads or
 * caches the JSON bodies the tests feed in.
 */
package renritor.hdcamera;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import renritor.hdcamera.activities.SplashActivity;
import renritor.hdcamera.gcm_notification.GCMNotificationIntentService;
import renritor.hdcamera.gcm_notification.PreferencesUtils;
import renritor.hdcamera.global.Globals;

import static org.robolectric.Shadows.shadowOf;

/** The process-wide state that a device clears by ending the process, cleared between tests. */
final class AppState {

    static void reset() throws Exception {
        Globals.exitAppLists = new ArrayList<>();
        Globals.exitTabLists = new ArrayList<>();
        Globals.splashAppLists = new ArrayList<>();
        Globals.customAdMasters = new ArrayList<>();
        Globals.status = null;
        Globals.ad_icon = null;
        SplashActivity.adCount = 0;
        GCMNotificationIntentService.NOTIFICATION_ID = 1;
        // instance is private and has no reset method, so reflection clears it; the next
        // getInstance then builds a new wrapper over the current test's application.
        Field instance = PreferencesUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Also resets the three service URLs, so every test starts against AppServiceStandIn.BASE.
        Start.useStandIn();
    }

    static void online(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline is modelled as no active network at all, that is, a null NetworkInfo.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** A file that the stand-in service serves, as the app would have cached it. */
    static String served(String path) throws Exception {
        // The path is relative to the working directory, so tests must run from a directory that
        // contains stubs/appservice.
        return new String(Files.readAllBytes(Paths.get("stubs/appservice", path)), StandardCharsets.UTF_8);
    }

    static void cache(String key, String json) {
        // Writes through the same singleton the app reads, so a key cached here is what the app
        // finds offline.
        PreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setPrefString(key, json);
    }
}
