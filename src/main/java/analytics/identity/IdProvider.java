package analytics.identity;

import android.content.Context;
import android.provider.Settings;

public class IdProvider {

    /**
     * The device's ANDROID_ID, stable for this app on this device.
     */
    public static String getId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
