/*
 * Runnable whose run passes the wrapped NotifyLimitPrefer to its static updateSummary; the switch
 * on type has only a default branch, so every type value leads to this call.
 */
package app.cyvemex.preference;

import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.NotifyLimitPrefer;

public final class NotifyLimitPreferTask implements Runnable {
    public final int type;
    public final NotifyLimitPrefer prefer;

    public NotifyLimitPreferTask(NotifyLimitPrefer notifyLimitPrefer, int type) {
        this.type = type;
        this.prefer = notifyLimitPrefer;
    }

    @Override
    public final void run() {
        switch (this.type) {
            default:
                NotifyLimitPrefer.updateSummary(this.prefer);
                return;
        }
    }
}
