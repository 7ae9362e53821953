package app.cyvemex.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.HwLog2;

public final class DecimalLimitWatcher implements TextWatcher {
    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        if (editable == null) {
            HwLog2.warnLog("CyveMexDialogManager", "editable is null!");
            return;
        }
        String obj = editable.toString();
        int indexOf = obj.indexOf(".");
        int length = obj.length();
        // With no dot the text is capped at 6 characters. With a dot at most 2 digits may follow
        // it, so "1.234" loses the "4". Each delete re-triggers this watcher, so longer pastes are
        // trimmed one character per pass.
        if (indexOf < 0) {
            if (length > 6) {
                editable.delete(6, 7);
            }
        } else if ((length - indexOf) - 1 > 2) {
            int i = indexOf + 2;
            editable.delete(i + 1, i + 2);
        }
    }
}
