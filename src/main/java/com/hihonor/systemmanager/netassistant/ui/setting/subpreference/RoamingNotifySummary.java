package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

/**
 * Helpers of the over-limit notice settings and the plan settings' input dialogs.
 */
public final class RoamingNotifySummary {
    private RoamingNotifySummary() {
    }

    /**
     * The shown choice of an over-limit type (1 notify, 2 disconnect): the entry at type - 1, or
     * "" for a type without an entry.
     */
    public static String formatSummary(int type, List<String> entries) {
        if (entries == null || type < 1 || type > entries.size()) {
            return "";
        }
        return entries.get(type - 1);
    }

    /**
     * A TextWatcher that does nothing; a dialog overrides only the callbacks it needs.
     */
    public abstract static class TextWatcherAdapter implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
