/*
 * Shows a help screen: on creation it sets the help layout and action bar title, loads a string
 * array of help texts from resources and hands it to a list adapter that renders each entry with
 * the help list item layout.
 */
package priviren.ntc.hotspot.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import priviren.ntc.hotspot.R;
import priviren.ntc.hotspot.adapters.HelpListAdapter;

public class HelpActivity extends BaseActivity {
    ListView listView;
    int actionBarTitleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setActionbarTitle(getString(R.string.title_activity_help));

        actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");


        listView = (ListView) findViewById(R.id.listViewHelp);
        String[] helpTexts = getResources().getStringArray(R.array.help_texts);
        HelpListAdapter listAdapter = new HelpListAdapter(this, R.layout.list_item_help, helpTexts);
        listView.setAdapter(listAdapter);

    }

    public View getActionBarView() {
        Window window = getWindow();
        View v = window.getDecorView();
        // Resolves the view id by name at runtime from the android package; getIdentifier returns
        // 0 when no id of that name exists there.
        int resId = getResources().getIdentifier("abc_action_bar_title_item", "id", "android");
        return v.findViewById(resId);
    }

}
