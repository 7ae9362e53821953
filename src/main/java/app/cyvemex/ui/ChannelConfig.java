/*
 * Turns the traffic settings dialog's confirm click into a value. onClick trims the typed text,
 * parses it as a float and passes it to the listener together with the spinner's selected unit. An
 * empty entry, or one that does not parse, is dropped without calling the listener.
 */
package app.cyvemex.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Spinner;

import app.log.HwLog2;

/**
 * The confirm button of the traffic settings dialog: hands the typed number and the chosen unit
 * (MB or GB) to the listener.
 */
public final class ChannelConfig implements DialogInterface.OnClickListener {
    public final Context context;
    public final Preference preference;
    public final ManualAdjustDialog.OnValueSetListener listener;
    public final EditText editText;
    public final Spinner unitSpinner;

    public ChannelConfig(Context context, Preference preference, ManualAdjustDialog.OnValueSetListener listener,
            EditText editText, Spinner unitSpinner) {
        this.context = context;
        this.preference = preference;
        this.listener = listener;
        this.editText = editText;
        this.unitSpinner = unitSpinner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        float value;
        try {
            // For example "1.5" gives 1.5f, while "1,5" throws and the click is dropped after
            // logging.
            value = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            HwLog2.warnLog("CyveMexDialogManager", "Can not format the value.");
            return;
        }
        Object unit = unitSpinner.getSelectedItem();
        // With no selected item, the unit passed is an empty string rather than null.
        listener.onValueSet(unit == null ? "" : unit.toString(), value);
    }
}
