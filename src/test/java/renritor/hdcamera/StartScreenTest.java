/*
 * Robolectric tests of SplashActivity, the launcher screen. They cover its list of promoted apps,
 * fetched from SPLASH or read offline from the "splash1_json" preference, along with taps, the
 * back flow through BackActivity and the refetch after a connectivity change. lists waits up to
 * 5000 for a name to appear anywhere in the window's text.
 */
package renritor.hdcamera;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import renritor.hdcamera.activities.BackActivity;
import renritor.hdcamera.activities.SplashActivity;
import renritor.hdcamera.gcm_notification.PreferencesUtils;
import renritor.hdcamera.parser.AppListJSONParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * Server path of the splash app list. The same JSON is stored under splash1_json for the
     * offline test.
     */
    private static final String SPLASH = "renritor/service/app_link/fotolable_splash1/29";

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    private static boolean lists(Activity activity, String name) throws Exception {
        return Start.settle(() -> Start.screen(activity.getWindow().getDecorView()).contains(name), 5000);
    }

    @Test
    public void launcherListsTheServedSplashAppsAndCachesThem() throws Exception {
        Activity activity = Start.launch();
        assertTrue(activity instanceof SplashActivity);
        assertTrue(lists(activity, "Pocket Stickers"));
        // The rows follow the served order, starting with Sky Photo Frames and then Quick Collage
        // Maker.
        assertTrue(Start.screen(activity.findViewById(R.id.rvAppList)).startsWith("Sky Photo Frames\nQuick Collage Maker\n"));
        // A successful fetch stores the raw JSON under splash1_json; a name from the list proves
        // that it did.
        assertTrue(PreferencesUtils.getInstance(activity).getPrefString("splash1_json").contains("Neon Sketch Pad"));
    }

    @Test
    public void offlineTheListComesFromTheCache() throws Exception {
        AppState.online(false);
        AppState.cache("splash1_json", AppState.served(SPLASH));
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        assertTrue(Start.screen(activity.findViewById(R.id.rvAppList)).contains("Quick Collage Maker"));
    }

    @Test
    public void offlineAnEmptyOrBrokenCacheShowsNoList() throws Exception {
        AppState.online(false);
        // No value, empty text, invalid JSON and a valid object without an app list must each
        // leave the list GONE instead of failing.
        for (String cached : new String[]{null, "", "{not json", "{\"privacy_link\":\"p\",\"ac_link\":\"a\"}"}) {
            AppState.cache("splash1_json", cached);
            SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
            assertEquals(View.GONE, activity.findViewById(R.id.rvAppList).getVisibility());
        }
    }

    @Test
    public void aParsedAppMissingAKeyNullsTheList() throws Exception {
        // An entry missing any other expected key makes the parser return null rather than a
        // partial list.
        assertNull(new AppListJSONParser().SetAppListPropertiesFromJSONArray(
                new JSONArray("[{\"application_name\":\"a\",\"application_link\":\"b\"}]")));
    }

    @Test
    public void aTapOnAnAppViewsItsLink() throws Exception {
        Activity activity = Start.launch();
        assertTrue(lists(activity, "Sky Photo Frames"));
        RecyclerView list = activity.findViewById(R.id.rvAppList);
        // Tapping the second row's card opens an ACTION_VIEW intent on that app's market link.
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("market://details?id=example.quick.collage"), opened.getData());
    }

    @Test
    public void backOpensTheExitGridAndAConfirmedExitEndsTheApp() throws Exception {
        AppState.online(false);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.onBackPressed();
        // Back starts BackActivity for a result. RESULT_CANCELED keeps the splash screen open,
        // while RESULT_OK finishes it.
        Intent exit = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(BackActivity.class.getName(), exit.getComponent().getClassName());
        shadowOf(splash).receiveResult(exit, Activity.RESULT_CANCELED, null);
        assertFalse(splash.isFinishing());
        shadowOf(splash).receiveResult(exit, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aConnectivityChangeMakesTheScreenFetchAgain() throws Exception {
        AppState.online(false);
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        // Offline with an empty cache, the list starts hidden. The broadcast then has to fetch the
        // list, show it and store it.
        assertEquals(View.GONE, activity.findViewById(R.id.rvAppList).getVisibility());
        AppState.online(true);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(lists(activity, "Neon Sketch Pad"));
        assertNotNull(PreferencesUtils.getInstance(activity).getPrefString("splash1_json"));
    }
}
