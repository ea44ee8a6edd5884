/*
 * Presents a non-cancelable list of nearby hotspots, passed in as parcelable arguments, in one of
 * two modes. In MODE_ALLOW_CONNECT, tapping a row saves an open Wi-Fi configuration for that
 * hotspot's SSID, asks WifiManager to switch to it and opens PackagesActivity. Any other mode only
 * lists the entries. HotspotListAdapter renders each HotspotDTO into a recycled row. In both modes
 * only the Cancel button closes the dialog.
 */
package priviren.ntc.hotspot.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import priviren.ntc.hotspot.R;
import priviren.ntc.hotspot.activities.PackagesActivity;
import priviren.ntc.hotspot.model.HotspotDTO;
import priviren.ntc.hotspot.utils.AppLog;

public class HotspotChooserDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    private final String TAG = HotspotChooserDialogFragment.class.getName();
    public static final String ARGS_DATA = "data";
    public static final String ARGS_MODE = "mode";
    /**
     * Any mode other than MODE_ALLOW_CONNECT takes the list-only branch, including a missing mode,
     * which getInt reads as 0.
     */
    public static final int MODE_ALLOW_CONNECT = 1;
    public static final int MODE_SHOW_LIST = 2;

    private TextView textViewDialogTitle;
    private ListView listViewHotspots;
    private Button buttonCancelDialog;
    private int modeOfDialog;


    private ArrayList<HotspotDTO> hotspotList;

    public HotspotChooserDialogFragment() {
    }

    /**
     * A null list fails fast here with NullPointerException; an empty list is accepted and shows
     * no rows.
     */
    public static HotspotChooserDialogFragment getInstance(ArrayList<HotspotDTO> hotspotDTOList, int mode) {
        if (hotspotDTOList == null) {
            throw new NullPointerException("Hotspot list can not be null");
        }
        HotspotChooserDialogFragment dialogFragment = new HotspotChooserDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_MODE,mode);
        args.putParcelableArrayList(ARGS_DATA, hotspotDTOList);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches are ignored, so buttonCancelDialog is the only way to
        // close the dialog.
        setCancelable(false);
        // The list and mode are read back from the arguments, which the framework keeps when the
        // fragment is recreated.
        hotspotList = getArguments().getParcelableArrayList(ARGS_DATA);
        modeOfDialog = getArguments().getInt(ARGS_MODE);

        View rootView = inflater.inflate(R.layout.fragment_hotspot_choooser, container);
        textViewDialogTitle = (TextView) rootView.findViewById(R.id.textViewTitleHotspotChooser);
        listViewHotspots = (ListView) rootView.findViewById(R.id.listViewHotspotChooser);
        buttonCancelDialog = (Button) rootView.findViewById(R.id.buttonCancelHotspotChooser);

        buttonCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        // The adapter keeps a reference to this same list.
        listViewHotspots.setAdapter(new HotspotListAdapter(hotspotList));
        // Row taps are wired only in connect mode; in list mode, tapping a row does nothing.
        if (modeOfDialog == MODE_ALLOW_CONNECT) {
            textViewDialogTitle.setText("Select a hotspot to connect");
            listViewHotspots.setOnItemClickListener(this);

        } else {
            textViewDialogTitle.setText("Possible hotpots near your location");
        }

        return rootView;
    }


    public class HotspotListAdapter extends BaseAdapter {
        private List<HotspotDTO> hotspotDTOList;

        public HotspotListAdapter(List<HotspotDTO> hotspotDTOs) {
            this.hotspotDTOList = hotspotDTOs;
        }

        @Override
        public int getCount() {
            return hotspotDTOList.size();
        }

        @Override
        public Object getItem(int position) {
            return hotspotDTOList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A row and its holder are inflated only when no recycled view is offered. Recycled
            // rows reuse the holder stored in the view's tag, so findViewById runs once per row
            // view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.layout_hotspot_chooser_list_item, null);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.textViewTitleListItem);
                viewHolder.tvLocation = (TextView) convertView.findViewById(R.id.textViewLocationItem);
                viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.textViewAddressListItem);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // All three fields are rebound on every call because a recycled view still shows the
            // previous row's data.
            HotspotDTO dto = (HotspotDTO) getItem(position);
            viewHolder.tvTitle.setText(dto.getName());
            viewHolder.tvLocation.setText(dto.getLocation());
            viewHolder.tvAddress.setText(dto.getAddress());

            AppLog.showLog(TAG, "Hotspotsname:::" + dto.getName());
            AppLog.showLog(TAG, "HotspotLocation:::" + dto.getLocation());
            AppLog.showLog(TAG, "HotspotAddress:::" + dto.getAddress());
            return convertView;
        }

        class ViewHolder {

            TextView tvTitle;
            TextView tvLocation;
            TextView tvAddress;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppLog.showLog(TAG, "selected hotpost position:" + position);
        // Goes through the AdapterView, which returns the adapter's getItem result for that
        // position.
        HotspotDTO hotspotDTO = (HotspotDTO) parent.getItemAtPosition(position);
        AppLog.showLog(TAG, "selected hotspot name::" + hotspotDTO.getName());
        AppLog.showLog(TAG, "selected hotspot ssid::" + hotspotDTO.getSsid());
        AppLog.showLog(TAG, "selected hotspot mac::" + hotspotDTO.getMacAddress());
        AppLog.showLog(TAG, "selected hotspot signal::" + hotspotDTO.getSignal());
        String networkSSID = hotspotDTO.getSsid();
        WifiConfiguration conf = new WifiConfiguration();
        // WifiConfiguration expects a text SSID wrapped in double quotes. An SSID of Abc becomes
        // "\"Abc\"" here, and the match below uses the same quoted form.
        conf.SSID = "\"" + networkSSID + "\"";
        // KeyMgmt.NONE describes an open network, so no password is stored with this entry.
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        wifiManager.addNetwork(conf);
        // The ID returned by addNetwork is not used. The entry is found again by matching the
        // quoted SSID, and the first match wins. The list is null while the Wi-Fi radio is off.
        List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration i : wifiConfigurationList != null ? wifiConfigurationList : new ArrayList<WifiConfiguration>()) {
            if (i.SSID != null && i.SSID.equals("\"" + networkSSID + "\"")) {
                // Disconnects, enables the matched network with true so every other saved network
                // is disabled, then reconnects to the chosen one.
                wifiManager.disconnect();
                wifiManager.enableNetwork(i.networkId, true);
                wifiManager.reconnect();

                break;
            }
        }
        // Runs whether or not a matching configuration was found above.
        startActivity(new Intent(getActivity(), PackagesActivity.class));

    }
}
