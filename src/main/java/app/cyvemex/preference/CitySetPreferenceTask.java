/*
 * Runnable that refreshes a CitySetPreference's summary through its static updateSummary; the
 * switch on type holds only a default branch, so every type value runs that same call.
 */
package app.cyvemex.preference;

import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.CitySetPreference;

public final class CitySetPreferenceTask implements Runnable {
    public final int type;
    public final CitySetPreference preference;

    public CitySetPreferenceTask(CitySetPreference citySetPreference, int type) {
        this.type = type;
        this.preference = citySetPreference;
    }

    @Override
    public final void run() {
        switch (this.type) {
            default:
                CitySetPreference.updateSummary(this.preference);
                return;
        }
    }
}
