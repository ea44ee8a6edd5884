/*
 * Builds the package list from four parallel string-array resources, where index i of each array
 * forms one PackageDTO, and shows it through PackagesListAdapter. A tap looks up the package at
 * the tapped position and hands its SMS code to SmsProcessor, along with the sms_short_code
 * string.
 */
package priviren.ntc.hotspot.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import priviren.ntc.hotspot.R;
import priviren.ntc.hotspot.adapters.PackagesListAdapter;
import priviren.ntc.hotspot.controller.SmsProcessor;
import priviren.ntc.hotspot.model.PackageDTO;

/**
 * Lists the data packages; a tap buys one by sending its SMS code to the operator's short code.
 */
public class PackagesActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * The adapter is given this same list, so a ListView position is also an index into it.
     */
    private List<PackageDTO> packageDTOList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);
        setActionbarTitle(getString(R.string.title_activity_packages));

        Resources resources = getResources();
        String[] names = resources.getStringArray(R.array.package_names);
        String[] validities = resources.getStringArray(R.array.package_validities);
        String[] costs = resources.getStringArray(R.array.package_costs);
        String[] smsCodes = resources.getStringArray(R.array.package_sms_codes);
        packageDTOList = new ArrayList<PackageDTO>();
        // Bounded by the names array: each of the other three arrays needs at least as many
        // entries, or indexing throws ArrayIndexOutOfBoundsException. Any extra entries are
        // ignored.
        for (int i = 0; i < names.length; i++) {
            PackageDTO packageDTO = new PackageDTO();
            packageDTO.setPackageName(names[i]);
            packageDTO.setPackageValidity(validities[i]);
            packageDTO.setPackageCost(costs[i]);
            packageDTO.setSmsCode(smsCodes[i]);
            packageDTOList.add(packageDTO);
        }
        ListView listView = (ListView) findViewById(R.id.listViewPackages);
        listView.setAdapter(new PackagesListAdapter(this, packageDTOList));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The package's SMS code is passed first and the short code second.
        new SmsProcessor(this).sendSMS(packageDTOList.get(position).getSmsCode(), getString(R.string.sms_short_code));
    }
}
