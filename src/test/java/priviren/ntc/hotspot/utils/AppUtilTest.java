/*
 * Checks under Robolectric that the app's helpers read values from the test context: version code
 * and name, Wi-Fi state after toggling, GPS support and the network location setting. A second
 * test posts a battery broadcast and expects the battery helpers to read charging state, level and
 * plug type from it.
 */
package priviren.ntc.hotspot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static priviren.ntc.hotspot.TestHotspots.context;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import priviren.ntc.hotspot.core.BatteryStatusListener;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    @Test
    public void appUtilReadsTheVersionWifiAndLocation() {
        Context context = context();
        assertEquals(1, AppUtil.getCurrentVersionCode(context));
        assertEquals("1.0", AppUtil.getCurrentVersionName(context));
        // A null context is expected to give version code 0 rather than throw.
        assertEquals(0, AppUtil.getCurrentVersionCode(null));

        // Turning Wi-Fi off must report success before its state is read back.
        assertTrue(AppUtil.setWifiEnabled(context, false));
        assertFalse(AppUtil.isWifiEnabled(context));
        AppUtil.setWifiEnabled(context, true);
        assertTrue(AppUtil.isWifiEnabled(context));

        assertTrue(AppUtil.doesDeviceSupportGPS(context));
        // Robolectric's LocationManager shadow switches the network provider off, so the user
        // setting should then read as disabled.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(AppUtil.isNetworkLocationEnabledByUser(context));

    }

    @Test
    public void batteryHelpersReadTheStickyBatteryBroadcast() {
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 120)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryStatusListener.BATTERY_PLUGGED_USB));
        assertTrue(BatteryStatusListener.isDeviceCharging(context()));
        // Level 30 on a scale of 120 is expected as the fraction 0.25, compared with zero
        // tolerance.
        assertEquals(0.25f, BatteryStatusListener.getBatteryLevel(context()), 0);
        assertEquals(BatteryStatusListener.BATTERY_PLUGGED_USB, BatteryStatusListener.getChargingMethod(context()));
    }
}
