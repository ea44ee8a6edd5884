/*
 * Shows a settings dialog that binds two checkboxes to stored preferences and lets the user reload
 * hotspot data from the API. The locator checkbox drives the sound checkbox: checking it
 * re-enables sound and runs SettingsUtil configuration, while unchecking it stops the scheduled
 * finder and forces sound off. Both refresh controls start a HotspotInfoLoader with this fragment
 * as its listener. The loader reports back through the three listener methods: onDataObtained
 * clears stored hotspots, and onLoadingFailed and onLoadingSuccess restore the refresh controls,
 * with success also closing the dialog.
 */
package priviren.ntc.hotspot.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import priviren.ntc.hotspot.R;
import priviren.ntc.hotspot.controller.HotspotInfoLoader;
import priviren.ntc.hotspot.core.BroadcastScheduler;
import priviren.ntc.hotspot.model.HotspotDAO;
import priviren.ntc.hotspot.model.SharedPrefManager;
import priviren.ntc.hotspot.utils.AppLog;
import priviren.ntc.hotspot.utils.SettingsUtil;

public class SettingsFragment extends DialogFragment implements HotspotInfoLoader.HotspotLoaderListener {

  private final String TAG = SettingsFragment.class.getName();
  private CheckBox checkBoxEnableHotspotTracker, checkBoxEnableSound;
  private Button btnRefresh, btnDismiss;
  private ImageButton imageButtonRefresh;
  private ProgressBar progressBar;
  /**
   * Created the first time the locator is checked and then reused for the rest of this fragment's
   * life.
   */
  private SettingsUtil settingsUtil;

  /**
   * No arguments bundle is set, so every value shown comes from SharedPrefManager when the view is
   * built.
   */
  public static SettingsFragment getInstance() {
    SettingsFragment fragment = new SettingsFragment();
    return fragment;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Widens the dialog to full screen width once it has started; getDialog returns null when the
    // fragment is not shown as a dialog, hence the check.
    if (getDialog() != null) {
      getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // A window feature must be requested before content is added, so this runs ahead of inflation.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    // Back presses and outside touches will not close the dialog; in this code only the dismiss
    // button and a successful load do.
    setCancelable(false);
    View rootView = inflater.inflate(R.layout.fragment_settings_fragment, container);
    btnDismiss = (Button) rootView.findViewById(R.id.buttonDismiss);
    btnRefresh = (Button) rootView.findViewById(R.id.buttonRefresh);
    progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarRefresh);
    imageButtonRefresh = (ImageButton) rootView.findViewById(R.id.imageButtonRefresh);
    checkBoxEnableHotspotTracker = (CheckBox) rootView.findViewById(R.id.checkboxEnableLocator);
    checkBoxEnableSound = (CheckBox) rootView.findViewById(R.id.checkboxEnableNotificationSound);

    // Initial states are set before the listeners are attached, so these calls do not write the
    // preferences back.
    checkBoxEnableHotspotTracker.setChecked(SharedPrefManager.hasEnabledHotpotLocator(getActivity()));
    checkBoxEnableSound.setChecked(SharedPrefManager.hasEnabledNotificationSound(getActivity()));
    checkBoxEnableHotspotTracker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppLog.showLog(TAG, "locator enabled::" + isChecked);
        SharedPrefManager.setHasEnabledHotpotLocator(getActivity(), isChecked);
        if (isChecked) {
          checkBoxEnableSound.setEnabled(true);
          if (settingsUtil == null) {
            // The host activity must be an ActionBarActivity or this cast throws.
            settingsUtil = new SettingsUtil((ActionBarActivity) getActivity());
          }
          settingsUtil.configureUserSettings();
        } else {
          // Turning the locator off stops the finder and also clears the stored sound preference.
          // The sound checkbox is unchecked to match it, and disabled.
          BroadcastScheduler.stopHotspotFinder(getActivity(), BroadcastScheduler.NOW);
          // Unchecking here also fires the sound listener below, which stores false as well.
          checkBoxEnableSound.setChecked(false);
          checkBoxEnableSound.setEnabled(false);
          SharedPrefManager.setHasEnabledNotificationSound(getActivity(), false);
        }
      }
    });
    // Each toggle is written to preferences at once, with no check of the locator state.
    checkBoxEnableSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPrefManager.setHasEnabledNotificationSound(getActivity(), isChecked);
      }
    });
    btnDismiss.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getDialog().dismiss();
      }
    });
    btnRefresh.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // the same load as the refresh icon
        imageButtonRefresh.performClick();
      }
    });
    imageButtonRefresh.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The text button becomes unclickable and the icon is hidden, so no second load can start
        // from these controls until a callback calls disableProgressbar.
        enableProgressbar();
        // A fresh loader is created per click, and this fragment receives its callbacks.
        new HotspotInfoLoader(getActivity(), SettingsFragment.this).loadDataFromApi();
      }
    });

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    AppLog.showLog(TAG, "onResume");
  }

  /**
   * Busy state for the refresh controls; disableProgressbar reverses each of these four changes.
   */
  private void enableProgressbar() {
    btnRefresh.setText("Refreshing");
    btnRefresh.setClickable(false);
    imageButtonRefresh.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
  }

  private void disableProgressbar() {
    btnRefresh.setText("REFRESH");
    btnRefresh.setClickable(true);
    imageButtonRefresh.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  public void onLoadingFailed(HotspotInfoLoader.FailureReason failureReason) {
    AppLog.showLog(TAG, "onLoadingFailed");
    // Any exception here, for example when the fragment is no longer attached, is printed and
    // swallowed rather than thrown back into the loader.
    try {
      disableProgressbar();
      Toast.makeText(getActivity(), "Could not update data", Toast.LENGTH_SHORT).show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDataObtained() {
    AppLog.showLog(TAG, "onDataObtained...lets remove the old data now");
    try {
      // Pending fragment transactions are run first so isAdded reflects the current state before
      // any rows are deleted.
      getActivity().getSupportFragmentManager().executePendingTransactions();
      if (isAdded()) {
        // Every stored hotspot row is deleted, and only while the fragment is still attached.
        new HotspotDAO(getActivity()).removeAllHotSpots();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onLoadingSuccess() {
    AppLog.showLog(TAG, "onLoadingSuccess");
    try {
      Toast.makeText(getActivity(), "Data updated successfully", Toast.LENGTH_SHORT).show();
      disableProgressbar();
      // If the dialog is already gone this throws, and the catch below absorbs it.
      getDialog().dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
