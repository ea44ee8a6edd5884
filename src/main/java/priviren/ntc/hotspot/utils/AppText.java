package priviren.ntc.hotspot.utils;

/**
 * Both endpoint URLs are built by appending to BASE_URL, so changing it moves both endpoints.
 */
public class AppText {
	
	public static final String TEXT_1 = "";
	
	// base url of server: the system property wifilocator.url, else the given address
	public static final String BASE_URL = System.getProperty("wifilocator.url", "http://203.0.113.10/wifilocator");
	
	// post data of user to server
	public static final String URL_USER_CONNECT = BASE_URL + "/api/hotspot";
	
	// post connection analytic data
	public static final String URL_ANALYTICS = BASE_URL+ "/api/hotspot/connection";
	
	public static final String ALERT_MESSAGE_GPS = "GPS helps in getting more accurate location.You may skip GPS to get location based on Wifi only";
}
