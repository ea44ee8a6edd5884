/*
 * Static helpers for the Robolectric tests. They build HotspotDTOs, store three known hotspots
 * through HotspotDAO, and set a GPS fix or provider state on the shadowed LocationManager. They
 * also start the server stub from stubs/wifilocator/hotspots.json at AppText.BASE_URL and pump the
 * main looper while waiting for asynchronous results. Tests store data and set the fix before
 * launching a screen, because UserLocationTracker reads the fix only when it is built.
 */
package priviren.ntc.hotspot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import priviren.ntc.hotspot.model.HotspotDAO;
import priviren.ntc.hotspot.model.HotspotDTO;
import priviren.ntc.hotspot.utils.AppText;
import wifilocator.WifilocatorServer;

/** Shared test data: stored hotspots, a location fix, the server replacement, and waiting. */
public final class TestHotspots {
    /** The user's fix: hotspot 1 is about 150 m away, 2 about 490 m, 3 about 3.8 km. */
    public static final double FIX_LAT = 27.7070, FIX_LNG = 85.3160;

    /**
     * The address is derived as location + " address", for example "Ratnapark address", which the
     * map test checks. SSID and signal stay null.
     */
    public static HotspotDTO hotspot(int id, String name, String location, String lat, String lng, String mac) {
        HotspotDTO dto = new HotspotDTO();
        dto.setHotspotId(id);
        dto.setName(name);
        dto.setLocation(location);
        dto.setAddress(location + " address");
        dto.setLatitude(lat);
        dto.setLongitude(lng);
        dto.setMacAddress(mac);
        return dto;
    }

    /**
     * Hotspots 1 and 2 lie within 1000 m of the fix and 3 lies outside, which is why the nearby
     * test expects two rows. The MACs differ only in the last byte, so scan tests can choose which
     * ones match.
     */
    public static void storeThree() {
        ArrayList<HotspotDTO> list = new ArrayList<HotspotDTO>();
        list.add(hotspot(1, "Ratna Park", "Ratnapark", "27.7060", "85.3150", "00:11:22:33:44:01"));
        list.add(hotspot(2, "Durbar Marg", "Durbarmarg", "27.7110", "85.3180", "00:11:22:33:44:02"));
        list.add(hotspot(3, "Patan Durbar", "Lalitpur", "27.6730", "85.3250", "00:11:22:33:44:03"));
        new HotspotDAO(context()).insertHotspots(list);
    }

    /**
     * Makes this the GPS provider's location in the shadowed LocationManager, stamped with the
     * current time.
     */
    public static void setFix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /**
     * Tests turn GPS off to reach the "Turn on GPS?" path.
     */
    public static void setGpsEnabled(boolean enabled) {
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
    }

    /**
     * The caller must stop the server, as StartApp does in a finally block.
     */
    public static WifilocatorServer startServer() throws IOException {
        WifilocatorServer server = new WifilocatorServer(AppText.BASE_URL, new File("stubs/wifilocator/hotspots.json"));
        server.start();
        return server;
    }

    /** Runs the main looper, where Volley delivers, until the condition holds or 10 s pass. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Deadline of 10000 ms. The condition is checked before any idling, so one that already
        // holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, including Volley's responses; the sleep
            // gives worker threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the deadline, so a late success still passes and a failure
        // carries the message.
        assertTrue("condition not met in time", condition.call());
    }

    /**
     * Robolectric builds a fresh application for each test, so stored data and preferences do not
     * carry over between tests.
     */
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
