/*
 * Builds Volley requests for the URL held in an HttpConnectorDTO and forwards each reply or error
 * to a ResponseListener, together with a request id. A caller gets a configured instance from
 * getInstance, then calls one build method. That method creates the request and adds it to the
 * queue from AppController, and Volley's success or error callback later calls the listener. Each
 * getInstance call makes a new object and overwrites the static field, so separate requests do not
 * share an instance.
 */
package priviren.ntc.hotspot.controller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import priviren.ntc.hotspot.AppController;
import priviren.ntc.hotspot.model.DbText;
import priviren.ntc.hotspot.model.HttpConnectorDTO;
import priviren.ntc.hotspot.utils.AppLog;

public class ServerConnector implements DbText.ConnectionRecord {


    private final String TAG = ServerConnector.class.getName();
    /**
     * Holds the instance most recently made by getInstance; the build methods use their own
     * instance fields, not this field.
     */
    private static ServerConnector serverConnector = null;
    private HttpConnectorDTO httpConnectorDTO;
    ResponseListener responseListener;
    /**
     * Queue tags for the GET object and GET array requests; the POST request is queued without a
     * tag.
     */
    private final String tagJsonObj = "json_obj_req";
    private final String tagJsonArray = "json_array_req";
    /**
     * -1 marks an instance made through the overload that takes no request id.
     */
    private int requestId = -1;

    /**
     * Both callbacks receive the id given to getInstance, so one listener can tell several
     * requests apart.
     */
    public interface ResponseListener {
        public void onResponse(int requestId, Object object);

        public void onError(int requestId, VolleyError error);

    }

    /**
     * Always creates a new connector; its requestId stays -1.
     */
    public static ServerConnector getInstance(HttpConnectorDTO httpConnectorDTO, ResponseListener responseListener) {
        serverConnector = new ServerConnector();
        serverConnector.httpConnectorDTO = httpConnectorDTO;
        serverConnector.responseListener = responseListener;

        return serverConnector;
    }

    /**
     * Same as the other overload, but the given id is passed back in every callback.
     */
    public static ServerConnector getInstance(int requestId, HttpConnectorDTO httpConnectorDTO, ResponseListener responseListener) {
        serverConnector = new ServerConnector();
        serverConnector.httpConnectorDTO = httpConnectorDTO;
        serverConnector.responseListener = responseListener;
        serverConnector.requestId = requestId;
        return serverConnector;
    }

    /**
     * Sends a GET with no body. Volley parses the reply as a JSONObject, and a reply that fails to
     * parse arrives through the error listener instead.
     */
    public void buildGetRequestForJsonObject() {

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                httpConnectorDTO.getUrlToConnect(), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        AppLog.showLog(TAG, "RESULT::" + response.toString());
                        if (responseListener != null) {
                            // A null listener means the reply is only logged.
                            responseListener.onResponse(requestId, response);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.showLog(TAG, "Error: " + error.getMessage());
                if (responseListener != null) {
                    responseListener.onError(requestId, error);
                }
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Accept", "application/json");
                return headers;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tagJsonObj);
    }

    public void buildGetRequestForJsonArray() {

        // A plain GET like buildGetRequestForJsonObject, whose reply must parse as a JSON array.
        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(httpConnectorDTO.getUrlToConnect(),
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        AppLog.showLog(TAG, "RESULT::" + response.toString());
                        if (responseListener != null) {
                            responseListener.onResponse(requestId, response);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.showLog(TAG, "Error: " + error.getMessage());
                if (responseListener != null) {
                    responseListener.onError(requestId, error);
                }
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayReq, tagJsonArray);
    }

    /**
     * Posts the JSON object from getJsonObjectToPost as the body. The log line calls toString on
     * that object, so a null body throws NullPointerException here, before any request is built.
     */
    public void buildPostRequestForJsonObject() {
        AppLog.showLog(TAG, "url::" + httpConnectorDTO.getUrlToConnect() + "::data::" + httpConnectorDTO.getJsonObjectToPost().toString());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", "YOUR_AUTH_TOKEN");
        params.put("connectionId", "");
        params.put("hotspotMACAddress", "aadad");
        params.put("deviceId", "asdada");
        params.put("connectDate", "dadadasda");
        params.put("disconnectDate", "");
        params.put("operatingSystem", "android");
        params.put("modelNumber", "Nexus 5");
        params.put("operatingSystemVersion", "4.4.4");
        params.put("appVersion", "");
        params.put("isNtc", "Y");


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                httpConnectorDTO.getUrlToConnect(), httpConnectorDTO.getJsonObjectToPost(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        AppLog.showLog(TAG, response.toString());
                        if (responseListener != null) {
                            responseListener.onResponse(requestId, response);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.showLog(TAG, "Error: " + error.getMessage());
                if (responseListener != null) {
                    responseListener.onError(requestId, error);
                }

            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Content-Type tells the server the body is JSON encoded as UTF-8, matching the
                // JSONObject Volley serializes.
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Accept", "application/json");
                return headers;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }
}
