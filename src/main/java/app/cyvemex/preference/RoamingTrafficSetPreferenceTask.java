/*
 * Runnable that passes the wrapped RoamingTafficSetPreference to its static loadSummary when run;
 * the switch on type has nothing but a default branch, so whatever type is given, the same summary
 * load happens.
 */
package app.cyvemex.preference;

import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.RoamingTafficSetPreference;

public final class RoamingTrafficSetPreferenceTask implements Runnable {
    public final int type;
    public final RoamingTafficSetPreference preference;

    public RoamingTrafficSetPreferenceTask(RoamingTafficSetPreference roamingTafficSetPreference, int type) {
        this.type = type;
        this.preference = roamingTafficSetPreference;
    }

    @Override
    public final void run() {
        switch (this.type) {
            default:
                RoamingTafficSetPreference.loadSummary(this.preference);
                return;
        }
    }
}
