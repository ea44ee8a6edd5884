/*
 * Records each Wi-Fi hotspot connection as a database row and as a JSON payload, uploads payloads
 * to the analytics URL, and keeps the connection ids the server returns. A caller gets the shared
 * instance with a Context, then either calls init followed by dispatchLocalData, or passes
 * logNewRecord's result to dispatchNewRecord; building a Record's payload also saves it through
 * ConnectionDao. Each upload goes through ServerConnector with this class as listener, and the
 * request id tells onResponse what was sent: ID_NEW_RECORD for the current connection, a database
 * record id for an older row. A successful upload of the current connection stores the returned id
 * and then resends older stored rows, while closeActiveConnection and flushRecords update or trim
 * the stored rows.
 */
package priviren.ntc.hotspot.core;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import priviren.ntc.hotspot.controller.ServerConnector;
import priviren.ntc.hotspot.model.ConnectionDao;
import priviren.ntc.hotspot.model.DbText;
import priviren.ntc.hotspot.model.HttpConnectorDTO;
import priviren.ntc.hotspot.utils.AppLog;
import priviren.ntc.hotspot.utils.AppText;
import priviren.ntc.hotspot.utils.AppUtil;
import priviren.ntc.hotspot.utils.DeviceUtil;

public class AnalyticsManager implements ServerConnector.ResponseListener {

    private static final String TAG = AnalyticsManager.class.getName();
    /**
     * Id of new non uploaded record
     */
    public static final int ID_NEW_RECORD=-1;
    public static final String RECORD ="record";
    /**
     * Single shared instance; recycle clears it so the next getInstance(context, isNtWifi) builds
     * a fresh one with the new context and flag.
     */
    private static AnalyticsManager analyticsManager;
    /**
     * Set only by getInstance(Context, boolean) when that call creates the instance; if the
     * no-argument getInstance created it, this stays null and is handed as such to ConnectionDao,
     * DeviceUtil and AppUtil.
     */
    private Context mContext;
    /**
     * Created lazily by each method that touches the database, so no ConnectionDao exists until
     * the first such call.
     */
    private ConnectionDao connectionDao;
    private Record record;
    /**
     * True only after init built the payload without a JSONException; dispatchLocalData sends
     * nothing until then.
     */
    private boolean recordSetup = false;

    /**
     * Payload built by the last createRecord, from either init or logNewRecord; each upload adds
     * an isNtc key to this same object.
     */
    private JSONObject data;
    /**
     * Sent as isNtc "Y" or "N" with every upload, and fixed when the instance is created.
     */
    private boolean isNtWifi;

    private AnalyticsManager() {
        this.isNtWifi = false;
    }

    public static AnalyticsManager getInstance() {
        if (analyticsManager == null) {
            analyticsManager = new AnalyticsManager();
        }

        return analyticsManager;
    }

