/*
 * Renders a list of PackageDTO objects as cards showing name, validity and cost. getCount, getItem
 * and getView all read the list passed to the constructor, so the list's contents at the time the
 * view is drawn decide what appears. getItemId simply returns the position. getView inflates
 * layout_packages_list_item, caches its views in a ViewHolder tag, then fills the three text views
 * from the DTO at that position.
 */
package priviren.ntc.hotspot.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import priviren.ntc.hotspot.R;
import priviren.ntc.hotspot.model.PackageDTO;
import priviren.ntc.hotspot.utils.AppLog;

public class PackagesListAdapter extends BaseAdapter {

    private final String TAG = PackagesListAdapter.class.getName();
    private Context context;
    private List<PackageDTO> packageDTOList;

    public PackagesListAdapter(Context context, List<PackageDTO> packageDTOList) {
        this.context = context;
        // The list is kept as given rather than copied, so later edits by the caller change what
        // getCount and getView see on the next redraw.
        this.packageDTOList = packageDTOList;

    }

    @Override
    public int getCount() {
        return packageDTOList.size();
    }

    @Override
    public Object getItem(int position) {
        // The position is passed straight to List.get, so a position outside the list throws
        // IndexOutOfBoundsException.
        return packageDTOList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the third row has id 2, and an item's id changes if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // view is never recycled, so a new item view is always inflated
        if (view == null) {
            AppLog.showLog(TAG, "convertView NULL position::" + position);
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)
                    parent.getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_packages_list_item,null);
            holder.cardView = (CardView) view.findViewById(R.id.cardViewPackagesListItem);
            holder.tvPackageName = (TextView) view.findViewById(R.id.textViewPackageName);
            holder.tvPackageValidity = (TextView) view.findViewById(R.id.textViewPackageValidity);
            holder.tvPackageCost = (TextView) view.findViewById(R.id.textViewPackageCost);
            view.setTag(holder);
        } else {
            AppLog.showLog(TAG, "convertView NOT NULL position::" + position);
            holder = (ViewHolder) view.getTag();

        }

        // The DTO is looked up by position each time a row is drawn, so the row always reflects
        // the current list entry.
        PackageDTO packageDTO = packageDTOList.get(position);
        holder.tvPackageName.setText(packageDTO.getPackageName());
        // Labels are prefixed in code, so a validity of "30 days" shows as "Validity: 30 days" and
        // a cost of 100 as "Cost: 100".
        holder.tvPackageValidity.setText("Validity: " + packageDTO.getPackageValidity());
        holder.tvPackageCost.setText("Cost: " + packageDTO.getPackageCost());
        return view;
    }

    /**
     * Caches one row's views; getView writes only the three text views.
     */
    static class ViewHolder {
        CardView cardView;
        Toolbar toolbar;
        TextView tvPackageName;
        TextView tvPackageValidity;
        TextView tvPackageCost;

    }

}
