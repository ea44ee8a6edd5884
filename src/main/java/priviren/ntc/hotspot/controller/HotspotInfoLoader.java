/*
 * Fetches hotspot locations from the server as JSON, turns them into HotspotDTO objects and stores
 * them through HotspotDAO, reporting progress to a HotspotLoaderListener. loadDataFromApi sends a
 * GET through ServerConnector with this object as its ResponseListener, so onResponse or onError
 * runs later with the reply. onResponse parses a reply only when its status is "Success". It then
 * calls onDataObtained, followed by onLoadingSuccess or onLoadingFailed depending on the database
 * insert. Cast and parse failures map to FailureReason values, and a null listener means outcomes
 * are only logged.
 */
package priviren.ntc.hotspot.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import priviren.ntc.hotspot.model.HotspotDAO;
import priviren.ntc.hotspot.model.HotspotDTO;
import priviren.ntc.hotspot.model.HttpConnectorDTO;
import priviren.ntc.hotspot.utils.AppLog;
import priviren.ntc.hotspot.utils.AppText;

public class HotspotInfoLoader implements ServerConnector.ResponseListener {

    private final String TAG = HotspotInfoLoader.class.getName();
    private Context context;
    private HotspotLoaderListener mListener;

    /**
     * The context is used to open a HotspotDAO for each response; the listener may be null.
     */
    public HotspotInfoLoader(Context context, HotspotLoaderListener listener) {
        this.context = context;
        this.mListener = listener;
    }

    public void loadDataFromApi() {
        HttpConnectorDTO httpConnectorDTO = new HttpConnectorDTO();
        httpConnectorDTO.setUrlToConnect(AppText.URL_USER_CONNECT);
        // This getInstance overload leaves the request id at -1; onResponse does not look at it.
        ServerConnector serverConnector = ServerConnector.getInstance(httpConnectorDTO, this);
        serverConnector.buildGetRequestForJsonObject();
    }

    @Override
    public void onResponse(int requestId, Object object) {
        try {
            ArrayList<HotspotDTO> hotspotDTOList = new ArrayList<HotspotDTO>();
            // If the reply is not a JSONObject the cast throws ClassCastException, which is
            // reported below as INVALID_RESPONSE_FROM_API.
            JSONObject resultObj = (JSONObject) object;
            HotspotDAO hotspotDAO = new HotspotDAO(context);
            AppLog.showLog(TAG, "json response::" + resultObj.toString());
            // A reply without a status, or with a status other than Success (compared ignoring
            // case), falls through without any listener call.
            if (resultObj.has("status")) {
                String message = resultObj.getString("status");
                AppLog.showLog(TAG, "result success::" + message);
                if (message.equalsIgnoreCase("Success")) {
                    // getJSONArray throws JSONException when "location" is missing or not an
                    // array, which ends the whole parse as BAD_JSON.
                    JSONArray locationArray = resultObj.getJSONArray("location");
                    for (int i = 0; i < locationArray.length(); i++) {
                        JSONObject locationsObj = locationArray.getJSONObject(i);
                        HotspotDTO hotspotDTO = new HotspotDTO();
                        // Every field is optional; a missing key just leaves that DTO field unset.
                        if (locationsObj.has("id")) {
                            Integer id = locationsObj.getInt("id");
                            hotspotDTO.setHotspotId(id);
                        }
                        if (locationsObj.has("name")) {
                            String name = locationsObj.getString("name");
                            hotspotDTO.setName(name);
                        }
                        if (locationsObj.has("location")) {
                            String location = locationsObj.getString("location");
                            hotspotDTO.setLocation(location);
                        }
                        if (locationsObj.has("address")) {
                            String address = locationsObj.getString("address");
                            hotspotDTO.setAddress(address);
                        }
                        if (locationsObj.has("longitude")) {
                            String longitude = locationsObj.getString("longitude");
                            // An empty longitude skips the whole entry so it is never added, while
                            // the literal text "null" is kept as an empty string. For example, ""
                            // drops the entry but "NULL" stores "".
                            if(TextUtils.isEmpty(longitude)){
                                continue;
                            }
                            if (longitude.equalsIgnoreCase("null")) {
                                longitude = "";
                            }
                            hotspotDTO.setLongitude(longitude);
                        }
                        if (locationsObj.has("latitude")) {
                            // Latitude follows the same rule as longitude: empty skips the entry,
                            // "null" becomes "".
                            String latitude = locationsObj.getString("latitude");
                            if(TextUtils.isEmpty(latitude)){
                                continue;
                            }
                            if (latitude.equalsIgnoreCase("null")) {
                                latitude = "";
                            }
                            hotspotDTO.setLatitude(latitude);
                        }
                        if (locationsObj.has("mac")) {
                            // Unlike the coordinates, mac and signals never cause an entry to be
                            // skipped; only a "null" value is blanked.
                            String macAddress = locationsObj.getString("mac");
                            if (macAddress.equalsIgnoreCase("null")) {
                                macAddress = "";
                            }
                            hotspotDTO.setMacAddress(macAddress);
                        }
                        if (locationsObj.has("signals")) {
                            String signals = locationsObj.getString("signals");
                            if (signals.equalsIgnoreCase("null")) {
                                signals = "";
                            }
                            hotspotDTO.setSignal(signals);
                        }
                        hotspotDTOList.add(hotspotDTO);
                    }
                    // onDataObtained fires before the insert, so the listener hears that data
                    // arrived even if storing it then fails.
                    if (hotspotDTOList.size() > 0) {
                        AppLog.showLog(TAG, "insert total Hotspots:" + hotspotDTOList.size());
                        if (mListener != null) {
                            mListener.onDataObtained();
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }).start();
                        // The insert's boolean result chooses between onLoadingSuccess and
                        // COULD_NOT_INSERT_INTO_DB.
                        if (hotspotDAO.insertHotspots(hotspotDTOList)) {
                            if (mListener != null) {
                                mListener.onLoadingSuccess();
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onLoadingFailed(FailureReason.COULD_NOT_INSERT_INTO_DB);
                            }
                        }
                    } else {
                        // A Success reply with an empty array, or one where every entry was
                        // skipped for empty coordinates, ends as NO_DATA_OBTAINED.
                        AppLog.showLog(TAG, "NOt insert value in hotspotDao::::::");
                        if (mListener != null) {
                            mListener.onLoadingFailed(FailureReason.NO_DATA_OBTAINED);
                        }
                    }
                }
            }

        } catch (ClassCastException e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onLoadingFailed(FailureReason.INVALID_RESPONSE_FROM_API);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onLoadingFailed(FailureReason.BAD_JSON);
            }
        }
    }

    /**
     * Any Volley failure, network or HTTP, is reported as VOLLEY_ERROR; the error detail is only
     * logged, not passed on.
     */
    @Override
    public void onError(int requestId, VolleyError error) {
        AppLog.showLog(TAG, "onError could not load data from API");
        if (mListener != null) {
            mListener.onLoadingFailed(FailureReason.VOLLEY_ERROR);
        }
    }

    /**
     * On a parsed Success reply with data the order is onDataObtained, then exactly one of
     * onLoadingSuccess or onLoadingFailed; other failures call only onLoadingFailed.
     */
    public interface HotspotLoaderListener {
        void onDataObtained();
        void onLoadingFailed(FailureReason reason);
        void onLoadingSuccess();
    }
    public enum FailureReason {
        BAD_JSON,
        INVALID_RESPONSE_FROM_API,
        COULD_NOT_INSERT_INTO_DB,
        VOLLEY_ERROR,
        NO_DATA_OBTAINED;
    }
}
