/*
 * Drives MainActivity through Robolectric: the first-run setup dialog, the GPS prompt and its
 * rerun on return, the nearby list from a bound HotspotTracker, Wi-Fi connect from shadowed scan
 * results, the navigation buttons, and the notification extra. The static helpers are shared with
 * the other activity tests. Each test sets preferences, providers, stored hotspots and scan
 * results before launch, because onCreate reads them.
 */
package priviren.ntc.hotspot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static priviren.ntc.hotspot.TestHotspots.FIX_LAT;
import static priviren.ntc.hotspot.TestHotspots.FIX_LNG;
import static priviren.ntc.hotspot.TestHotspots.context;

import android.app.AlarmManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import priviren.ntc.hotspot.R;
import priviren.ntc.hotspot.TestHotspots;
import priviren.ntc.hotspot.core.HotspotTracker;
import priviren.ntc.hotspot.model.HotspotDTO;
import priviren.ntc.hotspot.model.SharedPrefManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A launcher-style Intent like the one the home screen sends, with no "hotspots" extra.
     */
    static MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    static MainActivity launch(Intent intent) {
        // setClass targets MainActivity while keeping the Intent's action and extras.
        intent.setClass(context(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static DialogFragment dialog(MainActivity activity, String tag) {
        // show() commits its transaction asynchronously, so without this step findFragmentByTag
        // would still return null.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static ListView chooserList(MainActivity activity) {
        DialogFragment chooser = dialog(activity, "hotspot-chooser");
        ListView list = (ListView) chooser.getView().findViewById(R.id.listViewHotspotChooser);
        // Lays out the rows so getChildAt and performItemClick have views to use.
        shadowOf(list).populateItems();
        return list;
    }

    static String chooserTitle(MainActivity activity) {
        return ((TextView) dialog(activity, "hotspot-chooser").getView().findViewById(R.id.textViewTitleHotspotChooser)).getText().toString();
    }

    @Test
    public void firstStartShowsTheSetupDialogOnce() {
        // GPS is off before launch, so the switch below starts out off.
        TestHotspots.setGpsEnabled(false);
        MainActivity activity = launch();
        DialogFragment setup = dialog(activity, "setting-config");
        assertNotNull(setup);
        assertTrue(SharedPrefManager.hasRunBefore(activity));

        ((CheckBox) setup.getView().findViewById(R.id.checBoxWifi)).setChecked(true);
        // Ticking the box stores the preference at once.
        assertTrue(SharedPrefManager.hasAllowedWifiAccessEvenWhenOff(activity));
        ((CompoundButton) setup.getView().findViewById(R.id.switchGpsState)).setChecked(true);
        // Switching GPS on opens the location settings with a plain startActivity, not for a
        // result.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // The second launch sees the stored first-run flag, so no setup dialog is shown.
        assertNull(dialog(launch(), "setting-config"));
    }

    @Test
    public void locatorWithGpsOffAsksToTurnItOnAndChecksAgainOnReturn() {
        // With the locator on and GPS off, no alarm is scheduled and the "alert-gps" dialog asks
        // instead.
        TestHotspots.setGpsEnabled(false);
        MainActivity activity = launch();
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        DialogFragment alert = dialog(activity, "alert-gps");
        assertEquals("Turn on GPS?", ((TextView) alert.getView().findViewById(R.id.textViewAlertTitle)).getText().toString());

        alert.getView().findViewById(R.id.buttonAlertPositive).performClick();
        // The positive button opens the location settings for a result, which is what lets
        // onActivityResult run again.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        TestHotspots.setGpsEnabled(true);
        // Robolectric matches the Intent to its request code, so onActivityResult sees
        // SettingsUtil's code; with GPS now on, an alarm gets scheduled.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertNotNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    /** The host's part of binding: a new HotspotTracker, as the last one was unbound and destroyed. */
    static void bindNewTracker() {
        // Tells Robolectric to hand this binder to the next bindService for HotspotTracker. Each
        // click needs a new one, because MainActivity unbinds after every read.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), HotspotTracker.class),
                Robolectric.setupService(HotspotTracker.class).onBind(null));
    }

    @Test
    public void nearbyListsTheStoredHotspotsWithin1000m() {
        TestHotspots.storeThree();
        MainActivity activity = launch();

        // No fix has been set yet, so the first press finds nothing nearby.
        bindNewTracker();
        activity.findViewById(R.id.buttonNearby).performClick();
        // Runs the posted onServiceConnected callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No hotspot near your location", ShadowToast.getTextOfLatestToast());

        // From this fix, hotspots 1 and 2 are within 1000 m and 3 is about 3.8 km away, so two
        // rows are expected.
        TestHotspots.setFix(FIX_LAT, FIX_LNG);
        bindNewTracker();
        activity.findViewById(R.id.buttonNearby).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Possible hotpots near your location", chooserTitle(activity));
        assertEquals(2, chooserList(activity).getAdapter().getCount());
    }

    @Test
    public void connectListsTheScannedStoredHotspotsAndJoinsTheTappedOne() {
        // Wi-Fi is off but the allowance is set, so the connect click turns it on.
        TestHotspots.storeThree();
        WifiManager wifiManager = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);
        SharedPrefManager.setHasAllowedWifiAccessEvenWhenOff(context(), true);
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("NT-Ratna", "00:11:22:33:44:01", "", -60, 2412),
                ShadowScanResult.newInstance("Other", "66:77:88:99:aa:bb", "", -50, 2412),
                ShadowScanResult.newInstance("NT-Patan", "00:11:22:33:44:03", "", -70, 2412)));
        MainActivity activity = launch();

        activity.findViewById(R.id.buttonConnect).performClick();
        assertTrue(wifiManager.isWifiEnabled());
        assertEquals("Select a hotspot to connect", chooserTitle(activity));
        ListView list = chooserList(activity);
        // "Other" has no stored MAC, so of the three scanned networks only two rows remain.
        assertEquals(2, list.getAdapter().getCount());
        HotspotDTO second = (HotspotDTO) list.getAdapter().getItem(1);
        // Rows follow the scan order, and each carries the SSID taken from the scan.
        assertEquals("NT-Patan", second.getSsid());

        // Tapping Patan adds a configured network for it and opens the packages screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        boolean configured = false;
        for (WifiConfiguration conf : wifiManager.getConfiguredNetworks()) {
            // WifiConfiguration keeps a text SSID wrapped in double quotes.
            configured |= "\"NT-Patan\"".equals(conf.SSID);
        }
        assertTrue(configured);
        assertEquals(PackagesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Android before 10 lists no configured networks while the Wi-Fi radio is off. */
    @Implements(WifiManager.class)
    public static class ShadowWifiManagerRadioOff extends ShadowWifiManager {
        @Implementation
        protected List<WifiConfiguration> getConfiguredNetworks() {
            // While the radio is off this returns null instead of the stored list.
            return isWifiEnabled() ? super.getConfiguredNetworks() : null;
        }
    }

    /**
     * The allowance is not set here, so connect leaves Wi-Fi off and configured networks stay
     * null, yet the tap still opens the packages screen.
     */
    @Test
    @Config(shadows = ShadowWifiManagerRadioOff.class)
    public void aTapWithTheWifiRadioOffStillOpensThePackages() {
        TestHotspots.storeThree();
        WifiManager wifiManager = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("NT-Ratna", "00:11:22:33:44:01", "", -60, 2412)));
        MainActivity activity = launch();

        activity.findViewById(R.id.buttonConnect).performClick();
        ListView list = chooserList(activity);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(PackagesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectWithNoStoredHotspotInRangeSaysSo() {
        WifiManager wifiManager = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
        // An empty scan matches no stored hotspot.
        shadowOf(wifiManager).setScanResults(new ArrayList<ScanResult>());
        MainActivity activity = launch();
        activity.findViewById(R.id.buttonConnect).performClick();
        assertEquals("No hotspot in range", ShadowToast.getTextOfLatestToast());
        // Only the toast appears; no chooser is shown.
        assertNull(dialog(activity, "hotspot-chooser"));
    }

    @Test
    public void eachControlOpensItsScreen() {
        MainActivity activity = launch();
        activity.findViewById(R.id.buttonMap).performClick();
        assertEquals(HotspotsDisplayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.buttonHelp).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.buttonSettings).performClick();
        // Settings opens as a dialog under the "settings" tag, not as a new activity.
        assertNotNull(dialog(activity, "settings"));
    }

    @Test
    public void theNotificationsListOpensInTheChooser() {
        ArrayList<HotspotDTO> list = new ArrayList<HotspotDTO>();
        list.add(TestHotspots.hotspot(1, "Ratna Park", "Ratnapark", "27.7060", "85.3150", "00:11:22:33:44:01"));
        // A bare Intent carrying one hotspot, as a notification would send.
        MainActivity activity = launch(new Intent().putParcelableArrayListExtra("hotspots", list));
        // It gets the same title as the nearby list, because both use MODE_SHOW_LIST.
        assertEquals("Possible hotpots near your location", chooserTitle(activity));
        assertEquals("Ratna Park", ((HotspotDTO) chooserList(activity).getAdapter().getItem(0)).getName());
    }
}
