/*
 * Runnable that hands the wrapped NoTrafficAppPrefer to its static updateSummary; because the
 * switch on type contains only a default branch, the stored type never changes what runs.
 */
package app.cyvemex.preference;

import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.NoTrafficAppPrefer;

public final class NoTrafficAppPreferTask implements Runnable {
    public final int type;
    public final NoTrafficAppPrefer prefer;

    public NoTrafficAppPreferTask(NoTrafficAppPrefer noTrafficAppPrefer, int type) {
        this.type = type;
        this.prefer = noTrafficAppPrefer;
    }

    @Override
    public final void run() {
        switch (this.type) {
            default:
                NoTrafficAppPrefer.updateSummary(this.prefer);
                return;
        }
    }
}
