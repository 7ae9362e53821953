/*
 * Handles a dialog button press by asking the owning fragment to apply one checkbox's change to
 * all items, passing the checkbox and row position it was built with. Every mode value leads to
 * the same applyToAll call, and the dialog and button arguments are not used.
 */
package appcontrol;

import android.content.DialogInterface;

import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import kotlin.jvm.internal.Intrinsics;

public final class CheckBoxActionListener implements DialogInterface.OnClickListener {

    public final BatchManuControlFragment owner;
    public final HwCheckBox checkBox;
    public final int position;
    public final int mode;

    public CheckBoxActionListener(BatchManuControlFragment owner, HwCheckBox checkBox, int position, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.checkBox = checkBox;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 and any other value reach the same call; owner and checkBox are checked non-null
        // at click time, not at construction.
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(checkBox, "$checkBox");
                owner.applyToAll(checkBox, position);
                break;
            default:
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(checkBox, "$checkBox");
                owner.applyToAll(checkBox, position);
                break;
        }
    }
}
