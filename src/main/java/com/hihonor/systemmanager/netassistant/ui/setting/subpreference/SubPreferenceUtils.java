/*
 * Walks a preference group depth-first and calls, on each card setting, either its summary refresh
 * or its card setter. Nested groups are handled by recursion. Preferences of other types are
 * skipped.
 */
package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import android.preference.Preference;
import android.preference.PreferenceGroup;

import com.hihonor.systemmanager.netassistant.ui.items.CardItem;

/**
 * Helpers over a group of the plan settings preferences.
 */
public final class SubPreferenceUtils {
    private SubPreferenceUtils() {
    }

    /**
     * Re-reads the summary of every plan setting in the group and its subgroups.
     */
    public static void refreshGroup(PreferenceGroup group) {
        // A null group is ignored, so a fragment without a screen can call this safely.
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            // The order matters only for types outside the other branches. Dialog settings such as
            // BaseTrafficSetPreference reach the AbsDialogPreference branch.
            if (preference instanceof AbsPreference) {
                ((AbsPreference) preference).refreshSummary();
            } else if (preference instanceof AbsListPreference) {
                ((AbsListPreference) preference).refreshSummary();
            } else if (preference instanceof AbsDialogPreference) {
                ((AbsDialogPreference) preference).refresh();
            } else if (preference instanceof PreferenceGroup) {
                // A group is entered only when it is not itself one of the card setting types.
                refreshGroup((PreferenceGroup) preference);
            }
        }
    }

    /**
     * Points every plan setting in the group and its subgroups at the card.
     */
    public static void setCardItem(PreferenceGroup group, CardItem card) {
        // A null group is ignored; a null card is passed on to every setting unchanged.
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            // Each setCardItem also triggers that setting's own refresh, so no separate
            // refreshGroup call is needed after this.
            if (preference instanceof AbsPreference) {
                ((AbsPreference) preference).setCardItem(card);
            } else if (preference instanceof AbsListPreference) {
                ((AbsListPreference) preference).setCardItem(card);
            } else if (preference instanceof AbsDialogPreference) {
                ((AbsDialogPreference) preference).setCardItem(card);
            } else if (preference instanceof PreferenceGroup) {
                setCardItem((PreferenceGroup) preference, card);
            }
        }
    }
}
