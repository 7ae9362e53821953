/*
 * Forwards every preference change to the wrapped AbsListPreference's handleValueChange and
 * returns its answer, which the preference framework uses to accept or reject the new value; the
 * switch on type has no cases, so type does not alter this.
 */
package app.cyvemex.preference;

import android.preference.Preference;

import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.AbsListPreference;

public final class AbsListPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final int type;
    public final AbsListPreference preference;

    public AbsListPreferenceChangeListener(AbsListPreference absListPreference, int type) {
        this.type = type;
        this.preference = absListPreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (this.type) {
        }
        return this.preference.handleValueChange(newValue);
    }
}
