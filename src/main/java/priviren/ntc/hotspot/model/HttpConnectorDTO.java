/*
 * Carries the description of one outgoing HTTP request: a target URL plus several payload slots (a
 * JSON object, a JSON array, a string-to-string parameter map and a raw string). Every field
 * starts null and nothing here checks which slots are filled, so the code that consumes this
 * object decides which one is used.
 */
package priviren.ntc.hotspot.model;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpConnectorDTO {

    private String urlToConnect;
    private JSONObject jsonObjectToPost;
    private JSONArray jsonArrayToPost;
    private Map<String, String> params;
    private String stringEntityToPost;

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Keeps the caller's map itself rather than a copy, so later changes to that map are seen
     * through getParams.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }


    public String getUrlToConnect() {
        return urlToConnect;
    }

    public void setUrlToConnect(String urlToConnect) {
        this.urlToConnect = urlToConnect;
    }


    public JSONObject getJsonObjectToPost() {
        return jsonObjectToPost;
    }

    public void setJsonObjectToPost(JSONObject jsonObjectToPost) {
        this.jsonObjectToPost = jsonObjectToPost;
    }


    public JSONArray getJsonArrayToPost() {
        return jsonArrayToPost;
    }

    public void setJsonArrayToPost(JSONArray jsonArrayToPost) {
        this.jsonArrayToPost = jsonArrayToPost;
    }

    public String getStringEntityToPost() {
        return stringEntityToPost;
    }

    public void setStringEntityToPost(String stringEntityToPost) {
        this.stringEntityToPost = stringEntityToPost;
    }


}
