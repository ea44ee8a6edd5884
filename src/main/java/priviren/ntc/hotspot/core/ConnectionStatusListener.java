package priviren.ntc.hotspot.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import priviren.ntc.hotspot.model.HotspotDAO;
import priviren.ntc.hotspot.utils.AppLog;

public class ConnectionStatusListener extends BroadcastReceiver {

    private final String TAG = ConnectionStatusListener.class.getName();
    private HotspotDAO hotspotDAO;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLog.showLog(TAG, "onReceive action:" + action);
        if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null) {
                if (networkInfo.isConnected()) {
                    AppLog.showLog(TAG, "Network connected");
                    // Wifi is connected
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    String ssid = wifiInfo.getSSID();
                    AppLog.showLog(TAG, "ssid::" + ssid);
                    AppLog.showLog(TAG, "bssid::" + wifiInfo.getBSSID());

                    //check whether do we have the connect hotspot network saved in our database
                    if (hotspotDAO == null) {
                        hotspotDAO = new HotspotDAO(context);
                    }
                    // lookup is done by mac address (bssid), not by ssid
                    boolean isNtWifi = hotspotDAO.isConnectionFromNtWifi(wifiInfo.getBSSID());
                    AppLog.showLog(TAG, "isNtWifi::" + isNtWifi);
                    AnalyticsManager analyticsManager = AnalyticsManager.getInstance(context, isNtWifi);
                    if (isNtWifi) {
                        //need to upload connected mac address and time
                        analyticsManager.dispatchNewRecord(analyticsManager.logNewRecord(wifiInfo.getBSSID(), System.currentTimeMillis()));

                        //ntWifi area , so no need to find
                        BroadcastScheduler.sIsUserInNtWifi = true;
                        BroadcastScheduler.stopHotspotFinder(context, BroadcastScheduler.AFTER_DEFAULT_TIME);
                    } else {
                        // not ntNet
                        //close the active connection with the disconnect time
                        analyticsManager.closeActiveConnection(System.currentTimeMillis());
                        //not ntWifi area , so  begin find
                        BroadcastScheduler.sIsUserInNtWifi = false;
                        BroadcastScheduler.startHotspotFinder(context, BroadcastScheduler.NOW);
                    }
                    analyticsManager.flushRecords();
                } else {
                    AppLog.showLog(TAG, "Network NOT connected");
                    /*
                    Here we get called both when manually turning off wifi and
                    when the wifi has been disconnected(both network .. before locator finds and
                    after locator finds nt wifi spot)
                    */

                    //close the active connection with the disconnect time
                    AnalyticsManager analyticsManager = AnalyticsManager.getInstance(context, false);
                    analyticsManager.closeActiveConnection(System.currentTimeMillis());
                    analyticsManager.flushRecords();
                    AnalyticsManager.recycle();
                    //not ntWifi area , so  begin find
                    BroadcastScheduler.sIsUserInNtWifi = false;
                    BroadcastScheduler.startHotspotFinder(context, BroadcastScheduler.AFTER_DEFAULT_TIME);
                }

            }
        }
    }
}
