/*
 * Shows a reusable two-button alert. Its title, message, button labels and cancelability come from
 * an argument Bundle built by the caller. getInstance stores the listener and dialog ID in static
 * fields, so every instance reports to whatever was passed to the latest getInstance call.
 * onCreateView fills the layout from the arguments and routes both buttons to onClick. onClick
 * calls the listener with the dialog ID and then dismisses.
 */
package priviren.ntc.hotspot.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import priviren.ntc.hotspot.R;

public class AlertDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Static, so shared by all instances. Example: getInstance(1, ...) followed by getInstance(2,
     * ...) makes a click in either dialog report 2.
     */
    private static int sDialogId;
    /**
     * Shared the same way as sDialogId; it may be null, and onClick checks for that before calling
     * it.
     */
    private static AlertDialogListener sAlertDialogListener;
    private TextView textViewTitle;
    private TextView textViewMessage;
    private Button buttonPositive;
    private Button buttonNegative;
    private String alertTitle;
    private String alertMessage;
    private String textPositiveButton;
    private String textNegativeButton;
    public final String TAG = AlertDialogFragment.class.getName();

    public static final String ARGS_TITLE = "title";
    public static final String ARGS_MESSAGE = "message";
    public static final String ARGS_TEXT_BTN_POSITIVE = "txt_positive";
    public static final String ARGS_TEXT_BTN_NEGATIVE = "txt_negative";
    /**
     * Read with a default of true, so leaving this key out keeps the dialog cancelable.
     */
    public static final String ARGS_CANCELABLE = "cancelable";

    public AlertDialogFragment() {

    }

    /**
     * args may be null. onCreateView then keeps the layout's own texts and makes the dialog
     * cancelable.
     */
    public static AlertDialogFragment getInstance(int dialogId, Bundle args, AlertDialogListener alertDialogListener) {
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        alertDialogFragment.setArguments(args);
        sAlertDialogListener = alertDialogListener;
        sDialogId = dialogId;
        return alertDialogFragment;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Stretches the window to full width once shown. getDialog() is null when the fragment is
        // used as a plain embedded fragment, hence the check.
        if (getDialog() != null)
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // requestFeature has to run before the window's content is set, so it comes first here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Bundle args = getArguments();
        setCancelable(args == null || args.getBoolean(ARGS_CANCELABLE, true));
        View rootView = inflater.inflate(R.layout.fragment_alert_dialog, null);
        this.textViewTitle = (TextView) rootView
                .findViewById(R.id.textViewAlertTitle);
        this.textViewMessage = (TextView) rootView
                .findViewById(R.id.textViewAlertMessage);
        this.buttonPositive = (Button) rootView
                .findViewById(R.id.buttonAlertPositive);
        this.buttonNegative = (Button) rootView
                .findViewById(R.id.buttonAlertNegative);

        if (args != null) {
            this.textViewTitle.setText(args.getString(ARGS_TITLE));
            this.textViewMessage.setText(args.getString(ARGS_MESSAGE));
            String positiveButtonText, negativeButtonText;
            // TextUtils.isEmpty covers both a missing key (null) and "". For example, no
            // ARGS_TEXT_BTN_POSITIVE gives the label "OK".
            positiveButtonText = TextUtils.isEmpty(args.getString(ARGS_TEXT_BTN_POSITIVE)) ?
                    "OK" : args.getString(ARGS_TEXT_BTN_POSITIVE);
            negativeButtonText = TextUtils.isEmpty(args.getString(ARGS_TEXT_BTN_NEGATIVE)) ?
                    "CANCEL" : args.getString(ARGS_TEXT_BTN_NEGATIVE);
            this.buttonPositive.setText(positiveButtonText);
            this.buttonNegative.setText(negativeButtonText);
        }

        buttonPositive.setOnClickListener(this);
        buttonNegative.setOnClickListener(this);

        return rootView;
    }



    /**
     * Listener interface encapsulating various callbacks of Alert dialog usages.
     */
    public interface AlertDialogListener {

        /**
         * Called when positive button is clicked.
         */
        public void onPositiveButtonClicked(int dialogId);

        /**
         * Called when negative button is clicked.
         */
        public void onNegativeButtonClicked(int dialogId);
    }


    @Override
    public void onClick(View v) {
        // The listener runs first and dismiss follows; a click on any other view ID does nothing.
        switch (v.getId()) {
            case R.id.buttonAlertPositive:
                if (sAlertDialogListener != null) {
                    sAlertDialogListener.onPositiveButtonClicked(sDialogId);
                }
                dismiss();
                break;
            case R.id.buttonAlertNegative:
                if (sAlertDialogListener != null) {
                    sAlertDialogListener.onNegativeButtonClicked(sDialogId);
                }

                dismiss();
                break;
        }
    }
}
