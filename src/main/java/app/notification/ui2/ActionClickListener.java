/*
 * Handles a dialog button click in one of three ways, chosen by the integer kind fixed at
 * construction. Kind 0 dismisses the dialog and sets a switch to the opposite of the stored flag.
 * Kind 1 logs event 1020, applies the flag as the all-switch state of an app-control fragment, and
 * reloads the fragment on a background executor. Any other kind reports the flag through
 * CynoLinReporter when the target string is non-empty.
 */
package app.notification.ui2;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.CompoundButton;

import appcontrol.AppControlBaseFragment;
import app.concurrent.HsmExecutor;
import app.log.HwLog2;
import app.cynerix.ResourceIds;
import app.cynolin.CynoLinReporter;
import stat.client.NorleLor;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final boolean flag;

    /**
     * The target type must match kind: a CompoundButton for 0, an AppControlBaseFragment for 1,
     * and a String otherwise. A mismatch throws ClassCastException only when the button is
     * clicked.
     */
    public ActionClickListener(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int defaultValue;
        switch (this.kind) {
            case 0:
                CompoundButton compoundButton = (CompoundButton) this.target;
                boolean isChecked = this.flag;
                dialogInterface.dismiss();
                // The main switch's cancel button passes flag false, so the switch is set back to
                // checked.
                compoundButton.setChecked(!isChecked);
                break;
            case 1:
                AppControlBaseFragment appControlBaseFragment = (AppControlBaseFragment) this.target;
                boolean isAllEnabled = this.flag;
                HwLog2.infoLog("AppControlBaseFragment", "statEID: 1020 all close");
                NorleLor.statSingle(1020);
                defaultValue = AppControlBaseFragment.DEFAULT_TYPE;
                appControlBaseFragment.applyAllSwitchState(isAllEnabled);
                // The flag is boxed so that it can be the task's single execute argument.
                new AppControlBaseFragment.AppControlLoadTask(appControlBaseFragment).executeOnExecutor(HsmExecutor.EXECUTOR, Boolean.valueOf(isAllEnabled));
                break;
            default:
                String str = (String) this.target;
                boolean isEnabled = this.flag;
                defaultValue = ResourceIds.DEFAULT_ID;
                if (!TextUtils.isEmpty(str)) {
                    CynoLinReporter.reportTwinState(false, isEnabled);
                }
                break;
        }
    }
}
