/*
 * The home screen routes its five buttons through one onClick switch. On first launch it shows the
 * setup dialog once. When the locator preference is on, it runs SettingsUtil's configuration, and
 * it runs that again on return from either location settings screen. Hotspot lists reach the
 * shared chooser dialog from three sources: the launching Intent's "hotspots" extra, the bound
 * HotspotTracker for the nearby button, and the last Wi-Fi scan matched against stored hotspots
 * for the connect button.
 */
package priviren.ntc.hotspot.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import priviren.ntc.hotspot.R;
import priviren.ntc.hotspot.core.HotspotTracker;
import priviren.ntc.hotspot.fragments.HotspotChooserDialogFragment;
import priviren.ntc.hotspot.fragments.SettingConfigDialogFragment;
import priviren.ntc.hotspot.fragments.SettingsFragment;
import priviren.ntc.hotspot.model.HotspotDAO;
import priviren.ntc.hotspot.model.HotspotDTO;
import priviren.ntc.hotspot.model.SharedPrefManager;
import priviren.ntc.hotspot.utils.AppLog;
import priviren.ntc.hotspot.utils.AppUtil;
import priviren.ntc.hotspot.utils.SettingsUtil;

/**
 * The app's start: opens the map, settings and help, and lists nearby hotspots or those in Wi-Fi
 * range to connect to.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ServiceConnection {
    /**
     * getName gives the fully qualified class name as the log tag.
     */
    private final String TAG = MainActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setActionbarTitle(getString(R.string.app_name));
        findViewById(R.id.buttonNearby).setOnClickListener(this);
        findViewById(R.id.buttonConnect).setOnClickListener(this);
        findViewById(R.id.buttonMap).setOnClickListener(this);
        findViewById(R.id.buttonSettings).setOnClickListener(this);
        findViewById(R.id.buttonHelp).setOnClickListener(this);

        // The flag is stored right after show(), so the dialog appears only on the first launch
        // even if the user closes it without choosing anything.
        if (!SharedPrefManager.hasRunBefore(this)) {
            SettingConfigDialogFragment.newInstance().show(getSupportFragmentManager(), "setting-config");
            SharedPrefManager.setHasRunBefore(this, true);
        }
        if (SharedPrefManager.hasEnabledHotpotLocator(this)) {
            new SettingsUtil(this).configureUserSettings();
        }
        // the list of the notification that HotspotTracker posts
        ArrayList<HotspotDTO> hotspots = getIntent().getParcelableArrayListExtra("hotspots");
        // Null when the activity was started without the extra, as from the launcher.
        if (hotspots != null) {
            showHotspots(hotspots, HotspotChooserDialogFragment.MODE_SHOW_LIST);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonNearby:
                // The list comes back asynchronously in onServiceConnected. BIND_AUTO_CREATE
                // starts the service for this binding if it isn't running.
                bindService(new Intent(this, HotspotTracker.class), this, Context.BIND_AUTO_CREATE);
                break;
            case R.id.buttonConnect:
                connectToHotspot();
                break;
            case R.id.buttonMap:
                startActivity(new Intent(this, HotspotsDisplayerActivity.class));
                break;
            case R.id.buttonSettings:
                SettingsFragment.getInstance().show(getSupportFragmentManager(), "settings");
                break;
            case R.id.buttonHelp:
                startActivity(new Intent(this, HelpActivity.class));
                break;
        }
    }

    /**
     * Matches the last Wi-Fi scan with the stored hotspots by MAC address.
     */
    private void connectToHotspot() {
        // The radio is turned on only when it is off and the user has allowed it. Nothing here
        // starts a new scan; the loop reads whatever results the system already holds.
        if (!AppUtil.isWifiEnabled(this) && SharedPrefManager.hasAllowedWifiAccessEvenWhenOff(this)) {
            AppUtil.setWifiEnabled(this, true);
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ArrayList<HotspotDTO> scannedHotspots = new ArrayList<HotspotDTO>();
        for (ScanResult scanResult : wifiManager.getScanResults()) {
            HotspotDTO hotspotDTO = new HotspotDTO();
            // The BSSID is the MAC address matched against the stored hotspots. The level in dBm
            // is kept as text, so -60 becomes "-60".
            hotspotDTO.setMacAddress(scanResult.BSSID);
            hotspotDTO.setSsid(scanResult.SSID);
            hotspotDTO.setSignal(String.valueOf(scanResult.level));
            scannedHotspots.add(hotspotDTO);
        }
        // Only a null result leads to the toast; the tests reach it with an empty scan.
        ArrayList<HotspotDTO> hotspots = new HotspotDAO(this).getFilteredHotspots(scannedHotspots);
        if (hotspots != null) {
            showHotspots(hotspots, HotspotChooserDialogFragment.MODE_ALLOW_CONNECT);
        } else {
            Toast.makeText(this, "No hotspot in range", Toast.LENGTH_SHORT).show();
        }
    }

    private void showHotspots(ArrayList<HotspotDTO> hotspots, int mode) {
        // Every list uses the "hotspot-chooser" tag. The mode decides whether a tap connects or
        // the list is only shown.
        HotspotChooserDialogFragment.getInstance(hotspots, mode).show(getSupportFragmentManager(), "hotspot-chooser");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds because the service binds in the same process and returns its
        // HotspotBinder. The tracker gets this activity as its context.
        ArrayList<HotspotDTO> hotspots = ((HotspotTracker.HotspotBinder) service).getHotspotTracker().getHotspotList(this);
        // Unbinds right after the single read, whether or not a list came back, so each press of
        // the nearby button binds anew.
        unbindService(this);
        AppLog.showLog(TAG, "nearby hotspots::" + hotspots);
        if (hotspots != null) {
            showHotspots(hotspots, HotspotChooserDialogFragment.MODE_SHOW_LIST);
        } else {
            Toast.makeText(this, "No hotspot near your location", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nothing is held between connections, so there is nothing to release here.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the location settings that SettingsUtil opened: nothing starts until it runs again
        if (requestCode == SettingsUtil.CODE_GPS_SETTINGS_LAUNCH
                || requestCode == SettingsUtil.CODE_NETWORK_LOCATION_SETTINGS_LAUNCH) {
            // The result code is ignored; running the configuration again is what checks whether
            // location is now on.
            new SettingsUtil(this).configureUserSettings();
        }
    }
}
