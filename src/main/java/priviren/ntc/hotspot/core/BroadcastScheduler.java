/*
 * Schedules the HotspotFinder receiver through AlarmManager: a one-shot start broadcast when the
 * locator setting is on and the user is not on an nt wifi, and a stop broadcast that also cancels
 * a pending start. Both use request code NOW and the same receiver class, so the start
 * PendingIntent rebuilt in stopHotspotFinder matches the scheduled one and can be cancelled. The
 * static flag sIsUserInNtWifi is set by the connection listener and read before every start.
 */
package priviren.ntc.hotspot.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import priviren.ntc.hotspot.model.SharedPrefManager;
import priviren.ntc.hotspot.utils.AppLog;

public class BroadcastScheduler {

    private static final String TAG = BroadcastScheduler.class.getName();

    /**
     * timeOffset denoting now
     */
    public static final int NOW = 0;
    /**
     * 2 * 60 * 1000 = 120000 ms, two minutes; passed by callers as the delay before a repeat start
     * or a stop.
     */
    public static final int AFTER_DEFAULT_TIME = 2 * 60 * 1000;
    /**
     * do not scan if user is already connected to the nt wifi
     */
    public static boolean sIsUserInNtWifi = false;
    private static final int AFTER_TWO_MINUTE = 2 * 60 * 1000;
    private static final int AFTER_FIVE_MINUTE = 5 * 60 * 1000;

    /**
     * Method to start the background alarm task after specified time
     *
     * @param context
     * @param timeOffset
     */
    public static void startHotspotFinder(Context context, int timeOffset) {
        // Nothing happens while the locator setting is off, not even a log.
        if (SharedPrefManager.hasEnabledHotpotLocator(context)) {
            if (!sIsUserInNtWifi && !isAlarmRunningAlready(context)) {
                AppLog.showLog(TAG, "alarm is NOT running already");
                AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent startIntent = new Intent(context, HotspotFinder.class);
                startIntent.setAction(HotspotFinder.ACTION_START_HOTSPOT_TRACKER);
                // Setting an alarm with a PendingIntent equal to one already scheduled replaces
                // that alarm rather than adding a second.
                PendingIntent alarmIntent = PendingIntent.getBroadcast(context, NOW, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // RTC_WAKEUP fires at wall-clock now plus timeOffset even if the device sleeps;
                // NOW fires at once, and AFTER_DEFAULT_TIME fires 120000 ms later.
                alarmMgr.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + timeOffset, alarmIntent);
            } else {
                AppLog.showLog(TAG, "alarm is running already");
            }
        }
    }

    public static void stopHotspotFinder(Context context, int timeOffset) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent stopIntent = new Intent(context, HotspotFinder.class);
        stopIntent.setAction(HotspotFinder.ACTION_STOP_HOTSPOT_TRACKER);
        PendingIntent stopAlarmIntent = PendingIntent.getBroadcast(context, NOW, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + timeOffset, stopAlarmIntent);
        // cancels the start alarm that startHotspotFinder sets
        Intent startIntent = new Intent(context, HotspotFinder.class);
        startIntent.setAction(HotspotFinder.ACTION_START_HOTSPOT_TRACKER);
        // PendingIntent matching compares action, component and request code, not extras, so this
        // freshly built intent finds the scheduled one.
        alarmMgr.cancel(PendingIntent.getBroadcast(context, NOW, startIntent, PendingIntent.FLAG_UPDATE_CURRENT));

    }

    /**
     * method to check whether the hotspot finder alarm is already scheduled
     *
     * @param context
     * @return true if a matching pending intent exists
     */
    private static boolean isAlarmRunningAlready(Context context) {
        boolean isRunning = false;
        Intent checkIntent = new Intent(HotspotFinder.ACTION_START_HOTSPOT_TRACKER);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this check creates
        // nothing.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOW, checkIntent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            isRunning = true;
        }
        return isRunning;
    }

}
