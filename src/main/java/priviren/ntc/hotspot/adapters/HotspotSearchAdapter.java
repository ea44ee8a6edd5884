/*
 * Shows each row of the given cursor as a two-line list item, with the "name" column on the first
 * line and "location" on the second.
 */
package priviren.ntc.hotspot.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Search suggestions over the cursor of HotspotDAO.getPossibleHotspotLocation: each row shows the
 * hotspot's name and location.
 */
public class HotspotSearchAdapter extends CursorAdapter {

    public HotspotSearchAdapter(Context context, Cursor cursor) {
        // Flags 0 set neither auto-requery nor a content observer, so the cursor only changes when
        // its owner swaps it.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only inflates the row; bindView fills it, which lets a recycled view be bound to another
        // row.
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    /**
     * The cursor must have "name" and "location" columns; getColumnIndex returns -1 for a missing
     * one.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(cursor.getColumnIndex("name")));
        ((TextView) view.findViewById(android.R.id.text2)).setText(cursor.getString(cursor.getColumnIndex("location")));
    }
}
