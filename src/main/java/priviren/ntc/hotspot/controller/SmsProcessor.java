/*
 * Sends a text message to a short code on an AsyncTask while a modal spinner dialog covers the
 * activity. sendSMS starts the task only when the destination is non-empty. onPreExecute shows the
 * dialog. doInBackground waits two seconds, then hands the message to SmsManager with sent and
 * delivered PendingIntents that SmsReceiver handles. onPostExecute dismisses the dialog and drops
 * the activity reference.
 */
package priviren.ntc.hotspot.controller;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.text.TextUtils;

import priviren.ntc.hotspot.utils.AppLog;

/**
 * This class is responsible for sending sms using SmsManager.
 *
 */
public class SmsProcessor {


    private final String TAG = SmsProcessor.class.getName();
    private Activity activity;

    /**
     * The activity owns the progress dialog and serves as the context for the PendingIntents.
     */
    public SmsProcessor(Activity activity) {
        this.activity = activity;
    }

    public void sendSMS(String message, String shortCode) {
        AppLog.showLog(TAG, "message :: " + message);
        AppLog.showLog(TAG, "destination:: " + shortCode);

        // A null or empty short code makes the call do nothing: no dialog, no message and no
        // broadcast.
        if (!TextUtils.isEmpty(shortCode)) {
            SmsSenderTask smsTask = new SmsSenderTask(activity, "Please wait..");
            // The message and short code are passed in this order and read back as params[0] and
            // params[1].
            smsTask.execute(message, shortCode);
        }
    }


    /**
     * An inner class, so it can use the outer TAG in its logs.
     */
    private class SmsSenderTask extends AsyncTask<String, Void, Void> {
        private ProgressDialog progressDialog = null;
        private Activity mActivity;
        private String progressMessage;

        public SmsSenderTask(Activity context, String progressMessage) {
            this.mActivity = context;
            this.progressMessage = progressMessage;

        }

        @Override
        protected void onPreExecute() {
            // Things to be done before execution of long running operation. For example showing ProgessDialog
            showProgressDialog();

            AppLog.showLog(TAG, "onPrexecute()");

        }

        @Override
        protected Void doInBackground(String... params) {
            // Exactly two string parameters are expected; fewer would throw
            // ArrayIndexOutOfBoundsException.
            String messageToSend = params[0];
            String destinationNumber = params[1];
            //send sms
            PendingIntent sentPI = PendingIntent.getBroadcast(mActivity, 0,
                    new Intent(SmsReceiver.ACTION_SMS_SENT), 0);

            // Both intents use the actions declared in SmsReceiver, which turns the system's later
            // broadcasts into toasts.
            PendingIntent deliveredPI = PendingIntent.getBroadcast(mActivity, 0,
                    new Intent(SmsReceiver.ACTION_SMS_DELIVERED), 0);
            try {
                // The thread sleeps two seconds before sending, so the dialog stays up at least
                // that long; an interrupt only cuts the wait short.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            SmsManager sms = SmsManager.getDefault();
            // A null service-centre address makes SmsManager use the device default. The outcome
            // is reported only through the two PendingIntents, since this call returns nothing.
            sms.sendTextMessage(destinationNumber, null, messageToSend,
                    sentPI, deliveredPI);


            return null;
        }

        private void showProgressDialog() {
            progressDialog = new ProgressDialog(mActivity);

            progressDialog.setMessage(progressMessage);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so back cannot dismiss the dialog before onPostExecute does.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            AppLog.showLog(TAG, "onPostExecute()");

            // The dialog was created in onPreExecute, so it exists by the time this runs on the UI
            // thread.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // set the task's context to null
            mActivity = null;
        }

    }
}
