package com.hihonor.harassmentinterception.ui;

import android.content.Intent;

/**
 * The blocked-list screen as other apps open it (the dialer's and the messages app's "blocked"
 * entries): it opens on the tab the caller names with the extra "showTabsNumber", else on the
 * messages tab when the intent's type is an SMS type.
 */
public class InterceptionActivityBaseWrapper extends InterceptionActivity {
    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        if (intent != null && !intent.hasExtra(EXTRA_TAB) && intent.getType() != null
                && intent.getType().contains("sms")) {
            intent.putExtra(EXTRA_TAB, 1);
        }
        return intent;
    }
}
