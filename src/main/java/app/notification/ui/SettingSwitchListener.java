/*
 * Reacts to a switch toggle according to type. Types 0 and 1 write 1 or 0 into a secure system
 * setting. Type 2 and every other type apply a lock-screen default of 1 or 0 and then report a
 * NorleLor event.
 */
package app.notification.ui;

import android.provider.Settings;
import android.widget.CompoundButton;

import app.log.HwLog2;
import stat.client.NorleLor;

public final class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final LockScreenPreference owner;

    public SettingSwitchListener(LockScreenPreference owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (type) {
            case 0: {
                LockScreenPreference owner = this.owner;
                owner.getClass();
                HwLog2.warnLog("PreferenceViewHolder", "enableBubbleSwitch \uff1a " + isChecked);
                // Writing Settings.Secure needs the WRITE_SECURE_SETTINGS permission; without it,
                // putInt throws SecurityException.
                Settings.Secure.putInt(owner.context.getContentResolver(), "notification_bubbles", isChecked ? 1 : 0);
                return;
            }
            case 1: {
                LockScreenPreference owner = this.owner;
                owner.getClass();
                HwLog2.warnLog("PreferenceViewHolder", "enableScreenTipSwitch \uff1a " + isChecked);
                Settings.Secure.putInt(
                        owner.context.getContentResolver(), "wakeup_when_receive_notification", isChecked ? 1 : 0);
                return;
            }
            case 2:
                // Type 2 passes 1 and the default branch passes 0, and each is followed by the
                // same statSingle call.
                this.owner.applyLockScreenDefault(compoundButton, 1);
                NorleLor.statSingle(7020);
                return;
            default:
                this.owner.applyLockScreenDefault(compoundButton, 0);
                NorleLor.statSingle(7020);
                return;
        }
    }
}
