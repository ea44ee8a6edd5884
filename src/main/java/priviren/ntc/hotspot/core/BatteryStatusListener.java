/*
 * Reads battery state from the sticky battery-changed broadcast: whether the device is charging,
 * the charge as a fraction, and the plug type. The static queries pass a null receiver to
 * registerReceiver, which returns the last sticky Intent without registering anything. onReceive
 * reads the status and plug extras from a delivered intent and only logs.
 */
package priviren.ntc.hotspot.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import priviren.ntc.hotspot.utils.AppLog;

public class BatteryStatusListener extends BroadcastReceiver {

    private final String TAG = BatteryStatusListener.class.getName();

    /**
     * Constant to denote that device is being charged using AC adapter
     */
    public static final int BATTERY_PLUGGED_AC =1;
    /**
     * Constant to denote that device is being charged using USB connector
     */
    public static final int BATTERY_PLUGGED_USB=2;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.showLog(TAG, "onReceive()");

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    }

    public static boolean isDeviceCharging(Context context) {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery on the charger reports FULL rather than CHARGING, so both count as
        // charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        return isCharging;
    }

    public static float getBatteryLevel(Context context) {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Result is a fraction, not a percent: level 45 on scale 100 gives 0.45. If both extras
        // are missing, -1 divided by -1 gives 1.0.
        float level_perc = (float)level/(float)scale;
        return level_perc;
    }

    public static int getChargingMethod(Context context){
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // The value matches BATTERY_PLUGGED_AC (1) or BATTERY_PLUGGED_USB (2) above; 0 means on
        // battery, and -1 means the extra was absent.
        return chargePlug;
    }
}
