/*
 * Offers a showLog(tag, message) hook whose body does nothing with its arguments.
 */
package priviren.ntc.hotspot.utils;

public class AppLog {

	public static void showLog(String tag, String message) {
	}
}
