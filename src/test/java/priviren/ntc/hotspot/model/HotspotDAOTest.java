/*
 * Tests HotspotDAO's queries against the three hotspots that TestHotspots.storeThree writes before
 * each test. The tests cover distance filters around FIX_LAT/FIX_LNG, lookups by MAC address, id
 * and name text, and replacing and clearing rows. databaseLeftOpen reads the DAO's private
 * database field by reflection, to check that a query closed its connection before returning.
 */
package priviren.ntc.hotspot.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static priviren.ntc.hotspot.TestHotspots.FIX_LAT;
import static priviren.ntc.hotspot.TestHotspots.FIX_LNG;
import static priviren.ntc.hotspot.TestHotspots.context;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import priviren.ntc.hotspot.TestHotspots;

@RunWith(RobolectricTestRunner.class)
public class HotspotDAOTest {

    /**
     * A new DAO for each test, created after the hotspots are stored.
     */
    private HotspotDAO dao;

    @Before
    public void setUp() {
        TestHotspots.storeThree();
        dao = new HotspotDAO(context());
    }

    /**
     * Keeps the list order, so the assertions also check the order of the results.
     */
    private static List<Integer> ids(List<HotspotDTO> list) {
        List<Integer> ids = new ArrayList<Integer>();
        for (HotspotDTO dto : list) {
            ids.add(dto.getHotspotId());
        }
        return ids;
    }

    /** The connection the DAO opened last, which each query must close before it returns. */
    private boolean databaseLeftOpen() throws Exception {
        // Depends on the private field being named database; renaming that field makes this throw
        // NoSuchFieldException.
        Field field = HotspotDAO.class.getDeclaredField("database");
        field.setAccessible(true);
        return ((SQLiteDatabase) field.get(dao)).isOpen();
    }

    @Test
    public void nearbyQueriesKeepTheHotspotsWithinTheRange() throws Exception {
        // A radius of 1000 keeps hotspots 1 and 2, and a radius of 300 keeps only 1, which fits
        // hotspot 1's minimum distance of about 145 checked below.
        assertEquals(List.of(1, 2), ids(dao.getNearestHotspots(FIX_LAT, FIX_LNG, 1000)));
        assertFalse(databaseLeftOpen());
        assertEquals(List.of(1), ids(dao.getNearestHotspots(FIX_LAT, FIX_LNG, 300)));
        // A latitude of 0 finds nothing, and the method returns null rather than an empty list.
        assertNull(dao.getNearestHotspots(0, FIX_LNG, 1000));
        assertEquals(List.of(1, 2), ids(dao.getNearestHotspotsV2(FIX_LAT, FIX_LNG, 1000)));
        assertFalse(databaseLeftOpen());

        List<HotspotDTO> nearest = dao.getShortestDistanceHotspot(FIX_LAT, FIX_LNG, 1000);
        assertEquals(List.of(1), ids(nearest));
        // The minimum distance comes back as a String, so it is parsed before comparing, with a
        // tolerance of 10.
        assertEquals(145, Float.parseFloat(nearest.get(0).getMinimumDistance()), 10);
        // Compares two points one degree of latitude apart, to within 0.01.
        assertEquals(17.45, dao.CalculationByDistance(new LatLng(27, 85), new LatLng(28, 85)), 0.01);
    }

    @Test
    public void lookupsByMacIdAndLocation() throws Exception {
        ArrayList<HotspotDTO> scanned = new ArrayList<HotspotDTO>();
        // Scanned entries carry only a MAC address; the first also has an SSID, to show that the
        // filtered result keeps the scanned SSID.
        scanned.add(TestHotspots.hotspot(0, null, null, null, null, "00:11:22:33:44:02"));
        scanned.get(0).setSsid("NT-Durbar");
        scanned.add(TestHotspots.hotspot(0, null, null, null, null, "66:77:88:99:aa:bb"));
        List<HotspotDTO> filtered = dao.getFilteredHotspots(scanned);
        assertEquals(List.of(2), ids(filtered));
        assertEquals("NT-Durbar", filtered.get(0).getSsid());
        assertFalse(databaseLeftOpen());
        // An empty scan list returns null, not an empty list.
        assertNull(dao.getFilteredHotspots(new ArrayList<HotspotDTO>()));

        assertTrue(dao.isConnectionFromNtWifi("00:11:22:33:44:03"));
        assertFalse(dao.isConnectionFromNtWifi("66:77:88:99:aa:bb"));
        assertEquals(27.6730, dao.getLatLngForHotspot(3).latitude, 1e-9);
        // An unknown id returns null.
        assertNull(dao.getLatLngForHotspot(7));
        // Name searches use lowercase fragments: "marg" finds hotspot 2, and "lalit" finds hotspot
        // 3, with the location query returning a one-row Cursor.
        assertEquals(2, dao.getPossibleFocusHotspot("marg").getHotspotId());
        assertEquals(List.of(3), ids(dao.getPossibleHotspotList("lalit")));
        assertEquals(1, dao.getPossibleHotspotLocation("lalit").getCount());
    }

    @Test
    public void aHotspotWithAKnownServerIdReplacesTheOldRowAndRemoveAllEmptiesTheTable() {
        ArrayList<HotspotDTO> update = new ArrayList<HotspotDTO>();
        update.add(TestHotspots.hotspot(2, "Durbar Marg II", "Durbarmarg", "27.7110", "85.3180", "00:11:22:33:44:02"));
        // Id 2 already exists, so the row is replaced: the count stays at three and the new row
        // comes back last.
        assertTrue(dao.insertHotspots(update));
        // An empty list returns false.
        assertFalse(dao.insertHotspots(new ArrayList<HotspotDTO>()));
        List<HotspotDTO> all = dao.getHotspotDTOList();
        assertEquals(3, all.size());
        assertEquals("Durbar Marg II", all.get(2).getName());

        assertTrue(dao.removeAllHotSpots());
        assertTrue(dao.getHotspotDTOList().isEmpty());
    }
}
