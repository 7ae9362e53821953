/*
 * Stand-in for com.hihonor.android.preference.PreferenceEx (the vendor SDK's preference extras: the
 * card style of a preference in a list, and a view id for it). Both are kept in the preference's
 * extras.
 */
package com.hihonor.android.preference;

import android.preference.Preference;

public class PreferenceEx {
    public static final String EXTRA_CARD_TYPE = "card_type";
    public static final String EXTRA_PREFERENCE_ID = "preference_id";

    public static void setCardType(Preference preference, int cardType) {
        preference.getExtras().putInt(EXTRA_CARD_TYPE, cardType);
    }

    public static void setPreferenceId(Preference preference, int id) {
        preference.getExtras().putInt(EXTRA_PREFERENCE_ID, id);
    }
}
