package com.hihonor.library.component;

import android.app.ActionBar;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

/**
 * Base of the app's preference screens. Screens with a title bar show the action bar with an up
 * arrow that closes the screen; a subclass that draws its own toolbar returns false from
 * hasTitleBar.
 */
public class HsmPreferenceActivity extends PreferenceActivity {

    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasTitleBar()) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
