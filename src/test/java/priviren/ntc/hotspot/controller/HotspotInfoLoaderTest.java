/*
 * Tests two things: how HotspotInfoLoader handles a server response before storing it, and how
 * ServerConnector's JSON-array GET reports its result. A shared listener records each loader
 * callback as a string. Each case therefore comes down to comparing the callbacks heard, in order.
 * The loader is fed responses directly through onResponse, with no network involved. The second
 * test runs a local WifilocatorServer and checks both the result and the error path of
 * buildGetRequestForJsonArray.
 */
package priviren.ntc.hotspot.controller;

import static org.junit.Assert.assertEquals;
import static priviren.ntc.hotspot.TestHotspots.context;
import static priviren.ntc.hotspot.TestHotspots.waitFor;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import priviren.ntc.hotspot.TestHotspots;
import priviren.ntc.hotspot.model.HotspotDAO;
import priviren.ntc.hotspot.model.HotspotDTO;
import priviren.ntc.hotspot.model.HttpConnectorDTO;
import priviren.ntc.hotspot.utils.AppText;
import wifilocator.WifilocatorServer;

@RunWith(RobolectricTestRunner.class)
public class HotspotInfoLoaderTest {

    /**
     * Callback log for the current response; respond clears it first, so each returned list holds
     * only the callbacks for that one call.
     */
    private final List<String> heard = new ArrayList<String>();

    private final HotspotInfoLoader.HotspotLoaderListener listener = new HotspotInfoLoader.HotspotLoaderListener() {
        @Override
        public void onDataObtained() {
            heard.add("obtained");
        }

        @Override
        public void onLoadingFailed(HotspotInfoLoader.FailureReason reason) {
            // Failure reasons are logged by enum name, such as BAD_JSON, so assertions compare
            // plain strings.
            heard.add(reason.name());
        }

        @Override
        public void onLoadingSuccess() {
            heard.add("success");
        }
    };

    private List<String> respond(Object response) {
        heard.clear();
        // A fresh loader for each call, with request id -1; the id is passed through and never
        // checked here.
        new HotspotInfoLoader(context(), listener).onResponse(-1, response);
        // Returns a copy, because the next respond call clears the shared list.
        return new ArrayList<String>(heard);
    }

    private static JSONObject success(String entries) throws Exception {
        // Wraps a JSON array, given as text, in a success envelope; for example, success("[]")
        // yields {"status":"Success","location":[]}.
        return new JSONObject("{\"status\":\"Success\",\"location\":" + entries + "}");
    }

    @Test
    public void responsesAreCheckedBeforeAnythingIsStored() throws Exception {
        // Traced cases: a Failed or missing status yields no callback at all, a lowercase success
        // without a location array yields BAD_JSON, and a bare JSONArray yields
        // INVALID_RESPONSE_FROM_API.
        assertEquals(List.of(), respond(new JSONObject("{\"status\":\"Failed\",\"location\":[]}")));
        assertEquals(List.of(), respond(new JSONObject("{\"location\":[]}")));
        assertEquals(List.of("BAD_JSON"), respond(new JSONObject("{\"status\":\"success\"}")));
        assertEquals(List.of("INVALID_RESPONSE_FROM_API"), respond(new JSONArray()));
        assertEquals(List.of("NO_DATA_OBTAINED"), respond(success("[{\"id\":1,\"latitude\":\"\",\"longitude\":\"85.3\"}]")));
        assertEquals(List.of("BAD_JSON"), respond(success("[{\"id\":\"one\"}]")));
        // None of the rejected responses above may have written any rows.
        assertEquals(0, new HotspotDAO(context()).getHotspotDTOList().size());

        // A quoted id "5" is accepted and stored as the int 5. The text "null" in latitude, mac
        // and signals is stored as an empty string, as the following assertions check.
        assertEquals(List.of("obtained", "success"), respond(success(
                "[{\"id\":\"5\",\"name\":\"Kalanki\",\"latitude\":\"null\",\"longitude\":\"85.28\",\"mac\":\"null\",\"signals\":\"null\"}]")));
        HotspotDTO stored = new HotspotDAO(context()).getHotspotDTOList().get(0);
        assertEquals(5, stored.getHotspotId());
        assertEquals("", stored.getLatitude());
        assertEquals("", stored.getMacAddress());
        assertEquals("", stored.getSignal());
    }

    @Test
    public void theJsonArrayGetDeliversTheArrayOrTheError() throws Exception {
        // The server is stopped in the finally block, so a failed assertion does not leave it
        // running for later tests.
        WifilocatorServer server = TestHotspots.startServer();
        final List<Object> results = new ArrayList<Object>();
        ServerConnector.ResponseListener responseListener = new ServerConnector.ResponseListener() {
            @Override
            public void onResponse(int requestId, Object object) {
                // Each result is recorded as "requestId payload", so one assertion checks both the
                // id and the body; for example, "7 []".
                results.add(requestId + " " + object);
            }

            @Override
            public void onError(int requestId, VolleyError error) {
                results.add(requestId + " error");
            }
        };
        try {
            HttpConnectorDTO dto = new HttpConnectorDTO();
            dto.setUrlToConnect(AppText.URL_ANALYTICS);
            // A fresh server holds no analytics records, so the array response arrives as "7 []".
            ServerConnector.getInstance(7, dto, responseListener).buildGetRequestForJsonArray();
            waitFor(() -> results.size() == 1);
            assertEquals("7 []", results.get(0));

            // the hotspot list is an object, not an array
            dto.setUrlToConnect(AppText.URL_USER_CONNECT);
            // The same dto is reused with only its URL changed, so request 8 differs from request
            // 7 only in the endpoint.
            ServerConnector.getInstance(8, dto, responseListener).buildGetRequestForJsonArray();
            waitFor(() -> results.size() == 2);
            assertEquals("8 error", results.get(1));
        } finally {
            server.stop();
        }
    }
}
