/*
 * Opens a rules screen when a preference is clicked. Kind 0 opens BlockRulesActivity, and any
 * other kind opens MessageBlockRulesActivity. The click is always reported as handled.
 */
package com.hihonor.harassmentinterception.ui;

import android.content.Intent;
import android.preference.Preference;

public final class RulesPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int kind;

    public final HarassmentNavigationFragment fragment;

    public RulesPreferenceClickListener(HarassmentNavigationFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // For example, kind 1, or any other nonzero value such as -1, falls through to the default
        // branch.
        switch (kind) {
            case 0: {
                Intent intent = new Intent();
                intent.setClass(fragment.getContext(), BlockRulesActivity.class);
                fragment.startActivity(intent);
                return true;
            }
            default: {
                Intent intent = new Intent();
                intent.setClass(fragment.getContext(), MessageBlockRulesActivity.class);
                fragment.startActivity(intent);
                return true;
            }
        }
    }
}
