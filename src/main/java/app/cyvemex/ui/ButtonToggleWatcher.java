/*
 * Enables the given button only while the watched text holds at least one non-whitespace
 * character, checking again on every text change. A null sequence is logged and leaves the button
 * as it was.
 */
package app.cyvemex.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import app.log.HwLog2;

public final class ButtonToggleWatcher implements TextWatcher {
    public final Button button;

    public ButtonToggleWatcher(Button button) {
        this.button = button;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence == null) {
            HwLog2.warnLog("CyveMexDialogManager", "The value of limit text is null.");
        } else {
            // Trimming means input such as "   " counts as empty and disables the button.
            this.button.setEnabled(charSequence.toString().trim().length() != 0);
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
