/*
 * Saves the value entered in a manual-adjust dialog as a traffic setting on the owning activity.
 * The setting code depends on the channel given to the constructor. Only channel 0 also records a
 * statistics event.
 */
package app.helper2;

import app.cyvemex.ui.ManualAdjustDialog;

import com.hihonor.systemmanager.netassistant.traffic.setting.OtherTrafficSettingsActivity;

import stat.client.NorleLor;

public final class ChannelConfig implements ManualAdjustDialog.OnValueSetListener {
    public final int channel;
    public final OtherTrafficSettingsActivity activity;

    public ChannelConfig(OtherTrafficSettingsActivity otherTrafficSettingsActivity, int channel) {
        this.channel = channel;
        this.activity = otherTrafficSettingsActivity;
    }

    @Override
    public final void onValueSet(String unit, float limit) {
        // Channel 0 logs event 2401 and saves under setting code 11. Every other channel saves
        // under code 12 with no event. In both cases the save runs as an asynchronous task built
        // from the activity, the limit and the unit.
        switch (this.channel) {
            case 0:
                OtherTrafficSettingsActivity otherTrafficSettingsActivity = this.activity;
                NorleLor.statSingle(2401);
                new OtherTrafficSettingsActivity.SaveSettingTask(otherTrafficSettingsActivity, 11, limit, unit).execute(new Void[0]);
                return;
            default:
                OtherTrafficSettingsActivity activity = this.activity;
                new OtherTrafficSettingsActivity.SaveSettingTask(activity, 12, limit, unit).execute(new Void[0]);
                return;
        }
    }
}
