/*
 * Serves as the callback handed to PowerTimeWatcher by PowerManagerRunnable mode 1. Each
 * updateAvailableTime call logs when info logging is on, then has the bound fragment refresh its
 * available time.
 */
package app.power2;

import android.util.Log;

import app.charge.PowerAvailableTimeHelper;
import app.log.HwLog2;
import com.hihonor.systemmanager.power.ui.PowerManagerFragment;

public final class PowerManagerTimeCallback implements PowerAvailableTimeHelper {
    public final PowerManagerFragment fragment;

    public PowerManagerTimeCallback(PowerManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void updateAvailableTime() {
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "PowerManagerFragment:changeTime, call refreshAvailableTime()");
        }
        PowerManagerFragment powerManagerFragment = this.fragment;
        powerManagerFragment.refreshAvailableTime();
    }
}
