/*
 * Checks the help screen reached from the main screen's help button: its title, and that its list
 * has one row per help_texts entry, each numbered from 1 beside its text.
 */
package priviren.ntc.hotspot.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import priviren.ntc.hotspot.R;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void helpListsTheNumberedHelpTexts() {
        MainActivity main = MainActivityTest.launch();
        main.findViewById(R.id.buttonHelp).performClick();
        // The click only records the Intent, so the test builds HelpActivity from that same
        // Intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();

        assertEquals("Help", help.getSupportActionBar().getTitle());
        String[] texts = help.getResources().getStringArray(R.array.help_texts);
        ListView list = (ListView) help.findViewById(R.id.listViewHelp);
        // Lays out the rows so getChildCount and getChildAt see them.
        shadowOf(list).populateItems();
        assertEquals(texts.length, list.getChildCount());
        // Position 1 holds the second text and shows "2.", that is, the position plus one followed
        // by a dot.
        assertEquals("2.", ((TextView) list.getChildAt(1).findViewById(R.id.textViewIndex_listitem_help)).getText().toString());
        assertEquals(texts[1], ((TextView) list.getChildAt(1).findViewById(R.id.textViewMessg_listitem_help)).getText().toString());
    }
}
