/*
 * Checks BackActivity, the exit screen: its three-column grid filled from the network, from
 * Globals.exitAppLists or from the "exit_json" cache, its Yes and No buttons, and the confirm
 * dialog that Back opens. Each test starts from AppState.reset. grid reads the list's visible text
 * through Start.screen, one app name per line.
 */
package renritor.hdcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import renritor.hdcamera.activities.BackActivity;
import renritor.hdcamera.gcm_notification.PreferencesUtils;
import renritor.hdcamera.global.Globals;
import renritor.hdcamera.model.AppList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitGridTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    private static String grid(Activity activity) {
        return Start.screen(activity.findViewById(R.id.rvAppList));
    }

    @Test
    public void listsTheServedExitAppsInThreeColumns() throws Exception {
        BackActivity activity = Robolectric.setupActivity(BackActivity.class);
        // Polls for up to 5 seconds until a name from the served list shows in the grid.
        assertTrue(Start.settle(() -> grid(activity).contains("Text On Photo"), 5000));
        assertTrue(grid(activity).startsWith("Mirror Cam Effects\nRetro Film Filters\n"));
        RecyclerView list = activity.findViewById(R.id.rvAppList);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // A successful fetch also stores the whole body under "exit_json", including apps beyond
        // those checked above.
        assertTrue(PreferencesUtils.getInstance(activity).getPrefString("exit_json").contains("Slow Motion Studio"));
    }

    @Test
    public void theAppsInMemoryComeFirstThenTheCacheWhenOffline() throws Exception {
        AppState.online(false);
        // Offline with nothing in memory after reset, the first screen falls back to this cached
        // body.
        AppState.cache("exit_json", AppState.served("renritor/service/app_link/fotolable_exit1/29"));
        assertTrue(grid(Robolectric.setupActivity(BackActivity.class)).contains("Beauty Selfie Lab"));
        AppList kept = new AppList();
        kept.setApplication_name("Kept In Memory");
        // Clears whatever the cached load left in Globals.exitAppLists, so the grid below shows
        // exactly one name. Even offline, the list in memory wins over the cache.
        Globals.exitAppLists.clear();
        Globals.exitAppLists.add(kept);
        assertEquals("Kept In Memory\n", grid(Robolectric.setupActivity(BackActivity.class)));
    }

    @Test
    public void yesEndsWithResultOkAndNoWithout() throws Exception {
        AppState.online(false);
        BackActivity yes = Robolectric.setupActivity(BackActivity.class);
        yes.findViewById(R.id.yes).performClick();
        assertTrue(yes.isFinishing());
        // Yes ends with RESULT_OK, which SplashActivity's onActivityResult treats as an exit; No
        // ends with RESULT_CANCELED, which keeps SplashActivity open.
        assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());
        BackActivity no = Robolectric.setupActivity(BackActivity.class);
        no.findViewById(R.id.no).performClick();
        assertTrue(no.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
    }

    @Test
    public void backAsksFirstAndItsAnswersEndTheGrid() throws Exception {
        AppState.online(false);
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            BackActivity activity = Robolectric.setupActivity(BackActivity.class);
            // Back only opens the confirm dialog, and the activity keeps running until a button is
            // chosen.
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ((AlertDialog) dialog).getButton(button).performClick();
            // AlertDialog handles button clicks through messages on the main looper, so the looper
            // must idle before finishing is checked.
            shadowOf(getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            // The positive button ends the screen like Yes, with RESULT_OK; the negative button
            // ends it like No, with RESULT_CANCELED.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    shadowOf(activity).getResultCode());
        }
    }
}
