/*
 * Checks the device's location settings for the given activity and either schedules the hotspot
 * finder or asks the user, through an AlertDialogFragment, to turn location on. When the user
 * accepts a dialog, its listener opens the system location settings with startActivityForResult,
 * so the outcome returns to the activity's onActivityResult under one of the two public request
 * codes. No state is kept besides the activity reference.
 */
package priviren.ntc.hotspot.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;

import priviren.ntc.hotspot.core.BroadcastScheduler;
import priviren.ntc.hotspot.fragments.AlertDialogFragment;

public class SettingsUtil {
    private final String TAG = SettingsUtil.class.getName();
    /**
     * Both request codes launch the same location settings screen; only the code tells the
     * activity which prompt led there, 101 after the GPS dialog and 102 after the network location
     * dialog.
     */
    public static final int CODE_GPS_SETTINGS_LAUNCH = 101;
    public static final int CODE_NETWORK_LOCATION_SETTINGS_LAUNCH = 102;
    /**
     * Dialog ids are passed to AlertDialogFragment.getInstance and come back in the listener
     * callbacks, where they pick the request code, so 2 and 5 must stay distinct for that switch.
     */
    private final int DIALOG_ID_ENABLE_GPS = 2;
    private final int DIALOG_ID_ENABLE_NETWORK_LOCATION = 5;
    /**
     * Typed as ActionBarActivity, so the casts below for startActivityForResult and
     * getSupportFragmentManager always match the stored object's type.
     */
    private ActionBarActivity context;

    public SettingsUtil(ActionBarActivity context) {
        this.context = context;
    }

    /**
     * A GPS-capable device is judged only by the GPS setting, and network location is never
     * checked there. Other devices rely on network location. Either way the finder starts after
     * BroadcastScheduler.AFTER_DEFAULT_TIME, two minutes.
     */
    public void configureUserSettings() {
        boolean isGpsSupported = AppUtil.doesDeviceSupportGPS(getCurrentContext());
        AppLog.showLog(TAG, "is GPS supported::" + isGpsSupported);
        if (isGpsSupported) {
            if (AppUtil.isGPSEnabledByUser(getCurrentContext())) {
                AppLog.showLog(TAG, "GPS IS ENABLED");
                BroadcastScheduler.startHotspotFinder(getCurrentContext(), BroadcastScheduler.AFTER_DEFAULT_TIME);
            } else {
                AppLog.showLog(TAG, "GPS IS NOT ENABLED");
                showAlertToEnableGPS(true);
            }
        } else {
            if (AppUtil.isNetworkLocationEnabledByUser(getCurrentContext())) {
                AppLog.showLog(TAG, "network location enabled");
                BroadcastScheduler.startHotspotFinder(getCurrentContext(), BroadcastScheduler.AFTER_DEFAULT_TIME);
            } else {
                AppLog.showLog(TAG, "network location is NOT enabled");
                showAlertToEnableNetworkLocation(true);
            }
        }
    }

    private Context getCurrentContext() {
        return context;
    }

    /**
     * Created with each SettingsUtil instance and shared by both dialogs, so it must branch on the
     * dialog id to know which prompt was answered.
     */
    private AlertDialogFragment.AlertDialogListener alertDialogListener = new AlertDialogFragment.AlertDialogListener() {

        @Override
        public void onPositiveButtonClicked(int dialogID) {
            AppLog.showLog(TAG, "onPositiveButtonClicked");
            switch (dialogID) {
                case DIALOG_ID_ENABLE_GPS:
                    // If no activity handles the settings intent, the exception is only printed
                    // and nothing else happens on this path.
                    try {
                        ((ActionBarActivity) getCurrentContext()).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), CODE_GPS_SETTINGS_LAUNCH);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case DIALOG_ID_ENABLE_NETWORK_LOCATION:
                    try {
                        ((ActionBarActivity) getCurrentContext()).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), CODE_NETWORK_LOCATION_SETTINGS_LAUNCH);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                // Any other id, such as one from a dialog not created here, does nothing.
                default:
                    break;
            }
        }

        // Declining only logs, so the finder stays unscheduled on this path.
        @Override
        public void onNegativeButtonClicked(int dialogID) {
            AppLog.showLog(TAG, "onNegativeButtonClicked");
        }
    };

    /**
     * Bundle keys title, message, txt_positive, txt_negative and cancelable carry the dialog text
     * and whether it can be dismissed; the shown caller passes true.
     */
    private void showAlertToEnableGPS(boolean isCancelable) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "Turn on GPS?");
        bundle.putString("message", "GPS helps in getting more accurate location. We need you to enable GPS getting best results.");
        bundle.putString("txt_positive", "TURN ON");
        bundle.putString("txt_negative", "DISMISS");
        bundle.putBoolean("cancelable", isCancelable);
        AlertDialogFragment alert = AlertDialogFragment.getInstance(DIALOG_ID_ENABLE_GPS, bundle, alertDialogListener);
        // The tag alert-gps names this dialog in the activity's support fragment manager, separate
        // from the network location dialog's tag.
        alert.show(((ActionBarActivity) getCurrentContext()).getSupportFragmentManager(), "alert-gps");
    }

    private void showAlertToEnableNetworkLocation(boolean isCancelable) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "Turn on Location Service?");
        bundle.putString("message", "We need to use location service so that we can provide correct information about hotspot near your location.");
        bundle.putString("txt_positive", "TURN ON");
        bundle.putString("txt_negative", "DISMISS");
        bundle.putBoolean("cancelable", isCancelable);
        AlertDialogFragment alert = AlertDialogFragment.getInstance(DIALOG_ID_ENABLE_NETWORK_LOCATION, bundle, alertDialogListener);
        alert.show(((ActionBarActivity) getCurrentContext()).getSupportFragmentManager(), "alert-network-location");
    }
    
}
