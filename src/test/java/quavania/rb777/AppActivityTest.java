/*
 * Robolectric check that launching the game activity fixes landscape orientation, tells the game
 * its device id, empties the game's external data folder and initialises the Facebook SDK,
 * OneSignal and app events.
 */
package quavania.rb777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startSetsUpTheGame() throws Exception {
        // ANDROID_ID is set before start because start itself reports the device id, and the
        // expected callback quotes this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "android-42");
        // A leftover file in the game's external data folder, which start must delete.
        File cached = new File(Environment.getExternalStorageDirectory(), "data/com.quavania.rb777/old.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());

        AppActivity activity = TestGame.start();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(TestGame.received(1).contains("getDeviceInfoCallback(" + DeviceInfoKey.DEVICE_ID + ", android-42)"));
        assertFalse(cached.exists());
        assertEquals(1, ShadowLog.getLogsForTag("FacebookSdk").size());
        assertEquals(1, ShadowLog.getLogsForTag("OneSignal").size());
        // Index 1 is the second AppEventsLogger entry, so at least two are expected and that one
        // must be an activation.
        assertEquals("activated", ShadowLog.getLogsForTag("AppEventsLogger").get(1).msg);
    }
}
