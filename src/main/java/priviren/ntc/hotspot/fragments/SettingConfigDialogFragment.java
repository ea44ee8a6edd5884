/*
 * Shows a setup dialog that asks the user to turn on location and to opt in to a stored Wi-Fi
 * preference. The location row is hidden when AppUtil reports GPS already enabled. Turning its
 * switch on opens the system location settings for a result, and onActivityResult sets the switch
 * to the state found on return. The checkbox writes its state to SharedPrefManager on every
 * change. Either control relabels the bottom button to DONE, and that button only dismisses the
 * dialog.
 */
package priviren.ntc.hotspot.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import priviren.ntc.hotspot.R;
import priviren.ntc.hotspot.model.SharedPrefManager;
import priviren.ntc.hotspot.utils.AppLog;
import priviren.ntc.hotspot.utils.AppUtil;

public class SettingConfigDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView textViewGps;
    private TextView textViewGpsMessage;
    CheckBox checkBoxWifiState;
    SwitchCompat switchGps;
    private Button buttonPositive;
    private String alertTitle;
    private String alertGpsState;
    private String alertWifiMode;

    public final String TAG = SettingConfigDialogFragment.class.getName();
    public static final String ARGS_TITLE = "title";
    public static final String ARG_TEXTGPSMODE = "gps";
    public static final String ARG_TEXTWIFION = "wifion";

    public static final String ARGS_TEXT_BTN_POSITIVE = "txt_positive";
    /**
     * Request code that marks the location-settings launch, so onActivityResult can tell that
     * result apart from others.
     */
    private final int CODE_GPS_SETTINGS_LAUNCH = 32;

    public SettingConfigDialogFragment() {

    }

    /**
     * No arguments are set, so getArguments() in onCreateView returns null.
     */
    public static SettingConfigDialogFragment newInstance() {
        SettingConfigDialogFragment instance = new SettingConfigDialogFragment();
        return instance;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Full-width window once shown; the null check covers use as an embedded fragment, where
        // getDialog() is null.
        if (getDialog() != null)
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Has to run before the window content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Bundle args = getArguments();
        View rootView = inflater.inflate(R.layout.fragment_user_notify_dialog, null);
        this.textViewGps = (TextView) rootView
                .findViewById(R.id.textviewAlertGpsState);
        this.textViewGpsMessage = (TextView) rootView
                .findViewById(R.id.textViewmessage);
        this.switchGps = (SwitchCompat) rootView
                .findViewById(R.id.switchGpsState);
        this.checkBoxWifiState = (CheckBox) rootView.findViewById(R.id.checBoxWifi);
        this.buttonPositive = (Button) rootView
                .findViewById(R.id.buttonAlertNext);
        buttonPositive.setOnClickListener(this);

        // With location already on, the whole GPS prompt is hidden and only the Wi-Fi checkbox
        // remains.
        if (AppUtil.isGPSEnabledByUser(getActivity())) {
            textViewGps.setVisibility(View.GONE);
            switchGps.setVisibility(View.GONE);
            textViewGpsMessage.setVisibility(View.GONE);
        }

        checkBoxWifiState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking stores false again, so the box's last state is what counts.
                SharedPrefManager.setHasAllowedWifiAccessEvenWhenOff(getActivity(), isChecked);
                buttonPositive.setText("DONE");


            }
        });
        switchGps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching on launches the settings screen; switching off just relabels the
                // button and leaves location as it is.
                if (isChecked) {
                    Intent gpsOptionsIntent = new Intent(
                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Started through the fragment's own startActivityForResult, so the result
                    // comes back to this fragment's onActivityResult.
                    startActivityForResult(gpsOptionsIntent, CODE_GPS_SETTINGS_LAUNCH);
                }
                buttonPositive.setText("DONE");

            }
        });


        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_GPS_SETTINGS_LAUNCH) {
            AppLog.showLog(TAG, "has user enabled gps now::" + AppUtil.isGPSEnabledByUser(getActivity()));
            // Syncs the switch with the real state. If the user returns without enabling location,
            // setChecked(false) fires the listener with false, which only relabels the button. If
            // location was enabled, the switch is already checked, so no second launch happens.
            switchGps.setChecked(AppUtil.isGPSEnabledByUser(getActivity()));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onDetach() {

        super.onDetach();
    }






    @Override
    public void onClick(View v) {
        // Only buttonAlertNext is handled. It dismisses without reading the controls, because the
        // checkbox has already saved its value.
        switch (v.getId()) {
            case R.id.buttonAlertNext:
                dismiss();

                break;
        }
    }


}
