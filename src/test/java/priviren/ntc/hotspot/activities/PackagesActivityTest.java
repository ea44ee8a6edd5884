/*
 * Drives the data-packages screen under Robolectric, from a tap on a list row to the SMS that buys
 * the package. The tap must show a progress dialog and send one text message, which the shadow SMS
 * manager records. The sent and delivery PendingIntents on that message are then fired by hand,
 * and each result code must produce its own toast. A standalone SmsProcessor then sends twice in a
 * row, and the second send must go out after the first has finished.
 */
package priviren.ntc.hotspot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static priviren.ntc.hotspot.TestHotspots.waitFor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import priviren.ntc.hotspot.R;
import priviren.ntc.hotspot.controller.SmsProcessor;

@RunWith(RobolectricTestRunner.class)
public class PackagesActivityTest {

    /**
     * Casts the found view to TextView, so an id that names some other kind of view fails here
     * with a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aTapBuysThePackageBySms() throws Exception {
        PackagesActivity activity = Robolectric.buildActivity(PackagesActivity.class).setup().get();
        assertEquals("Data Packages", activity.getSupportActionBar().getTitle());
        ListView list = (ListView) activity.findViewById(R.id.listViewPackages);
        // Robolectric runs no layout pass, so the ListView has no child rows until the shadow
        // populates them; without this call getChildCount would be 0.
        shadowOf(list).populateItems();
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("Hotspot 500 MB", text(row, R.id.textViewPackageName));
        assertEquals("Validity: 7 days", text(row, R.id.textViewPackageValidity));
        assertEquals("Cost: Rs. 75", text(row, R.id.textViewPackageCost));

        // Position 1 and id 1 refer to the same row as getChildAt(1), so the SMS checked below
        // must belong to the 500 MB package asserted above.
        list.performItemClick(row, 1, 1);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please wait..", shadowOf(progress).getMessage().toString());
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // The send does not finish on the test thread, so this polls until both the message has
        // been recorded and the dialog has closed; checking only one of them could pass too early.
        waitFor(() -> sms.getLastSentTextMessageParams() != null && !progress.isShowing());
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        assertEquals("1415", sent.getDestinationAddress());
        assertEquals("HS500", sent.getText());

        // Row i holds the success and failure toast texts for results[i]: index 0 for the sent
        // intent, index 1 for the delivery intent.
        String[][] toasts = {{"sms sent", "sms could not be sent"}, {"sms delivered", "sms could not be delivered"}};
        android.app.PendingIntent[] results = {sent.getSentIntent(), sent.getDeliveryIntent()};
        for (int i = 0; i < 2; i++) {
            // The looper must be idled after each send so the receiver runs and posts its toast
            // before the latest toast is read.
            results[i].send(activity, Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(toasts[i][0], ShadowToast.getTextOfLatestToast());
            results[i].send(activity, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(toasts[i][1], ShadowToast.getTextOfLatestToast());
        }

        // one processor sends again once its first message is out
        SmsProcessor processor = new SmsProcessor(activity);
        processor.sendSMS("HS1", "1415");
        // Waiting for the dialog to close as well as for HS1 to be recorded makes sure the first
        // send has finished before the second one starts.
        waitFor(() -> "HS1".equals(sms.getLastSentTextMessageParams().getText()) && !ShadowDialog.getLatestDialog().isShowing());
        processor.sendSMS("HS2", "1415");
        // This wait holds until HS2 is the last recorded message, which shows the same processor
        // can send again.
        waitFor(() -> "HS2".equals(sms.getLastSentTextMessageParams().getText()));
    }
}
