/*
 * Drives the app from outside, both for a manual run and for the tests. useStandIn rewrites the
 * three Globals URLs. launch resolves the launcher class from the manifest's launch intent and
 * runs it up to visible. settle pumps the main looper until a condition holds, and screen flattens
 * a view tree to text. The tests reach useStandIn through AppState.reset and use settle and screen
 * to wait for their grids and read them.
 */
package renritor.hdcamera;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import appservice.AppServiceStandIn;
import renritor.hdcamera.global.Globals;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would: the launcher activity that the manifest names, under
 * Robolectric, with the app service settings pointed at the stand-in service, then prints what its
 * screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Starts the stand-in service and points the app's three service settings at it. */
    public static void useStandIn() throws Exception {
        AppServiceStandIn.start();
        // These run inside launch before the activity is built, so the first screen already reads
        // the new values.
        Globals.strURL = AppServiceStandIn.BASE + "/renritor/service";
        Globals.strURL1 = AppServiceStandIn.BASE + "/exit";
        Globals.showbannerads = AppServiceStandIn.BASE + "/renritor/images/banner/";
    }

    /** Launches the manifest's launcher activity with the stand-in service behind it. */
    public static Activity launch() throws Exception {
        useStandIn();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name comes from the manifest's launcher entry, so this follows whichever
        // activity the manifest marks; a package with no launcher gives a null intent and a
        // NullPointerException here.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup drives the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Runs the main looper, where Volley and Glide answer, until done says so or the time is up;
     * says whether it was done.
     */
    public static boolean settle(Callable<Boolean> done, long millis) throws Exception {
        // Each pass advances the looper clock by 20 ms and then sleeps 20 ms of wall time, so work
        // on other threads can post back. With millis of 1500 this makes at most about 37 passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            // done is checked only after a looper pass, so a condition that is already true still
            // costs one pass.
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The texts of the visible views, in screen order. */
    public static String screen(View view) {
        StringBuilder out = new StringBuilder();
        // A hidden view hides its whole subtree, so the children of a GONE list never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Empty texts add nothing, so no blank lines appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(screen(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        // done never returns true, so this always waits the full 1.5 seconds before it prints.
        settle(() -> false, 1500);
        System.out.println(activity.getClass().getSimpleName() + " shows:");
        System.out.print(screen(activity.getWindow().getDecorView()));
    }
}
