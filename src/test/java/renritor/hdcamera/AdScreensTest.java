/*
 * Checks the ad screens under Robolectric: the notification dialog in DailogActivity, the
 * ChatHeadService overlay, the CustomAdActivity pager with its progress bars, and the ad banner
 * dialog over BackActivity. setUp clears process state through AppState.reset. It then fills
 * Globals.customAdMasters with three ads whose links and banner URLs are built from ADS, so a page
 * index maps to an ad by position. Most checks read what an activity started or returned through
 * its shadow rather than opening the next screen.
 */
package renritor.hdcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import appservice.AppServiceStandIn;
import renritor.hdcamera.activities.BackActivity;
import renritor.hdcamera.activities.CustomAdActivity;
import renritor.hdcamera.activities.DailogActivity;
import renritor.hdcamera.activities.SplashActivity;
import renritor.hdcamera.global.Globals;
import renritor.hdcamera.model.CustomAdMaster;
import renritor.hdcamera.service.ChatHeadService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    /**
     * Order matters because index i here is ad i in the pager; for example, page 2 expects
     * example.sketch.
     */
    private static final String[] ADS = {"frames", "collage", "sketch"};

    @Before
    public void setUp() throws Exception {
        // Must come first, because reset points Globals.showbannerads at AppServiceStandIn.BASE
        // before the banner URLs below are built from it.
        AppState.reset();
        for (String ad : ADS) {
            CustomAdMaster master = new CustomAdMaster();
            master.setAds_link("market://details?id=example." + ad);
            master.setAd_banner(Globals.showbannerads + ad + "_banner.png");
            Globals.customAdMasters.add(master);
        }
    }

    private static Uri viewed(Activity activity) {
        // getNextStartedActivity also takes the intent off the queue, so a second call for the
        // same start returns null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getData();
    }

    private static DailogActivity dialogFor(String appName, String update) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailogActivity.class)
                .putExtra("app_name", appName).putExtra("update", update).putExtra("tagLine", "Glow")
                .putExtra("message", "Draw in neon").putExtra("app_link", "market://details?id=example.neon.sketch")
                .putExtra("icon_link", AppServiceStandIn.BASE + "/renritor/images/icon/sketch.png");
        // The dialog is looked up right after setup, so it has to be showing by the end of the
        // start-up sequence.
        return Robolectric.buildActivity(DailogActivity.class, intent).setup().get();
    }

    @Test
    public void theNotificationDialogShowsTheMessageAndItsDownloadButtonOpensTheApp() throws Exception {
        DailogActivity activity = dialogFor("Neon Sketch Pad", "update");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Neon Sketch Pad", ((TextView) dialog.findViewById(R.id.title)).getText());
        assertEquals("Glow", ((TextView) dialog.findViewById(R.id.txtTagLine)).getText());
        assertEquals("Draw in neon", ((TextView) dialog.findViewById(R.id.txtMessage)).getText());
        // An update value of "update" labels the button Update, while "new" in the next test
        // labels it Download.
        assertEquals("Update", ((TextView) dialog.findViewById(R.id.txtUpdate)).getText());
        dialog.findViewById(R.id.llDownload).performClick();
        // Idles the main looper so that anything the click posted has run before the checks.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(Uri.parse("market://details?id=example.neon.sketch"), viewed(activity));
    }

    @Test
    public void theCancelRowAndCloseIconOnlyDismissAndAnEmptyNameShowsNoDialog() throws Exception {
        // Tries both cancel controls, each on a fresh activity; each must finish it without
        // starting anything.
        for (int button : new int[]{R.id.llCancle, R.id.ivCancle}) {
            DailogActivity activity = dialogFor("Neon Sketch Pad", "new");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Download", ((TextView) dialog.findViewById(R.id.txtUpdate)).getText());
            dialog.findViewById(button).performClick();
            shadowOf(getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertNull(viewed(activity));
        }
        // Clears the dialogs left by the loop so that the null check below sees only what the
        // empty-name activity shows.
        ShadowDialog.reset();
        // With an empty app_name the activity neither finishes nor shows a dialog.
        assertFalse(dialogFor("", "new").isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theChatHeadShowsTheAdIconAndOpensThePagerUntilStopped() throws Exception {
        // Set before the service is created, because onCreate reads Globals.ad_icon once.
        Globals.ad_icon = Globals.showbannerads + "ad_icon.png";
        ServiceController<ChatHeadService> service = Robolectric.buildService(ChatHeadService.class).create();
        ShadowWindowManagerImpl windows = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        ImageView head = (ImageView) windows.getViews().get(0);
        // Waits up to 5 seconds for Glide to replace the placeholder, that is, until the drawable
        // is no longer the one made from R.drawable.logo.
        assertTrue(Start.settle(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.logo, 5000));
        head.performClick();
        Intent pager = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CustomAdActivity.class.getName(), pager.getComponent().getClassName());
        assertTrue(pager.getBooleanExtra("isStart", false));
        assertTrue((pager.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        service.destroy();
        // onDestroy must take the overlay back off the window manager.
        assertTrue(windows.getViews().isEmpty());
    }

    /**
     * Builds the activity without starting it, so each test chooses how far through the lifecycle
     * to drive it.
     */
    private static ActivityController<CustomAdActivity> pager(boolean isStart) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomAdActivity.class).putExtra("isStart", isStart);
        return Robolectric.buildActivity(CustomAdActivity.class, intent);
    }

    private static int page(Activity activity) {
        return ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem();
    }

    /** A finger that touches the pager and lifts without moving. */
    private static void tap(ViewPager viewPager) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Calls only the pager's touch listener, not the view's own touch handling, with DOWN
            // and UP at the same point (10, 10).
            shadowOf(viewPager).getOnTouchListener().onTouch(viewPager, MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
    }

    @Test
    public void thePagerHasAPageAndABarPerAdAndMovesAroundTheRing() throws Exception {
        // The pager opens on page adCount, so with 2 it starts on page 2 before resume.
        SplashActivity.adCount = 2;
        ActivityController<CustomAdActivity> controller = pager(false).create().start();
        CustomAdActivity activity = controller.get();
        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals(2, page(activity));
        RecyclerView bars = activity.findViewById(R.id.rvCustomeAd);
        assertEquals(3, bars.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) bars.getLayoutManager()).getSpanCount());
        // Resume and one looper pass move it from page 2 to page 0, wrapping past the last ad.
        controller.resume().visible();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, page(activity));
        // After the tap, 5 seconds of looper time move it one page on, from 0 to 1.
        tap(viewPager);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, page(activity));
        SeekBar seen = bars.getChildAt(0).findViewById(R.id.seekBarAd);
        SeekBar playing = bars.getChildAt(1).findViewById(R.id.seekBarAd);
        SeekBar next = bars.getChildAt(2).findViewById(R.id.seekBarAd);
        // 100 ms into page 1 the bars read: bar 0 full, bar 1 part way between 0 and its max, and
        // bar 2 at 0.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(seen.getMax(), seen.getProgress());
        assertTrue(playing.getProgress() > 0 && playing.getProgress() < playing.getMax());
        assertEquals(0, next.getProgress());
        // Two Next clicks go from 1 to 2 and wrap to 0; Previous from 0 then wraps back to 2.
        activity.findViewById(R.id.llNext).performClick();
        activity.findViewById(R.id.llNext).performClick();
        assertEquals(0, page(activity));
        activity.findViewById(R.id.llPrevious).performClick();
        assertEquals(2, page(activity));
        // Paging inside the pager does not write back to SplashActivity.adCount, which still holds
        // its start value of 2.
        assertEquals(2, SplashActivity.adCount);
        controller.pause().stop().destroy();
    }

    @Test
    public void aTapOnAPageReturnsItsLinkOrViewsIt() throws Exception {
        for (boolean isStart : new boolean[]{false, true}) {
            CustomAdActivity activity = pager(isStart).create().start().resume().visible().get();
            // 200 ms lets the pager settle on its current page before the page is read.
            Start.settle(() -> false, 200);
            ViewPager viewPager = activity.findViewById(R.id.viewPager);
            int shown = viewPager.getCurrentItem();
            // Asks the adapter for the Fragment of the shown page, whose view holds the gallery
            // image.
            View page = ((Fragment) viewPager.getAdapter().instantiateItem(viewPager, shown)).getView();
            page.findViewById(R.id.ivGalleryImage).performClick();
            String link = "market://details?id=example." + ADS[shown];
            assertTrue(activity.isFinishing());
            // With isStart true the pager views the link itself and finishes. With false it
            // returns the link to its caller as the "uri" extra with RESULT_OK.
            if (isStart) {
                assertEquals(Uri.parse(link), viewed(activity));
            } else {
                assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
                assertEquals(link, shadowOf(activity).getResultIntent().getStringExtra("uri"));
            }
        }
    }

    @Test
    public void theExitGridShowsTheAdBannerWhoseTapViewsTheAdAndMovesTheCountOn() throws Exception {
        // The banner needs both conditions: being online and a status of exactly "true". The last
        // test shows that either one missing suppresses it.
        AppState.online(true);
        Globals.status = "true";
        // With adCount at 2 the banner is ad 2, example.sketch. Tapping it wraps adCount to 0, and
        // dismissing the banner on the next BackActivity moves it on to 1.
        SplashActivity.adCount = 2;
        BackActivity activity = Robolectric.setupActivity(BackActivity.class);
        Dialog banner = ShadowDialog.getLatestDialog();
        assertTrue(banner.isShowing());
        banner.findViewById(R.id.set_banner).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=example.sketch"), viewed(activity));
        assertFalse(banner.isShowing());
        assertEquals(0, SplashActivity.adCount);
        Robolectric.setupActivity(BackActivity.class);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, SplashActivity.adCount);
    }

    @Test
    public void noAdBannerOfflineOrWithoutTrueStatus() throws Exception {
        // A status other than "true" shows no banner; then, with the status at "true" but no
        // active network, none shows either.
        Globals.status = "false";
        Robolectric.setupActivity(BackActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        Globals.status = "true";
        AppState.online(false);
        Robolectric.setupActivity(BackActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
