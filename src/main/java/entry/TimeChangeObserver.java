/*
 * Receives available-time change callbacks registered by PowerEntry and queues a
 * PowerEntry.TimeUpdater on the shared executor, so the power card recomputes its remaining time.
 */
package entry;

import app.charge.PowerAvailableTimeHelper;
import app.log.HwLog2;

public final class TimeChangeObserver implements PowerAvailableTimeHelper {

    public final PowerEntry entry;

    public TimeChangeObserver(PowerEntry entry) {
        super();
        this.entry = entry;
    }

    @Override
    public final void updateAvailableTime() {
        HwLog2.infoLog("EntryPowerMgr", "observe changing time");
        PowerEntry entry = this.entry;
        HwLog2.infoLog("EntryPowerMgr", "refresh data");
        HomeEntry.executor.execute(new PowerEntry.TimeUpdater(entry));
    }
}