    /**
     * @param context
     * @param isNtWifi
     * @return the shared instance; context and isNtWifi are only applied when it is first created
     */
    public static AnalyticsManager getInstance(Context context, boolean isNtWifi) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
        // A later call with another isNtWifi or context keeps the old values until recycle clears
        // the instance.
        if (analyticsManager == null) {
            analyticsManager = new AnalyticsManager();
            analyticsManager.mContext = context;
            analyticsManager.isNtWifi = isNtWifi;
        }
        return analyticsManager;
    }
    public static void recycle() {
        analyticsManager = null;
    }

    /**
     * Builds and saves the current connection's record, and keeps in recordSetup whether that
     * worked, for dispatchLocalData.
     */
    public void init(String hotspotMac, long connectTime) {

        String connectDate = getFormattedDate(connectTime);
        this.record = new Record(hotspotMac, connectDate);
        this.recordSetup = createRecord();


    }

    /**
     * Saves a new record to the source
     *
     * @param hotspotMac  mac address of hotspot
     * @param connectTime the date when connection occurred in millis
     */
    public JSONObject logNewRecord(String hotspotMac, long connectTime) {
        String connectDate = getFormattedDate(connectTime);
        record = new Record(hotspotMac, connectDate);
        // Returns null when building the payload threw, which dispatchNewRecord treats as nothing
        // to send; otherwise returns the object also kept in the data field.
        return createRecord()?data:null;
    }

    /**
     * Format the date to yyyy-MM-dd HH:mm:ss, in ASCII digits whatever the device's locale
     *
     * @param timeInMillis
     * @return
     */
    private String getFormattedDate(long timeInMillis) {
        // Formats in the device's default time zone, so the same millis give different text on
        // devices set to other zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = new Date(timeInMillis);
        String formattedDate = sdf.format(date);
        return formattedDate;
    }

    /**
     * Record.create saves the record only after all its puts succeed, so a false result here also
     * means no row was written.
     */
    private boolean createRecord() {
        boolean isCreated ;
        try {
            data = record.create();
            isCreated = true;
        } catch (JSONException e) {
            e.printStackTrace();
            isCreated = false;
        }
        return isCreated;
    }

    /**
     * Record is an inner class, so it can only be built through an instance; its create method
     * uses this instance's context and DAO.
     */
    public Record getNewRecord() {
        return this.new Record();
    }

    public void closeActiveConnection(long timeInMillis) {
        if(connectionDao ==null){
            connectionDao = new ConnectionDao(mContext);
        }
        // Stamps the formatted disconnect time on whichever row the DAO treats as the active
        // connection.
        connectionDao.closeActiveConnection(getFormattedDate(timeInMillis));
    }

    public void dispatchNewRecord(JSONObject data){
        // A null argument, from a failed logNewRecord, sends nothing; otherwise the isNtc key is
        // written into the caller's object before posting.
        if(data!=null) {
            AppLog.showLog(TAG, "dispatching the local data::" + data.toString());
            try {
                HttpConnectorDTO connectorDTO = new HttpConnectorDTO();
                connectorDTO.setUrlToConnect(AppText.URL_ANALYTICS);
                data.put("isNtc", isNtWifi?"Y":"N");
                connectorDTO.setJsonObjectToPost(data);
                // ID_NEW_RECORD routes the server's reply to the first branch of onResponse.
                ServerConnector serverConnector = ServerConnector.getInstance(ID_NEW_RECORD, connectorDTO, this);
                serverConnector.buildPostRequestForJsonObject();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads the previously logged records from the database
     */
    public void dispatchPreviousLogs() {
        if(connectionDao ==null){
            connectionDao = new ConnectionDao(mContext);
        }

        // Each stored row is rebuilt with toJsonObject, which unlike create sends the stored
        // connectionId and disconnectDate.
        ArrayList<Record> records = connectionDao.getLoggedRecordsToUpload();
        AppLog.showLog(TAG, "dispatching the previous local data::" + (records!=null?records.size():0));
        if (records != null && records.size() > 0) {
            for (Record record : records) {
                JSONObject data = record.toJsonObject();
                try {
                    HttpConnectorDTO connectorDTO = new HttpConnectorDTO();
                    connectorDTO.setUrlToConnect(AppText.URL_ANALYTICS);
                    data.put("isNtc", isNtWifi?"Y":"N");
                    connectorDTO.setJsonObjectToPost(data);
                    // The row's own id is the request id, so onResponse's default branch knows
                    // which row to commit.
                    ServerConnector serverConnector = ServerConnector.getInstance(record.recordId, connectorDTO, this);
                    serverConnector.buildPostRequestForJsonObject();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Method to delete the older records from the database
     */
    public void flushRecords() {
        AppLog.showLog(TAG,"flushRecords");
        if(connectionDao ==null) {
            connectionDao = new ConnectionDao(mContext);
        }
        // Which rows count as old is decided by ConnectionDao.
        connectionDao.flushOldRecords();
    }

    /**
     * Dispatch the current local record to server
     */
    public void dispatchLocalData() {
        // Sends only after init succeeded; the payload is whatever the last createRecord built,
        // including one built by a later logNewRecord.
        if (recordSetup) {
            AppLog.showLog(TAG, "dispatching the local data::" + data.toString());
            try {
                HttpConnectorDTO connectorDTO = new HttpConnectorDTO();
                connectorDTO.setUrlToConnect(AppText.URL_ANALYTICS);
                data.put("isNtc", isNtWifi?"Y":"N");
                connectorDTO.setJsonObjectToPost(data);
                ServerConnector serverConnector = ServerConnector.getInstance(ID_NEW_RECORD, connectorDTO, this);
                serverConnector.buildPostRequestForJsonObject();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onResponse(int requestId, Object object) {
        AppLog.showLog(TAG, "onResponse::requestId::" + requestId);
        AppLog.showLog(TAG, "object::" + ((JSONObject) object).toString());
        // ID_NEW_RECORD marks the current connection; any other id is the database id of an older
        // row sent by dispatchPreviousLogs.
        switch (requestId) {
            case ID_NEW_RECORD:
                try {
                    JSONObject responseObj = ((JSONObject) object);
                    String status = responseObj.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        // A non-success status or a missing key leaves the new record without a
                        // connection id and starts no resend of older rows.
                        String connectionId = responseObj.getString("connectionId");
                        logConnectionId(connectionId);
                        //if new record is successful, then there may be previous records which are not uploaded
                        //so , start uploading them too
                        dispatchPreviousLogs();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (ClassCastException cce){
                    cce.printStackTrace();
                }
                break;

            default:
                //previous saved records are uploaded here
                try {
                    JSONObject responseObj = ((JSONObject) object);
                    String status = responseObj.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        String connectionId = responseObj.getString("connectionId");
                        // A success stores the returned id; a non-success status, a missing key or
                        // a response of the wrong type still commits the row, through the empty-id
                        // path.
                        commitRecord(requestId, connectionId);
                    } else {
                        commitRecord(requestId, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    commitRecord(requestId, "");
                }catch (ClassCastException cce){
                    cce.printStackTrace();
                    commitRecord(requestId, "");
                }

                break;
        }
    }

    /**
     * log the new connection id in the database
     * @param connectionId
     */
    private void logConnectionId(String connectionId) {
        if(connectionDao ==null){
            connectionDao = new ConnectionDao(mContext);
        }
        connectionDao.logConnectionId(connectionId);
    }

    /**
     * Method to commit the record in the database
     * @param recordId
     * @param connectionId
     */
    private void commitRecord(int recordId, String connectionId) {
        if(connectionDao ==null){
            connectionDao = new ConnectionDao(mContext);
        }
        // TextUtils.isEmpty covers both null and "", and either picks the DAO's commitRecord
        // overload that takes no connection id.
        if(!TextUtils.isEmpty(connectionId)) {
            connectionDao.commitRecord(recordId, connectionId);
        }else{
            connectionDao.commitRecord(recordId);
        }
    }

    /**
     * Save the active connection to db so we have old logs
     * @param record
     */
    private void logConnection(Record record){
        if(connectionDao == null){
            connectionDao = new ConnectionDao(mContext);
        }
        connectionDao.logNewConnection(record);
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        // Only logs; this class makes no database call for a failed request.
        AppLog.showLog(TAG, "onError::requestId::" + requestId);
    }

    /**
     * Holds one connection's fields as stored by ConnectionDao and sent to the server; create
     * fills the device fields and saves the record, while toJsonObject rebuilds the payload from
     * whatever the fields hold.
     */
    public class Record implements DbText.ConnectionRecord {
        /**
         * String unique id for the connection
         */
        private String connectionId;
        /**
         * hotspot mac adddress
         */
        private String hotspotMac;
        /**
         * unique id for device
         */
        private String deviceId;
        /**
         * date formatted  "yyyy-MM-dd HH:mm:ss"as string when the connection was established
         */
        private String connectDate;
        /**
         * date formatted  "yyyy-MM-dd HH:mm:ss"as string when the connection was closed
         */
        private String disconnectDate;
        /**
         * type of the operating system.This app will be developed for android
         * so , it will be constant ,value is android.
         */
        private String os;
        /**
         * the model number of device
         */
        private String modelNumber;
        /**
         * current os version of device
         */
        private String osVersion;
        /**
         * app version name as string
         */
        private String appVersion;

        /**
         * unique id from sqlite db
         */
        private int recordId;


        /**
         * Empty record filled through the setters; recordId stays 0 until setRecordId is called.
         */
        public Record() {
        }

        public Record(String hotspotMac, String connectDate) {
            this.hotspotMac = hotspotMac;
            this.connectDate = connectDate;
        }

        /**
         * The payload sends connectionId and disconnectDate as empty strings, while those fields
         * stay null. Device values are read again to fill the fields, then the record is saved
         * through logConnection; a JSONException from any put skips both.
         */
        public JSONObject create() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("connectionId", "");
            jsonObject.put("hotspotMACAddress", hotspotMac);
            jsonObject.put("deviceId", DeviceUtil.getDeviceId(mContext));
            jsonObject.put("connectDate", connectDate);
            jsonObject.put("disconnectDate", "");
            jsonObject.put("operatingSystem", "android");
            jsonObject.put("modelNumber", DeviceUtil.getDeviceModel());
            jsonObject.put("operatingSystemVersion", DeviceUtil.getOsVersion());
            jsonObject.put("appVersion", AppUtil.getCurrentVersionName(mContext));

            deviceId = DeviceUtil.getDeviceId(mContext);
            modelNumber = DeviceUtil.getDeviceModel();
            os = "android";
            osVersion = DeviceUtil.getOsVersion();
            appVersion = AppUtil.getCurrentVersionName(mContext);
            logConnection(this);
            return jsonObject;
        }

        /**
         * org.json's put removes the key for a null value, so unset fields are left out of the
         * payload rather than sent as null. No isNtc key is added here; the dispatch methods add
         * it. A JSONException is logged and the partly filled object returned.
         */
        public JSONObject toJsonObject() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("connectionId", connectionId);
                jsonObject.put("appVersion", appVersion);
                jsonObject.put("connectDate", connectDate);
                jsonObject.put("disconnectDate", disconnectDate);
                jsonObject.put("deviceId", deviceId);
                jsonObject.put("hotspotMACAddress", hotspotMac);
                jsonObject.put("operatingSystem", os);
                jsonObject.put("operatingSystemVersion", osVersion);
                jsonObject.put("modelNumber", modelNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }


        public void setConnectionId(String connectionId) {
            this.connectionId = connectionId;
        }

        public void setHotspotMac(String hotspotMac) {
            this.hotspotMac = hotspotMac;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setConnectDate(String connectDate) {
            this.connectDate = connectDate;
        }

        public void setDisconnectDate(String disconnectDate) {
            this.disconnectDate = disconnectDate;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public void setModelNumber(String modelNumber) {
            this.modelNumber = modelNumber;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public int getRecordId() {
            return recordId;
        }

        public void setRecordId(int recordId) {
            this.recordId = recordId;
        }

        public String getConnectionId() {
            return connectionId;
        }

        public String getHotspotMac() {
            return hotspotMac;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getConnectDate() {
            return connectDate;
        }

        public String getDisconnectDate() {
            return disconnectDate;
        }

        public String getOs() {
            return os;
        }

        public String getModelNumber() {
            return modelNumber;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public String getAppVersion() {
            return appVersion;
        }
    }
}
