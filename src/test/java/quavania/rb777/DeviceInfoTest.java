/*
 * Robolectric tests of DeviceInfo against a shadowed telephony service and the fixed test
 * signature: every DeviceInfoKey is asked once with a ready SIM, the two network answers are asked
 * again with no SIM, and getDeviceId is checked choosing between telephony and ANDROID_ID.
 */
package quavania.rb777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    /**
     * BigInteger with signum 1 reads the hash as unsigned, and the zero padding to 40 or 32 digits
     * (SHA-1's 20 or MD5's 16 bytes) keeps leading zero bytes in the hex text.
     */
    private static String digest(String algorithm, int hexDigits) throws Exception {
        byte[] hash = MessageDigest.getInstance(algorithm).digest(TestGame.SIGNATURE.toByteArray());
        return String.format("%0" + hexDigits + "x", new BigInteger(1, hash));
    }

    @Test
    public void getInfoAnswersEveryKey() throws Exception {
        AppActivity activity = TestGame.start();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        // A ready SIM lets the network country and operator come from telephony; after
        // SIM_STATE_ABSENT below, both answers become "unknow".
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        telephony.setSimCountryIso("vn");
        // SIM and network countries differ, so the expected "us" shows that the network country is
        // the one reported.
        telephony.setNetworkCountryIso("us");
        telephony.setNetworkOperatorName("Carrier");
        telephony.setLine1Number("+15550100");
        DeviceInfo info = DeviceInfo.getInstance();

        assertEquals("1", info.getInfo(String.valueOf(DeviceInfoKey.CONSTANT_ONE)));
        assertEquals(String.valueOf(TestGame.SIGNATURE.hashCode()), info.getInfo(String.valueOf(DeviceInfoKey.SIGNATURE_HASH)));
        assertEquals("1", info.getInfo(String.valueOf(DeviceInfoKey.FIXED_ONE)));
        assertEquals("us", info.getInfo(String.valueOf(DeviceInfoKey.NETWORK_COUNTRY)));
        assertEquals("com.quavania.rb777", info.getInfo(String.valueOf(DeviceInfoKey.PACKAGE_NAME)));
        // Only a positive long is required, since the timestamp differs on every run.
        assertTrue(Long.parseLong(info.getInfo(String.valueOf(DeviceInfoKey.TIMESTAMP))) > 0);
        assertEquals("Carrier", info.getInfo(String.valueOf(DeviceInfoKey.OPERATOR_NAME)));
        assertEquals(digest("SHA-1", 40), info.getInfo(String.valueOf(DeviceInfoKey.SIGNATURE_SHA1)));
        assertEquals(digest("MD5", 32), info.getInfo(String.valueOf(DeviceInfoKey.SIGNATURE_MD5)));
        assertEquals("", info.getInfo(String.valueOf(DeviceInfoKey.EMPTY_VALUE)));
        assertEquals("+15550100", info.getInfo(String.valueOf(DeviceInfoKey.PHONE_NUMBER)));
        assertEquals("com.quavania.rb777", info.getInfo(String.valueOf(DeviceInfoKey.APPLICATION_ID)));
        assertEquals("", info.getInfo("99"));

        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("unknow", info.getInfo(String.valueOf(DeviceInfoKey.NETWORK_COUNTRY)));
        assertEquals("unknow", info.getInfo(String.valueOf(DeviceInfoKey.OPERATOR_NAME)));
    }

    @Test
    public void deviceIdPrefersTelephonyOverAndroidId() {
        AppActivity activity = TestGame.start();
        // ANDROID_ID is set after start and still returned, so getDeviceId must read it at call
        // time; once telephony has a device id, that one wins.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
        assertEquals("android-7", DeviceInfo.getInstance().getDeviceId());

        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei-7");
        assertEquals("imei-7", DeviceInfo.getInstance().getDeviceId());
    }
}
