/*
 * Three static reads of device facts: ANDROID_ID from secure settings, the model name and the OS
 * release string.
 */
package priviren.ntc.hotspot.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts sent with each connection record.
 */
public class DeviceUtil {

    public static String getDeviceId(Context context) {
        // ANDROID_ID is a hex string that can change after a factory reset.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
