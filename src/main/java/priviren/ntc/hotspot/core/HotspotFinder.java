/*
 * Receives the scheduled broadcasts and turns them into starting or stopping the HotspotTracker
 * service. A start runs only while the locator setting is on; if the service is already running,
 * the finder is scheduled again two minutes later instead. A stop stops the service whatever the
 * setting, and any other action, or a start with the setting off, only logs.
 */
package priviren.ntc.hotspot.core;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import priviren.ntc.hotspot.model.SharedPrefManager;
import priviren.ntc.hotspot.utils.AppLog;

public class HotspotFinder extends BroadcastReceiver {

    private final String TAG = HotspotFinder.class.getName();
    public static final String ACTION_START_HOTSPOT_TRACKER = "start_hotspot_tracker";
    public static final String ACTION_STOP_HOTSPOT_TRACKER = "stop_hotspot_tracker";


    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.showLog(TAG, "onReceive action::" + intent.getAction());
        String action = intent.getAction();
        if (action.equals(ACTION_START_HOTSPOT_TRACKER) && SharedPrefManager
                .hasEnabledHotpotLocator(context)) {
            //check whether hotspot tracker is already running to avoid double scheduling
            if (!isTrackerAlreadyRunning(context)) {
                Intent serviceintent = new Intent(context, HotspotTracker.class);
                context.startService(serviceintent);
            } else {
                AppLog.showLog(TAG, "service is already active");
                // schedule the finder again
                BroadcastScheduler.startHotspotFinder(context, BroadcastScheduler.AFTER_DEFAULT_TIME);
            }
        } else if (action.equals(ACTION_STOP_HOTSPOT_TRACKER)) {
            Intent serviceintent = new Intent(context, HotspotTracker.class);
            // Stops the service whether or not the locator setting is on.
            context.stopService(serviceintent);
        } else {
            AppLog.showLog(TAG, "User may have disabled the service");
        }
    }

    /**
     * method to check whether hotspot tracker service is already  running or not
     *
     * @param context
     * @return true if the service is running,else false
     */
    private boolean isTrackerAlreadyRunning(Context context) {
        boolean isRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; the match is by fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (HotspotTracker.class.getName().equals(service.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }


}
