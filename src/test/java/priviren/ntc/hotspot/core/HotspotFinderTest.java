/*
 * Tests the path from the finder alarm to the tracker service and its notification.
 * BroadcastScheduler schedules an alarm, and firing that alarm's PendingIntent makes HotspotFinder
 * start HotspotTracker. The tracker reads the stored hotspots and the location fix set through
 * TestHotspots, posts notification 12 and schedules the next search. The other two tests check
 * that nothing is posted when no hotspot is near, and that neither a notification nor an alarm
 * appears while BroadcastScheduler.sIsUserInNtWifi is true.
 */
package priviren.ntc.hotspot.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static priviren.ntc.hotspot.TestHotspots.FIX_LAT;
import static priviren.ntc.hotspot.TestHotspots.FIX_LNG;
import static priviren.ntc.hotspot.TestHotspots.context;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;

import priviren.ntc.hotspot.TestHotspots;
import priviren.ntc.hotspot.activities.MainActivity;
import priviren.ntc.hotspot.model.HotspotDTO;

@RunWith(RobolectricTestRunner.class)
public class HotspotFinderTest {

    @Test
    public void theAlarmStartsTheTrackerWhichNotifiesOfNearbyHotspots() throws Exception {
        // Of the three stored hotspots, two lie near FIX_LAT/FIX_LNG; this matches the two
        // hotspots carried by the notification intent below.
        TestHotspots.storeThree();
        TestHotspots.setFix(FIX_LAT, FIX_LNG);
        Application app = RuntimeEnvironment.getApplication();
        BroadcastScheduler.startHotspotFinder(app, BroadcastScheduler.NOW);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Fires the alarm's PendingIntent by hand; the looper must be idled so HotspotFinder's
        // receiver runs and starts the service.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HotspotTracker.class.getName(), started.getComponent().getClassName());

        // The tracker is built from the intent the finder started and run with flags 0 and start
        // id 1; the notification is read right after this call returns.
        Robolectric.buildService(HotspotTracker.class, started).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12);
        assertEquals("NT Hotspot available", shadowOf(notification).getContentTitle().toString());
        // the next search is scheduled
        assertEquals(HotspotFinder.ACTION_START_HOTSPOT_TRACKER,
                shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getAction());

        // Tapping the notification opens MainActivity, with the nearby hotspots passed as a
        // parcelable list under the key "hotspots".
        Intent open = shadowOf(notification.contentIntent).getSavedIntents()[0];
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        ArrayList<HotspotDTO> hotspots = open.getParcelableArrayListExtra("hotspots");
        assertEquals(2, hotspots.size());

        // The stop action is delivered straight to a new receiver instance, and it must stop the
        // tracker service.
        new HotspotFinder().onReceive(app, new Intent(HotspotFinder.ACTION_STOP_HOTSPOT_TRACKER));
        assertEquals(HotspotTracker.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withNoHotspotNearTheTrackerPostsNothing() {
        TestHotspots.storeThree();
        // A fix away from the stored hotspots, so none of them is within range.
        TestHotspots.setFix(27.0, 85.0);
        Robolectric.buildService(HotspotTracker.class).create().startCommand(0, 1);
        assertNull(shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12));
    }

    @Test
    public void onTheOperatorsWifiTheTrackerPostsNothingAndSetsNoAlarm() {
        TestHotspots.storeThree();
        TestHotspots.setFix(FIX_LAT, FIX_LNG);
        // The flag is static, so it is reset in a finally block to keep it from leaking into other
        // tests.
        BroadcastScheduler.sIsUserInNtWifi = true;
        try {
            Robolectric.buildService(HotspotTracker.class).create().startCommand(0, 1);
        } finally {
            BroadcastScheduler.sIsUserInNtWifi = false;
        }
        assertNull(shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12));
        assertNull(shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
