/*
 * Runs a one-shot nearby-hotspot lookup as a started service. Each start reads the user's position
 * and queries the local hotspot store within a fixed radius. When anything is found it posts a
 * notification, and in every case it asks BroadcastScheduler to start it again later and then
 * stops itself. The DAO and location tracker are created lazily and kept in fields, so later
 * starts reuse them. getHotspotList runs the same query for callers that bind and returns the list
 * or null. A start made while BroadcastScheduler.sIsUserInNtWifi is set stops at once with no
 * lookup.
 */
package priviren.ntc.hotspot.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import java.util.ArrayList;

import priviren.ntc.hotspot.R;
import priviren.ntc.hotspot.activities.MainActivity;
import priviren.ntc.hotspot.model.HotspotDAO;
import priviren.ntc.hotspot.model.HotspotDTO;
import priviren.ntc.hotspot.model.SharedPrefManager;
import priviren.ntc.hotspot.utils.AppLog;

public class HotspotTracker extends Service {
    private final String TAG = HotspotTracker.class.getName();
    /**
     * Passed as the search radius to getNearestHotspots in both lookups; its unit is whatever the
     * DAO expects.
     */
    private final double HOTSPOT_PERIMETER_THRESHOLD = 1000;
    /**
     * Posting under one fixed ID makes each new result replace the previous hotspot notification
     * instead of adding another one.
     */
    private final int HOTSPOT_NOTIFICATION_ID = 12;
    private HotspotDAO hotspotDAO;
    /**
     * Holds the latest query result and is overwritten by each start and each getHotspotList call.
     */
    ArrayList<HotspotDTO> hotspotDTOList;
    private UserLocationTracker locationTracker;

    /**
     * Cache for the instance HotspotBinder hands out; it stays null until the first
     * getHotspotTracker call.
     */
    HotspotTracker tracker;

    public HotspotTracker() {
    }

    HotspotBinder mHotspotBinder = new HotspotBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mHotspotBinder;
    }


    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        AppLog.showLog(TAG, "onStartCommand");
        // With this flag set, the service stops without querying and without asking
        // BroadcastScheduler for another run.
        if (BroadcastScheduler.sIsUserInNtWifi) {
            this.stopSelf();
            return Service.START_STICKY;
        }
        // Created on the first start and reused by later starts for as long as this service object
        // lives.
        if (locationTracker == null)
            locationTracker = new UserLocationTracker(getApplicationContext());

        AppLog.showLog(TAG, "user position currently::latitude:" + locationTracker.getLatitude() + " longitude::" + locationTracker.getLongitude());

        if (hotspotDAO == null) {

            hotspotDAO = new HotspotDAO(getApplicationContext());
        }

        // A null or an empty result both mean nothing is nearby, and both take the else branch.
        hotspotDTOList = hotspotDAO.getNearestHotspots(locationTracker.getLatitude(), locationTracker.getLongitude(), HOTSPOT_PERIMETER_THRESHOLD);

        if (hotspotDTOList != null && hotspotDTOList.size() > 0) {
            AppLog.showLog(TAG, "total hotspot entries::" + hotspotDTOList.size());
            //notify the user to connect to wifi
            notifyUserForHotspot(hotspotDTOList);
            // Both branches reschedule with the same default delay and then stop, so each start
            // off the operator's Wi-Fi does exactly one lookup.
            BroadcastScheduler.startHotspotFinder(this.getApplicationContext(),
                    BroadcastScheduler.AFTER_DEFAULT_TIME);
            this.stopSelf();

        } else {
            AppLog.showLog(TAG, "No entries match in db now....Will create next search later");
            BroadcastScheduler.startHotspotFinder(this.getApplicationContext(),
                    BroadcastScheduler.AFTER_DEFAULT_TIME);
            this.stopSelf();
        }
        return Service.START_STICKY;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.showLog(TAG, "onDestroy");
    }

    /**
     * Builds its helpers from the passed context, not from this service's own context. It returns
     * null rather than an empty list when nothing matches, so callers must check for null before
     * using the result.
     */
    public ArrayList<HotspotDTO> getHotspotList(Context context) {
        if (hotspotDAO == null) {

            hotspotDAO = new HotspotDAO(context);
        }

        if (locationTracker == null) {

            locationTracker = new UserLocationTracker(context);
        }

        hotspotDTOList = hotspotDAO.getNearestHotspots(locationTracker.getLatitude(), locationTracker.getLongitude(), HOTSPOT_PERIMETER_THRESHOLD);

        if (hotspotDTOList != null && hotspotDTOList.size() > 0) {
            AppLog.showLog(TAG, "total hotspot entries::" + hotspotDTOList.size());
            return hotspotDTOList;

        } else {
            AppLog.showLog(TAG, "No entries match in db");
            return null;
        }
    }

    /**
     * notify user for possible hotspots nearby
     */
    private void notifyUserForHotspot(ArrayList<HotspotDTO> hotspotList) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext());
        notificationBuilder.setContentTitle("NT Hotspot available").setContentText("Touch to see the list of hotspot available").setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true);

        Intent resultIntent = new Intent(this.getApplicationContext(), MainActivity.class);
        // The found list travels as a parcelable extra under "hotspots", so MainActivity receives
        // it when the notification is tapped.
        resultIntent.putParcelableArrayListExtra("hotspots", hotspotList);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // TaskStackBuilder places MainActivity's declared parent activities beneath it, so Back
        // from the opened screen follows the app's own hierarchy.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.getApplicationContext());
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // With a fixed request code and FLAG_UPDATE_CURRENT, a later notification updates the
        // extras of the existing PendingIntent, so a tap always delivers the most recent list.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(HOTSPOT_NOTIFICATION_ID, notificationBuilder.build());

        // Sound plays only if the user enabled it. Any exception is printed and swallowed, so the
        // notification posted just above stays in place.
        if (SharedPrefManager.hasEnabledNotificationSound(this.getApplicationContext())) {
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(this.getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }




    public class HotspotBinder extends Binder {
        /**
         * Returns a HotspotTracker made with new on the first call and cached in tracker; it is a
         * separate object from the running service, and callers use it through getHotspotList.
         */
        public HotspotTracker getHotspotTracker() {
            if (tracker == null) {
                tracker = new HotspotTracker();
            }
            return tracker;
        }
    }
}
