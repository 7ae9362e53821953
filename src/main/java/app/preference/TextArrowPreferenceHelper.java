/*
 * Wraps a preference so that TextArrowPreference setters can be called without a type check at
 * each call site. wrap keeps the preference only if it is a TextArrowPreference and otherwise
 * stores null. Every update method checks for null, so calls on a wrapper around any other
 * preference type do nothing.
 */
package app.preference;

import android.preference.Preference;

import com.hihonor.android.preference.TextArrowPreference;

import kotlin.jvm.internal.Intrinsics;

public final class TextArrowPreferenceHelper {
    public TextArrowPreference preference;

    public TextArrowPreferenceHelper(TextArrowPreference preference) {
        super();
        this.preference = preference;
    }

    public static final TextArrowPreferenceHelper wrap(Preference preference) {
        Intrinsics.checkNotNullParameter(preference, "preference");
        TextArrowPreference textArrowPreference;
        if (preference instanceof TextArrowPreference) {
            textArrowPreference = (TextArrowPreference) preference;
        } else {
            textArrowPreference = null;
        }
        // A non-matching preference still yields a wrapper rather than null, so callers never need
        // to check the result.
        return new TextArrowPreferenceHelper(textArrowPreference);
    }

    public final void updateDetail(String detail) {
        TextArrowPreference textArrowPreference = this.preference;
        if (textArrowPreference != null) {
            textArrowPreference.setDetail(detail);
        }
    }

    /**
     * Enabling goes through the same null guard, so a wrapper with no TextArrowPreference never
     * changes the enabled state.
     */
    public final void updateEnabled(boolean enabled) {
        TextArrowPreference textArrowPreference = this.preference;
        if (textArrowPreference != null) {
            textArrowPreference.setEnabled(enabled);
        }
    }

    public final void updateSummary(String summary) {
        TextArrowPreference textArrowPreference = this.preference;
        if (textArrowPreference != null) {
            // Summary text is routed to setNetherSummary.
            textArrowPreference.setNetherSummary(summary);
        }
    }

    public final void setClickListener(Preference.OnPreferenceClickListener onPreferenceClickListener) {
        TextArrowPreference textArrowPreference = this.preference;
        if (textArrowPreference != null) {
            textArrowPreference.setOnPreferenceClickListener(onPreferenceClickListener);
        }
    }
}
