/*
 * Handles a dialog button press by flipping the stored checkbox, so a checked box becomes
 * unchecked and the reverse.
 */
package appcontrol;

import android.content.DialogInterface;

import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import kotlin.jvm.internal.Intrinsics;

public final class CheckBoxToggleListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final HwCheckBox checkBox;

    public CheckBoxToggleListener(HwCheckBox checkBox, int mode) {
        this.mode = mode;
        this.checkBox = checkBox;
    }


    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // Both branches perform the same flip, whatever mode was given.
        switch (mode) {
            case 0:
                HwCheckBox box = this.checkBox;
                Intrinsics.checkNotNullParameter(box, "$checkBox");
                // XOR with true negates: true becomes false, false becomes true.
                box.setChecked(box.isChecked() ^ true);  //切换选择框的状态
                break;
            default:
                box = this.checkBox;
                Intrinsics.checkNotNullParameter(box, "$checkbox");
                box.setChecked(box.isChecked() ^ true);
                break;
        }

    }
}
