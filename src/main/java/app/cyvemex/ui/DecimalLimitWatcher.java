/*
 * Limits typed input to six characters before a decimal point and two after it, removing one
 * character each time the text changes.
 */
package app.cyvemex.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.HwLog2;

public final class DecimalLimitWatcher implements TextWatcher {
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable == null) {
            HwLog2.warnLog("CyveMexDialogManager", "editable is null!");
            return;
        }
        String text = editable.toString();
        int dotIndex = text.indexOf(".");
        int length = text.length();
        // Without a dot, a seventh character is dropped: "1234567" loses index 6 and becomes
        // "123456".
        if (dotIndex < 0) {
            if (length > 6) {
                editable.delete(6, 7);
            }
        } else if ((length - dotIndex) - 1 > 2) {
            int lastDecimal = dotIndex + 2;
            editable.delete(lastDecimal + 1, lastDecimal + 2);
        }
    }
}
