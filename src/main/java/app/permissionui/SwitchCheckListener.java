/*
 * On dialog confirmation, asks the owner to apply the opposite of its switch's current checked
 * state, then sets the switch's accessibility description from the state that call leaves behind.
 */
package app.permissionui;

import android.content.Context;

import app.ui.dialog.AppWarnDialog;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

public final class SwitchCheckListener implements AppWarnDialog.Callback {
    public final PermissionAppListViewHolder owner;

    public SwitchCheckListener(PermissionAppListViewHolder view) {
        super();
        this.owner = view;
    }

    @Override
    public final void onConfirm() {
        this.owner.onSwitchChecked(!this.owner.permissionSwitch.isChecked());
        HwSwitch permissionSwitch = this.owner.permissionSwitch;
        boolean checked = permissionSwitch.isChecked();
        PermissionAppListViewHolder permissionAppListViewHolder = this.owner;
        Context context = permissionAppListViewHolder.context;
        // A checked switch is described by the turn-off confirmation text, an unchecked one by the
        // turn-on text.
        permissionSwitch.setContentDescription(checked ? context.getString(R.string.privacy_other_turn_off_confirm) : context.getString(R.string.turn_on));
    }
}
