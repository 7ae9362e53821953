/*
 * Runnable that calls StartDayPreference.loadData with the wrapped preference; the switch on type
 * contains only a default branch, so the stored type value never selects different work.
 */
package app.cyvemex.preference;

import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.StartDayPreference;

public final class StartDayPreferenceTask implements Runnable {
    public final int type;
    public final StartDayPreference preference;

    public StartDayPreferenceTask(StartDayPreference startDayPreference, int type) {
        this.type = type;
        this.preference = startDayPreference;
    }

    @Override
    public final void run() {
        switch (this.type) {
            default:
                StartDayPreference.loadData(this.preference);
                return;
        }
    }
}
