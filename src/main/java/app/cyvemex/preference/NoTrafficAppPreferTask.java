package app.cyvemex.preference;

import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.NoTrafficAppPrefer;

/**
 * Runnable that refreshes the no-traffic app preference summary when it is run. Every type value
 * does the same.
 */
public final class NoTrafficAppPreferTask implements Runnable {
    public final int type;
    public final NoTrafficAppPrefer prefer;

    public NoTrafficAppPreferTask(NoTrafficAppPrefer noTrafficAppPrefer, int i) {
        this.type = i;
        this.prefer = noTrafficAppPrefer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            default:
                NoTrafficAppPrefer.updateSummary(this.prefer);
                return;
        }
    }
}
