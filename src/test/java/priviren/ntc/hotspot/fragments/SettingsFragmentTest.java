/*
 * Exercises SettingsFragment inside MainActivity. Its two checkboxes write to SharedPrefManager,
 * the locator checkbox controls whether HotspotFinder starts a tracker, and the two refresh
 * buttons reload hotspots from the server. openSettings marks the app as having run before, builds
 * the activity and opens the fragment tagged "settings". settingsShown reports whether that
 * fragment is still attached once pending work has run, and storedIds lists the hotspot ids now in
 * the local table.
 */
package priviren.ntc.hotspot.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static priviren.ntc.hotspot.TestHotspots.context;
import static priviren.ntc.hotspot.TestHotspots.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import priviren.ntc.hotspot.R;
import priviren.ntc.hotspot.TestHotspots;
import priviren.ntc.hotspot.activities.MainActivity;
import priviren.ntc.hotspot.core.HotspotFinder;
import priviren.ntc.hotspot.model.HotspotDAO;
import priviren.ntc.hotspot.model.HotspotDTO;
import priviren.ntc.hotspot.model.SharedPrefManager;
import wifilocator.WifilocatorServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private MainActivity activity;

    private View openSettings() {
        // Set before the activity is built, so the activity's creation already sees the flag.
        SharedPrefManager.setHasRunBefore(context(), true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.buttonSettings).performClick();
        // Runs the fragment transaction at once, so the tagged fragment and its view exist when
        // they are looked up.
        activity.getSupportFragmentManager().executePendingTransactions();
        return ((SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("settings")).getView();
    }

    private boolean settingsShown() {
        // Idling and then running pending transactions lets a dismissal posted by a click or by a
        // server callback take effect before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentByTag("settings") != null;
    }

    private static List<Integer> storedIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (HotspotDTO dto : new HotspotDAO(context()).getHotspotDTOList()) {
            ids.add(dto.getHotspotId());
        }
        return ids;
    }

    @Test
    public void locatorOffStopsTheFinderAndTheSound() {
        View settings = openSettings();
        CheckBox sound = (CheckBox) settings.findViewById(R.id.checkboxEnableNotificationSound);
        sound.setChecked(false);
        // Each checkbox change is written to preferences straight away, with no save step.
        assertFalse(SharedPrefManager.hasEnabledNotificationSound(activity));
        sound.setChecked(true);
        assertTrue(SharedPrefManager.hasEnabledNotificationSound(activity));

        ((CheckBox) settings.findViewById(R.id.checkboxEnableLocator)).setChecked(false);
        // Turning the locator off also clears the sound preference and disables the sound
        // checkbox.
        assertFalse(SharedPrefManager.hasEnabledHotpotLocator(activity));
        assertFalse(SharedPrefManager.hasEnabledNotificationSound(activity));
        assertFalse(sound.isEnabled());
        // a finder alarm that still fires starts no tracker
        new HotspotFinder().onReceive(activity, new Intent(HotspotFinder.ACTION_START_HOTSPOT_TRACKER));
        // A started tracker would show up here as the next started service.
        assertNull(shadowOf(activity).getNextStartedService());
        // back on, the sound box shows the stored setting
        ((CheckBox) settings.findViewById(R.id.checkboxEnableLocator)).setChecked(true);
        assertTrue(sound.isEnabled());
        assertEquals(SharedPrefManager.hasEnabledNotificationSound(activity), sound.isChecked());

        settings.findViewById(R.id.buttonDismiss).performClick();
        // Dismiss removes the settings fragment.
        assertFalse(settingsShown());
    }

    @Test
    public void refreshReplacesTheStoredHotspotsWithTheServers() throws Exception {
        // Hotspot 99 is stored beforehand, to show that refresh replaces the table rather than
        // adding to it.
        ArrayList<HotspotDTO> old = new ArrayList<HotspotDTO>();
        old.add(TestHotspots.hotspot(99, "Old", "Old", "27.0", "85.0", "00:00:00:00:00:99"));
        new HotspotDAO(context()).insertHotspots(old);
        WifilocatorServer server = TestHotspots.startServer();
        try {
            View settings = openSettings();
            settings.findViewById(R.id.imageButtonRefresh).performClick();
            // While the request runs, the progress bar is visible and the refresh button ignores
            // clicks.
            assertEquals(View.VISIBLE, settings.findViewById(R.id.progressBarRefresh).getVisibility());
            assertFalse(settings.findViewById(R.id.buttonRefresh).isClickable());
            waitFor(() -> "Data updated successfully".equals(ShadowToast.getTextOfLatestToast()));
            // A successful refresh closes the settings.
            assertFalse(settingsShown());
            // the entry with an empty latitude is dropped
            assertEquals(List.of(1, 2, 3), storedIds());

            // Clearing the toasts keeps the next wait from matching the toast left by the first
            // refresh.
            ShadowToast.reset();
            // The second refresh uses buttonRefresh instead of imageButtonRefresh; the ids stay 1,
            // 2 and 3, so a repeated refresh adds no duplicate rows.
            openSettings().findViewById(R.id.buttonRefresh).performClick();
            waitFor(() -> "Data updated successfully".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(List.of(1, 2, 3), storedIds());
        } finally {
            server.stop();
        }

        // The server is stopped by now, so this refresh must fail.
        View settings = openSettings();
        settings.findViewById(R.id.buttonRefresh).performClick();
        waitFor(() -> "Could not update data".equals(ShadowToast.getTextOfLatestToast()));
        Button refresh = (Button) settings.findViewById(R.id.buttonRefresh);
        // After a failure the button is clickable again with its label REFRESH, the image button
        // is visible again, and the settings stay open.
        assertTrue(refresh.isClickable());
        assertEquals("REFRESH", refresh.getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.imageButtonRefresh).getVisibility());
        assertTrue(settingsShown());
    }
}
