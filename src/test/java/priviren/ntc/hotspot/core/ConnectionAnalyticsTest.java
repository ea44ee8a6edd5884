/*
 * Follows connection analytics from Wi-Fi broadcasts into the local connections table and on to
 * the server. wifiBroadcast fakes a network-state change with a chosen BSSID. connections() reads
 * the table back as compact strings, and serverRecords() reads the server's records through the
 * app's own JSON-array GET. Each test first calls AnalyticsManager.recycle() and starts a new
 * server, and tearDown stops that server. Records uploaded in one test therefore never reach
 * another. The test walks through a connect, a disconnect, a second connect and a switch to an
 * unknown network, checking table rows and server records after each step.
 */
package priviren.ntc.hotspot.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static priviren.ntc.hotspot.TestHotspots.context;
import static priviren.ntc.hotspot.TestHotspots.waitFor;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import priviren.ntc.hotspot.TestHotspots;
import priviren.ntc.hotspot.controller.ServerConnector;
import priviren.ntc.hotspot.model.HttpConnectorDTO;
import priviren.ntc.hotspot.model.SqLiteHelper;
import priviren.ntc.hotspot.utils.AppText;
import wifilocator.WifilocatorServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectionAnalyticsTest {

    /**
     * Created in setUp and stopped in tearDown, once per test.
     */
    private WifilocatorServer server;

    @Before
    public void setUp() throws Exception {
        AnalyticsManager.recycle();
        server = TestHotspots.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void wifiBroadcast(boolean connected, String bssid) {
        // The BSSID goes only into WifiManager's connection info; the broadcast intent carries
        // just the NetworkInfo.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Both the detailed state and the isConnected flag follow the connected argument, so the
        // two never disagree.
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected);
        context().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, networkInfo));
        // Idling delivers the broadcast to its receivers before returning, so callers can assert
        // on the table without waiting, as the disconnect step does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The connections table as "connectionId active complete disconnected?" rows. */
    private static List<String> connections() {
        List<String> rows = new ArrayList<String>();
        SQLiteDatabase database = new SqLiteHelper(context()).getReadableDatabase();
        // Ordering by _id returns rows in insert order. Each row reads, for example, "1 1 0
        // false": connectionId 1, active, not complete, and no disconnect date.
        Cursor cursor = database.rawQuery(
                "SELECT connectionId, active, complete, disconnectDate FROM connections ORDER BY _id", null);
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + " " + cursor.getInt(1) + " " + cursor.getInt(2) + " " + !cursor.isNull(3));
        }
        // The database is closed on every call, because waitFor may call this method many times.
        database.close();
        return rows;
    }

    /** What the server holds, through the app's own JSON-array GET. */
    static JSONArray serverRecords() throws Exception {
        // A one-element array lets the anonymous listener hand back its result, since a captured
        // local variable must be effectively final.
        final JSONArray[] result = new JSONArray[1];
        HttpConnectorDTO dto = new HttpConnectorDTO();
        dto.setUrlToConnect(AppText.URL_ANALYTICS);
        // onError does nothing, so a failed request leaves result[0] null and waitFor keeps
        // polling.
        ServerConnector.getInstance(dto, new ServerConnector.ResponseListener() {
            @Override
            public void onResponse(int requestId, Object object) {
                result[0] = (JSONArray) object;
            }

            @Override
            public void onError(int requestId, VolleyError error) {
            }
        }).buildGetRequestForJsonArray();
        waitFor(() -> result[0] != null);
        return result[0];
    }

    // a locale whose own digits are not ASCII; the dates must still be
    @Test
    @Config(qualifiers = "fa")
    public void connectionsToStoredHotspotsAreLoggedAndUploaded() throws Exception {
        TestHotspots.storeThree();
        // A fixed ANDROID_ID, so the uploaded deviceId can be compared exactly.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");

        wifiBroadcast(true, "00:11:22:33:44:01");
        // The row is written off the test thread, so the test polls until exactly one active,
        // incomplete row exists.
        waitFor(() -> List.of("1 1 0 false").equals(connections()));
        JSONObject record = serverRecords().getJSONObject(0);
        assertEquals("00:11:22:33:44:01", record.getString("hotspotMACAddress"));
        assertEquals("device-1", record.getString("deviceId"));
        assertEquals("android", record.getString("operatingSystem"));
        assertEquals("1.0", record.getString("appVersion"));
        assertEquals("Y", record.getString("isNtc"));
        // connectDate must use ASCII digits in yyyy-MM-dd HH:mm:ss form, even under the fa
        // qualifier.
        assertTrue(record.getString("connectDate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertNotNull(record.getString("modelNumber"));
        assertNotNull(record.getString("operatingSystemVersion"));

        // A disconnect closes the active row, setting active to 0 and filling in a disconnect
        // date, without any upload.
        wifiBroadcast(false, null);
        assertEquals(List.of("1 0 0 true"), connections());

        // the next connect uploads the closed record too, which is then committed under its new id
        wifiBroadcast(true, "00:11:22:33:44:02");
        waitFor(() -> List.of("3 0 1 true", "2 1 0 false").equals(connections()));
        JSONArray records = serverRecords();
        // The three records are the first connect, the second connect and the closed first
        // connection; the one at index 2 carries the disconnect date.
        assertEquals(3, records.length());
        assertTrue(records.getJSONObject(2).getString("disconnectDate").length() > 0);

        // another network closes the active record, flushes the committed one and starts the finder
        wifiBroadcast(true, "66:77:88:99:aa:bb");
        // Row 3 is gone after the flush, and row 2 is now inactive with a disconnect date.
        assertEquals(List.of("2 0 0 true"), connections());
        // A scheduled alarm is how the test sees that the hotspot finder has started.
        assertNotNull(shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        // Still three records, so closing row 2 uploaded nothing new.
        assertEquals(3, serverRecords().length());
    }
}
