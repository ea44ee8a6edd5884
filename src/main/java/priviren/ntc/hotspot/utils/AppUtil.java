/*
 * Static helpers that query Android system services for connectivity, package version, location
 * providers and Wi-Fi state. Each method fetches its service from the given Context on every call
 * and keeps no state between calls.
 */
package priviren.ntc.hotspot.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class AppUtil {
	private static final String TAG = AppUtil.class.getName();

	/**
	 * Returns true when any network whose type name is WIFI or MOBILE, compared
	 * case-insensitively, reports connected; other types such as ETHERNET never count.
	 */
	public static boolean isInternetConnectionAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean mobile = false;
		boolean wifi = false;
		try {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			for (NetworkInfo ni : netInfo) {

				if (ni.getTypeName().equalsIgnoreCase("WIFI"))
					if (ni.isConnected())
						wifi = true;
				if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
					if (ni.isConnected())
						mobile = true;
			}

		} catch (Exception e) {
			e.getStackTrace();
		}
		// If the scan threw, the flags set before the failure still decide the result, for example
		// true when a connected WIFI entry came first.
		return wifi || mobile;
	}

	/**
	 * Yields 0 for a null context or when the package manager cannot find this app's own package.
	 */
	public static int getCurrentVersionCode(Context context) {
		int currentVersion = 0;
		if(null!=context){
			PackageInfo pInfo;
			try {
				pInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return currentVersion;
			}
			currentVersion = pInfo.versionCode;
		}
		return currentVersion;
	}

	/**
	 * Same lookup as getCurrentVersionCode but returns the versionName string, or null for a null
	 * context or a failed lookup.
	 */
	public static String getCurrentVersionName(Context context) {
		String currentVersion = null;
		if(null!=context){
			PackageInfo pInfo;
			String app_version = null;
			try {
				pInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
					
				e.printStackTrace();
				return app_version;
			}
			currentVersion = pInfo.versionName;
		}
		return currentVersion;
	}
	
	/**
	 * Checks whether the GPS provider exists on the device at all, enabled or not, by scanning
	 * every provider name the LocationManager lists.
	 */
	public static boolean doesDeviceSupportGPS(Context context){
			LocationManager locationManager = (LocationManager) context            
					.getSystemService(Context.LOCATION_SERVICE);        
					List<String> providers = locationManager.getAllProviders();        
					for (String provider : providers)             
					{            
						if(provider.equals(LocationManager.GPS_PROVIDER)){             
						return true;            
						}        
					}        
					return false;
	}
	
	/**
	 * Reports the user's GPS setting, which can be false even when doesDeviceSupportGPS is true.
	 */
	public static boolean isGPSEnabledByUser(Context context){
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// gps location enabled
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	public static boolean isNetworkLocationEnabledByUser(Context context){
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// network location enabled
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
	
	/**
	 * Returns WifiManager's own result for the request, not the state Wi-Fi ends up in.
	 */
	public static boolean setWifiEnabled(Context context, boolean status){
		final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifi.setWifiEnabled(status);
	}
	
	public static boolean isWifiEnabled(Context context){
		final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifi.isWifiEnabled();
	}
}
