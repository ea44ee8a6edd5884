/*
 * Receives the sent and delivered broadcasts requested by SmsProcessor and shows a short toast for
 * each outcome. For either action, a result code of RESULT_OK counts as success and any other code
 * as failure. Any other action is only logged.
 */
package priviren.ntc.hotspot.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import priviren.ntc.hotspot.utils.AppLog;

/**
 * Class responsible for notifying from broadcasted notifications from the system
 * regarding the status of sms sent.
 */
public class SmsReceiver extends BroadcastReceiver {
    private final String TAG = SmsReceiver.class.getName();
    /**
     * These action strings must match the intents SmsProcessor builds, otherwise its broadcasts
     * never reach the matching branch here.
     */
    public static final String ACTION_SMS_SENT = "com.priviren.ntc.app.sms.sent";
    public static final String ACTION_SMS_DELIVERED = "com.priviren.ntc.app.sms.delivered";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLog.showLog(TAG, "onReceive:action::" + action);


        if (action.equals(ACTION_SMS_SENT)) {
            // getResultCode returns the code the system attached when it fired the PendingIntent.
            // RESULT_OK after a successful send takes the first case, and any failure code falls
            // to default.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    AppLog.showLog(TAG, "sms sent successfully!!");
                    Toast.makeText(context.getApplicationContext(), "sms sent",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    AppLog.showLog(TAG, "sms could not be sent");
                    Toast.makeText(context.getApplicationContext(), "sms could not be sent",
                            Toast.LENGTH_SHORT).show();
            }
        }

        else if(action.equals(ACTION_SMS_DELIVERED)){
            // Delivery results use the same rule: RESULT_OK means delivered, and any other code is
            // shown as not delivered.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    AppLog.showLog(TAG, "sms delivered successfully!!");
                    Toast.makeText(context.getApplicationContext(), "sms delivered",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    AppLog.showLog(TAG, "sms could not be delivered");
                    Toast.makeText(context.getApplicationContext(), "sms could not be delivered",
                            Toast.LENGTH_SHORT).show();
            }

        }
    }


}
