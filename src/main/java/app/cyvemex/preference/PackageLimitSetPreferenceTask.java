/*
 * Runnable that refreshes the summary of a PackageLimitSetPreference by calling its static
 * updateSummary with the wrapped instance; since the switch on type holds only a default branch,
 * all type values take this one path.
 */
package app.cyvemex.preference;

import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.PackageLimitSetPreference;

public final class PackageLimitSetPreferenceTask implements Runnable {
    public final int type;
    public final PackageLimitSetPreference preference;

    public PackageLimitSetPreferenceTask(PackageLimitSetPreference packageLimitSetPreference, int type) {
        this.type = type;
        this.preference = packageLimitSetPreference;
    }

    @Override
    public final void run() {
        switch (this.type) {
            default:
                PackageLimitSetPreference.updateSummary(this.preference);
                return;
        }
    }
}
