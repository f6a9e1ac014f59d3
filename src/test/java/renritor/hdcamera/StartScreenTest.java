package renritor.hdcamera;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renritor.hdcamera.activities.SplashActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void launcherIsTheStartScreenWithItsList() throws Exception {
        Activity activity = Start.launch();
        assertTrue(activity instanceof SplashActivity);
        assertNotNull(activity.findViewById(R.id.rvAppList));
    }
}
