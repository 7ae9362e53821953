/*
 * Runnable that refreshes an ExtraTrafficPreference's summary by passing the wrapped preference to
 * its static updateSummary; type is stored, but the switch has only a default branch, so any value
 * behaves the same.
 */
package app.cyvemex.preference;

import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.ExtraTrafficPreference;

public final class ExtraTrafficPreferenceTask implements Runnable {
    public final int type;
    public final ExtraTrafficPreference preference;

    public ExtraTrafficPreferenceTask(ExtraTrafficPreference extraTrafficPreference, int type) {
        this.type = type;
        this.preference = extraTrafficPreference;
    }

    @Override
    public final void run() {
        switch (this.type) {
            default:
                ExtraTrafficPreference.updateSummary(this.preference);
                return;
        }
    }
}
