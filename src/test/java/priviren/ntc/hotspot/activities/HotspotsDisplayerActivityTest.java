/*
 * Exercises the map screen opened from the main screen's map button. It covers the markers for
 * stored hotspots, the circle and camera at the user's fix or at a default point, the blinking
 * nearest marker, the info windows, and the search box's suggestions. openMap launches through
 * MainActivity so the real Intent is used, then idles the main looper so the map's posted work
 * runs before the GoogleMap is read.
 */
package priviren.ntc.hotspot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static priviren.ntc.hotspot.TestHotspots.FIX_LAT;
import static priviren.ntc.hotspot.TestHotspots.FIX_LNG;
import static priviren.ntc.hotspot.TestHotspots.context;

import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import priviren.ntc.hotspot.R;
import priviren.ntc.hotspot.TestHotspots;
import priviren.ntc.hotspot.model.HotspotDAO;
import priviren.ntc.hotspot.model.HotspotDTO;

@RunWith(RobolectricTestRunner.class)
public class HotspotsDisplayerActivityTest {

    /**
     * Kept so a test can drive the screen through pause, stop and destroy.
     */
    private ActivityController<HotspotsDisplayerActivity> controller;
    private HotspotsDisplayerActivity activity;

    private GoogleMap openMap() {
        MainActivity main = MainActivityTest.launch();
        main.findViewById(R.id.buttonMap).performClick();
        controller = Robolectric.buildActivity(HotspotsDisplayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        activity = controller.get();
        // Without this idle, the map work posted during setup would not have run yet.
        shadowOf(Looper.getMainLooper()).idle();
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * A tolerance of 1e-6 degrees, since coordinates travel as strings before becoming doubles.
     */
    private static void assertAt(double lat, double lng, LatLng point) {
        assertEquals(lat, point.latitude, 1e-6);
        assertEquals(lng, point.longitude, 1e-6);
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search returning the first view of the given type, or null if there is none. The
     * SearchView sits in the action bar, so it is found by type rather than by id.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void mapShowsEveryHotspotAroundTheUserAndBlinksTheNearest() {
        TestHotspots.storeThree();
        TestHotspots.setFix(FIX_LAT, FIX_LNG);
        GoogleMap map = openMap();

        assertEquals("Hotspots Map", activity.getSupportActionBar().getTitle());
        // One marker per stored hotspot, in insertion order, so index 2 is Patan Durbar at
        // 27.6730, 85.3250.
        assertEquals(3, map.getMarkers().size());
        assertAt(27.6730, 85.3250, map.getMarkers().get(2).getPosition());
        assertAt(FIX_LAT, FIX_LNG, map.getCircles().get(0).getCenter());
        assertEquals(1000.0, map.getCircles().get(0).getRadius(), 0);
        assertAt(FIX_LAT, FIX_LNG, map.getCameraPosition().target);

        // Marker 0, Ratna Park at about 150 m, is the nearest.
        Marker nearest = map.getMarkers().get(0);
        // Its hue switches between 330 and 120 every second, while marker 1 keeps 330.
        assertEquals(330f, nearest.getIcon().getHue(), 0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(120f, nearest.getIcon().getHue(), 0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(330f, nearest.getIcon().getHue(), 0);
        assertEquals(330f, map.getMarkers().get(1).getIcon().getHue(), 0);

        View window = map.clickMarker(nearest);
        // The nearest marker's name is followed by its distance in metres in parentheses.
        assertTrue(text(window, R.id.markerName).matches("Ratna Park\\([0-9.]+m\\)"));
        assertEquals("Ratnapark", text(window, R.id.markerLocation));
        assertEquals("Ratnapark address", text(window, R.id.markerAddress));
        // Another marker's window shows the bare name with no distance.
        assertEquals("Durbar Marg", text(map.clickMarker(map.getMarkers().get(1)), R.id.markerName));
    }

    @Test
    public void withoutAFixTheMapFocusesOnTheDefault() {
        TestHotspots.storeThree();
        // No setFix here, so the screen has no location fix.
        GoogleMap map = openMap();
        assertEquals(3, map.getMarkers().size());
        // The camera falls back to 27.7, 85.333333, and the markers are still drawn.
        assertAt(27.7, 85.333333, map.getCameraPosition().target);
    }

    @Test
    public void searchSuggestsHotspotsByLocationAndRecentresTheMap() {
        TestHotspots.storeThree();
        ArrayList<HotspotDTO> broken = new ArrayList<HotspotDTO>();
        // The latitude "unknown" cannot be read as a number.
        broken.add(TestHotspots.hotspot(4, "Broken", "Kalanki", "unknown", "85.2800", "00:11:22:33:44:04"));
        new HotspotDAO(context()).insertHotspots(broken);
        GoogleMap map = openMap();
        SearchView searchView = find(activity.getWindow().getDecorView(), SearchView.class);
        AutoCompleteTextView text = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);

        // A single letter gets no suggestions adapter at all.
        searchView.setQuery("D", false);
        assertNull(searchView.getSuggestionsAdapter());
        // "Durbar" is in two names but in one location
        searchView.setQuery("Durbar", false);
        // The one match comes from the location column, Durbarmarg.
        assertEquals(1, searchView.getSuggestionsAdapter().getCount());
        View suggestion = searchView.getSuggestionsAdapter().getView(0, null, searchView);
        assertEquals("Durbar Marg", ((TextView) suggestion.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Durbarmarg", ((TextView) suggestion.findViewById(android.R.id.text2)).getText().toString());
        // Calls the listener directly, as a tap on the first suggestion would. The camera moves to
        // that hotspot and the markers are reloaded around it.
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertAt(27.7110, 85.3180, map.getCameraPosition().target);
        assertEquals(3, map.getMarkers().size());
        // only the new load blinks, and leaving the map stops it
        Marker nearest = map.getMarkers().get(1);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(120f, nearest.getIcon().getHue(), 0);

        // Kalanki matches only the row with the non-numeric latitude; choosing it ends in the
        // failure toast.
        searchView.setQuery("Kalanki", false);
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Could not load hotpots", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
        // A blink still running would turn the hue back to 330 within this second.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(120f, nearest.getIcon().getHue(), 0);
    }
}
