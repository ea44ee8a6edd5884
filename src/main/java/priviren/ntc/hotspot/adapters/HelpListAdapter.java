/*
 * Shows a list of numbered help rows built from a string array. getCount reports the array length.
 * getView inflates list_item_help, keeps its two text views in a ViewHolder set as the row's tag,
 * then writes a one-based index and the string at that position.
 */
package priviren.ntc.hotspot.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import priviren.ntc.hotspot.R;
import priviren.ntc.hotspot.model.PackageDTO;
import priviren.ntc.hotspot.utils.AppLog;

public class HelpListAdapter extends ArrayAdapter<String> {
    private final String TAG = HelpListAdapter.class.getName();
    private Context context;
    private List<PackageDTO> packageDTOList;
    private String[] helpTexts;

    public HelpListAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
        // helpTexts is the same array handed to the superclass, so getCount and getView can index
        // it directly without going through ArrayAdapter.
        helpTexts=objects;
    }

    @Override
    public int getCount() {
        // The count always equals the array length, so a zero-length array gives an empty list.
        return helpTexts.length;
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
            view = inflater.inflate(R.layout.list_item_help,null);
            holder.tvIndex=(TextView)view.findViewById(R.id.textViewIndex_listitem_help);
            holder.tvMessage=(TextView)view.findViewById(R.id.textViewMessg_listitem_help);
            view.setTag(holder);
        } else {
            AppLog.showLog(TAG, "convertView NOT NULL position::" + position);
            holder = (ViewHolder) view.getTag();

        }
        // Rows are numbered from one, so position 0 shows "1." and position 4 shows "5.".
        holder.tvIndex.setText((position+1) + ".");
        holder.tvMessage.setText(helpTexts[position]);
        return view;
    }

    /**
     * Holds the two text views found once per inflation, attached with setTag so the else branch
     * can read them back.
     */
    static class ViewHolder {

        TextView tvIndex;
        TextView tvMessage;

    }
}
