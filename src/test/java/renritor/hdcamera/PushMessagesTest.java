/*
 * Robolectric tests of push message handling. push builds a GCM RECEIVE broadcast with string
 * extras and sends it to the app. It then checks that GCMNotificationIntentService was started,
 * runs that service and waits until it stops itself. The tests read the posted notifications
 * through the shadow NotificationManager, inflate their RemoteViews to check texts and images, and
 * inspect the tap intent, the started DailogActivity or the ads stored in Globals. The service's
 * static NOTIFICATION_ID counter is checked as well, and its value carries over between pushes
 * within one test.
 */
package renritor.hdcamera;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import renritor.hdcamera.activities.DailogActivity;
import renritor.hdcamera.gcm_notification.GCMNotificationIntentService;
import renritor.hdcamera.global.Globals;
import renritor.hdcamera.service.ChatHeadService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /**
     * An icon file on the loopback server at AppServiceStandIn.BASE, used for both the icon and
     * the send_icon fields.
     */
    private static final String ICON = appservice.AppServiceStandIn.BASE + "/renritor/images/icon/frames.png";
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a message as the push host does, and lets the service that it starts handle it. */
    private void push(String... keysAndValues) throws Exception {
        // keysAndValues is read in pairs, so an odd count throws ArrayIndexOutOfBoundsException on
        // the last key. The app's package is added as the category, as GCM messages carry it.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("renritor.hdcamera");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        app.sendBroadcast(message);
        // Idling runs the receiver, which only starts the service. Robolectric does not run
        // started services itself, so the service is then built and started by hand.
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
        ServiceController<GCMNotificationIntentService> service =
                Robolectric.buildService(GCMNotificationIntentService.class, started).create().startCommand(0, 1);
        // Waiting up to 10000 for the service to stop itself means it has finished handling the
        // message, including any download.
        assertTrue(Start.settle(() -> shadowOf(service.get()).isStoppedBySelf(), 10000));
    }

    private View shown(RemoteViews views) {
        // Inflates the RemoteViews under a parent that is then discarded, so the posted layout can
        // be read as ordinary views.
        return views.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        TextView text = view.findViewById(id);
        // A TextView that is not VISIBLE gives null, so hidden text and missing text are treated
        // alike.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    private static int resourceOf(View view, int id) {
        // Returns the resource id the image's drawable was created from. This tells a built-in
        // drawable apart from a downloaded image.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void typeZero(String... more) throws Exception {
        String[] message = {"type", "0", "play_link", "market://details?id=example.sky.frames", "icon", ICON,
                "app_name", "Sky Photo Frames", "message", "New frames every week"};
        // copyOf extends the array with nulls, which arraycopy then fills with the extra pairs, so
        // they follow the base type 0 fields.
        String[] all = java.util.Arrays.copyOf(message, message.length + more.length);
        System.arraycopy(more, 0, all, message.length, more.length);
        push(all);
    }

    @Test
    public void typeZeroPostsOneNotificationThatViewsThePlayLink() throws Exception {
        typeZero();
        // After the reset the counter is 1. The single post uses id 1 and leaves the counter at 2,
        // as the last assertion shows.
        assertEquals(1, shadowOf(notifications).size());
        Notification posted = shadowOf(notifications).getNotification(1);
        View view = shown(posted.contentView);
        assertEquals("Sky Photo Frames", text(view, R.id.title));
        assertEquals("New frames every week", text(view, R.id.text));
        // Without icon_title, the iconTitle view is hidden and the message is shown in the text
        // view.
        assertNull(text(view, R.id.iconTitle));
        assertNotNull(((ImageView) view.findViewById(R.id.imagenotileft)).getDrawable());
        // Without send_icon, the right image is the built-in download drawable, while the
        // downloaded icon fills the left one.
        assertEquals(R.drawable.download, resourceOf(view, R.id.imagenotiright));
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse("market://details?id=example.sky.frames"), tap.getData());
        assertEquals(2, GCMNotificationIntentService.NOTIFICATION_ID);
    }

    @Test
    public void anIconTitleReplacesTheMessageAndASendIconIsDownloaded() throws Exception {
        // icon_title replaces the message text. send_icon replaces the right image with a
        // downloaded one that is not R.drawable.download.
        typeZero("icon_title", "Frames for every photo", "send_icon", ICON);
        View view = shown(shadowOf(notifications).getNotification(1).contentView);
        assertEquals("Frames for every photo", text(view, R.id.iconTitle));
        assertNull(text(view, R.id.text));
        assertNotNull(((ImageView) view.findViewById(R.id.imagenotiright)).getDrawable());
        assertTrue(resourceOf(view, R.id.imagenotiright) != R.drawable.download);
    }

    @Test
    public void aMessageWithoutAnAppNamePostsNothing() throws Exception {
        // With no app_name, nothing is posted and the counter stays at 1.
        push("type", "0", "play_link", "market://details?id=example.sky.frames", "icon", ICON, "message", "m");
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(1, GCMNotificationIntentService.NOTIFICATION_ID);
    }

    @Test
    public void notificationIdsRunToTwentyThenWrap() throws Exception {
        // Starting from 20, the post uses id 20 and the counter wraps to 1 instead of going to 21.
        GCMNotificationIntentService.NOTIFICATION_ID = 20;
        typeZero();
        assertNotNull(shadowOf(notifications).getNotification(20));
        assertEquals(1, GCMNotificationIntentService.NOTIFICATION_ID);
    }

    @Test
    public void typeOnePostsTheBigNotificationAndOpensTheDialog() throws Exception {
        for (String isUpdate : new String[]{"update", "new"}) {
            push("type", "1", "is_update", isUpdate, "play_link", "market://details?id=example.neon.sketch",
                    "icon", ICON, "app_name", "Neon Sketch Pad", "message", "Draw in neon", "icon_title", "Glow");
            // Each pass posts once and advances the counter, so the latest notification is the one
            // at NOTIFICATION_ID - 1.
            Notification posted = shadowOf(notifications).getNotification(GCMNotificationIntentService.NOTIFICATION_ID - 1);
            View big = shown(posted.bigContentView);
            assertEquals("Neon Sketch Pad", text(big, R.id.title));
            assertEquals("Glow", text(big, R.id.iconTitle));
            boolean update = isUpdate.equals("update");
            // is_update "update" gives the Update text and the upload drawable; "new" gives the
            // Download text and the download drawable.
            assertEquals(update ? "Update This App" : "Download This App", text(big, R.id.txtUpdate));
            assertEquals(update ? R.drawable.upload : R.drawable.download, resourceOf(big, R.id.imagenotiright));
            // A type 1 push also starts DailogActivity. icon_title is passed on as tagLine, icon
            // as icon_link and play_link as app_link.
            Intent dialog = shadowOf(app).getNextStartedActivity();
            assertEquals(DailogActivity.class.getName(), dialog.getComponent().getClassName());
            assertEquals("Neon Sketch Pad", dialog.getStringExtra("app_name"));
            assertEquals(isUpdate, dialog.getStringExtra("update"));
            assertEquals("Glow", dialog.getStringExtra("tagLine"));
            assertEquals("Draw in neon", dialog.getStringExtra("message"));
            assertEquals(ICON, dialog.getStringExtra("icon_link"));
            assertEquals("market://details?id=example.neon.sketch", dialog.getStringExtra("app_link"));
        }
    }

    @Test
    public void typeTwoLoadsTheAdsAndStartsTheChatHeadOnlyWhenOverlaysAreAllowed() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        push("type", "2");
        // Waits up to 10000 until all three ads exist and each one has its bitmap loaded. Overlays
        // are not allowed, so no service may have started.
        assertTrue(Start.settle(() -> Globals.customAdMasters.size() == 3
                && Globals.customAdMasters.stream().allMatch(ad -> ad.getAds_Bitmap() != null), 10000));
        assertNull(shadowOf(app).getNextStartedService());
        // Banner and icon values are file names joined to Globals.showbannerads, so the test reads
        // that prefix instead of fixing it.
        String banners = Globals.showbannerads;
        assertEquals("market://details?id=example.sky.frames", Globals.customAdMasters.get(0).getAds_link());
        assertEquals("Sky Photo Frames", Globals.customAdMasters.get(0).getAds_name());
        assertEquals(banners + "frames_banner.png", Globals.customAdMasters.get(0).getAd_banner());
        assertEquals(banners + "collage_banner.png", Globals.customAdMasters.get(1).getAd_banner());
        assertEquals("market://details?id=example.neon.sketch", Globals.customAdMasters.get(2).getAds_link());
        assertEquals(banners + "ad_icon.png", Globals.ad_icon);
        assertEquals("true", Globals.status);

        ShadowSettings.setCanDrawOverlays(true);
        push("type", "2");
        // peekNextStartedService leaves the intent in place, so the getNextStartedService that
        // follows reads the same ChatHeadService intent.
        assertTrue(Start.settle(() -> shadowOf(app).peekNextStartedService() != null, 5000));
        assertEquals(ChatHeadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The second push leaves three ads, not six, so the list is replaced rather than added to.
        assertEquals(3, Globals.customAdMasters.size());
    }
}
