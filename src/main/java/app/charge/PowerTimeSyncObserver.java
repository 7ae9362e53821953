/*
 * Forwards sync-settings status changes to the power time helper: each callback logs and asks the
 * helper to recompute the available time, ignoring which status bit changed.
 * PowerTimeWatcher.register creates and registers it.
 */
package app.charge;

import android.content.SyncStatusObserver;
import kotlin.jvm.internal.Intrinsics;
import app.log.HwLog2;

public final class PowerTimeSyncObserver implements SyncStatusObserver {
    public final PowerAvailableTimeHelper powerTimeHelper;

    public PowerTimeSyncObserver(PowerAvailableTimeHelper powerAvailableTimeHelper) {
        this.powerTimeHelper = powerAvailableTimeHelper;
    }

    @Override
    public final void onStatusChanged(int which) {
        PowerAvailableTimeHelper powerAvailableTimeHelper = this.powerTimeHelper;
        Intrinsics.checkNotNullParameter(powerAvailableTimeHelper, "$powerTimeHelper");
        HwLog2.infoLog("PowerAvailableTimeHelper", "SyncStatusObserver");
        powerAvailableTimeHelper.updateAvailableTime();
    }
}
