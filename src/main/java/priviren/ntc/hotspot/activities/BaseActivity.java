/*
 * Gives every subclass screen one helper that sets the support action bar's title.
 */
package priviren.ntc.hotspot.activities;

import android.support.v7.app.ActionBarActivity;

/**
 * Parent of the app's screens.
 */
public class BaseActivity extends ActionBarActivity {

    public void setActionbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }
}
