package analytics.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import common.hash.Hasher;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    @After
    public void forgetKeys() {
        KeyHolder.aesKeys = new String[0];
    }

    /**
     * A new process's DeviceInfo, with nothing cached in memory.
     */
    private static DeviceInfo fresh() {
        DeviceInfo.instance = null;
        return DeviceInfo.getInstance();
    }

    private static String md5(String text) {
        return Hasher.hash(1, text.getBytes());
    }

    private void reportWifiMac(String mac) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(mac);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void deviceIdSourcesInOrderOfPrecedence() {
        shadowOf(context).denyPermissions(Manifest.permission.INTERNET);
        shadowOf(telephony).setDeviceId(null);
        assertTrue(fresh().getDeviceId(telephony, context).matches("[0-9a-f]{32}"));
        String created = PrefsHolder.store.getPreferences(context).getString("device_id_1", null);
        assertTrue(created.matches("hol-?\\d+mes"));
        assertEquals(md5(created), fresh().getDeviceId(telephony, context));

        shadowOf(telephony).setDeviceId("000000000000000");
        reportWifiMac("aa:bb:cc:dd:ee:01");
        assertEquals(md5("aabbccddee01"), fresh().getDeviceId(telephony, context));

        shadowOf(telephony).setDeviceId(" 35 12\n");
        assertEquals(md5("3512"), fresh().getDeviceId(telephony, context));

        PrefsHolder.store.putString(context, "encrypt_device_id", "cached-id");
        assertEquals("cached-id", fresh().getDeviceId(telephony, context));
    }

    @Test
    public void tvModeAnswersStoredMacUnhashed() {
        PrefsHolder.store.getPreferences(context).edit().putBoolean("mtjtv", true)
                .putString("mtjsdkmacsstv_1", "aa:bb:cc:dd:ee:02").putString("encrypt_device_id", "cached-id").apply();
        shadowOf(telephony).setDeviceId("3512");
        assertEquals("aa:bb:cc:dd:ee:02", fresh().getDeviceId(telephony, context));
    }

    @Test
    public void macIsPlaceholderHashUnlessOptimizingThenRealAddressStored() {
        reportWifiMac("aa:bb:cc:dd:ee:03");
        assertEquals(md5("020000000000"), fresh().getMac(context, false));
        assertNull(PrefsHolder.store.getPreferences(context).getString("mtjsdkmacss2_1", null));

        assertEquals(md5("aabbccddee03"), fresh().getMac(context, true));
        assertEquals(md5("aabbccddee03"), PrefsHolder.store.getPreferences(context).getString("mtjsdkmacss2_1", null));
        reportWifiMac("aa:bb:cc:dd:ee:04");
        assertEquals(md5("aabbccddee03"), fresh().getMac(context, true));
    }

    @Test
    public void channelFromCodeWhenFlaggedElseManifest() {
        assertEquals("official", fresh().getChannel(context));
        PrefsHolder.store.getPreferences(context).edit().putBoolean("setchannelwithcode", true).apply();
        assertEquals("official", fresh().getChannel(context));
        PrefsHolder.store.putString(context, "setchannelwithcodevalue", "store-7");
        assertEquals("store-7", fresh().getChannel(context));
    }

    @Test
    public void cuidIsHashedIdAndEncryptedWithKey() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d 682e549c");
        DeviceInfo info = fresh();
        assertEquals(md5("9774d56d682e549c"), info.getEncryptedCuid(context, true));
        assertEquals("", info.getEncryptedCuid(context, false));

        KeyHolder.aesKeys = new String[]{"0123456789abcdef"};
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"));
        byte[] sent = Base64.decode(info.getEncryptedCuid(context, false), Base64.DEFAULT);
        assertEquals(md5("9774d56d682e549c"), new String(cipher.doFinal(sent)));
    }
}
