/*
 * Static accessors over one private SharedPreferences file named by PREF_NAME, storing the
 * first-run, Wi-Fi access, app version, hotspot locator and notification sound settings. Each
 * setter writes with commit(), which saves synchronously before returning, and ignores its success
 * flag. Each getter supplies its own default for a missing key, so any value read before the
 * matching setter runs is that default.
 */
package priviren.ntc.hotspot.model;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {

    /**
     * Changing this name or any key string below makes previously stored values unreachable, since
     * the getters would then look in a new file or under a new key.
     */
    private static final String PREF_NAME = "pref";
    private static final String KEY_HAS_RUN = "hasRunBefore";
    private static final String KEY_HAS_ENABLED_WIFI_ACCESS = "hasEnabledWifi";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_ENABLE_HOTSPOT_LOCATOR = "enabledHotpotLocator";
    private static final String KEY_ENABLE_NOTIFICATION_SOUND = "playSound";

    public static void setHasRunBefore(Context context, boolean hasRun) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_HAS_RUN, hasRun).commit();
    }

    public static void setHasAllowedWifiAccessEvenWhenOff(Context context, boolean hasAllowed) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_HAS_ENABLED_WIFI_ACCESS, hasAllowed).commit();
    }

    public static boolean hasAllowedWifiAccessEvenWhenOff(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install reports that Wi-Fi access was not allowed.
        return pref.getBoolean(KEY_HAS_ENABLED_WIFI_ACCESS, false);
    }

    public static boolean hasRunBefore(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(KEY_HAS_RUN, false);
    }

    public static void setAppVersion(Context context, int version) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().putInt(KEY_APP_VERSION, version).commit();
    }

    public static int getAppVersion(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns 0 until setAppVersion has stored a value, the same number
        // AppUtil.getCurrentVersionCode gives when it cannot read the package.
        return pref.getInt(KEY_APP_VERSION, 0);
    }

    public static void setHasEnabledHotpotLocator(Context context, boolean isEnabled) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_ENABLE_HOTSPOT_LOCATOR, isEnabled).commit();
    }

    public static boolean hasEnabledHotpotLocator(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Unlike the first-run and Wi-Fi flags this defaults to true, so before any call to
        // setHasEnabledHotpotLocator it reports the locator as enabled.
        return pref.getBoolean(KEY_ENABLE_HOTSPOT_LOCATOR, true);
    }

    public static void setHasEnabledNotificationSound(Context context, boolean isEnabled) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_ENABLE_NOTIFICATION_SOUND, isEnabled).commit();
    }

    public static boolean hasEnabledNotificationSound(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(KEY_ENABLE_NOTIFICATION_SOUND, true);
    }

}
