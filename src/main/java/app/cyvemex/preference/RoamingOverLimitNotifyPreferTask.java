/*
 * Runnable that calls RoamingOverLimitNotifyPrefer.refreshSummary on the wrapped preference when
 * run; the type field feeds a switch with only a default branch, so it has no effect on which call
 * is made.
 */
package app.cyvemex.preference;

import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.RoamingOverLimitNotifyPrefer;

public final class RoamingOverLimitNotifyPreferTask implements Runnable {
    public final int type;
    public final RoamingOverLimitNotifyPrefer prefer;

    public RoamingOverLimitNotifyPreferTask(RoamingOverLimitNotifyPrefer roamingOverLimitNotifyPrefer, int type) {
        this.type = type;
        this.prefer = roamingOverLimitNotifyPrefer;
    }

    @Override
    public final void run() {
        switch (this.type) {
            default:
                RoamingOverLimitNotifyPrefer.refreshSummary(this.prefer);
                return;
        }
    }
}
