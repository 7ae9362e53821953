/*
 * Edits one byte amount of a card in a dialog with a number field and an MB/GB spinner. Subclasses
 * supply getLimitBytes and setLimitBytes. onBindDialogView fills the field from getLimitBytes when
 * the dialog opens. onDialogClosed turns the typed number back into bytes and hands it to
 * setLimitBytes when the user confirms.
 */
package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

import app.cyvemex.ui.DecimalLimitWatcher;
import app.log.HwLog2;

import java.util.Locale;

/**
 * A data amount of one SIM card (plan size, notice limit, roaming plan) typed in a dialog as a
 * number and a unit, MB or GB. -1 bytes stands for "not set".
 */
public abstract class BaseTrafficSetPreference extends AbsDialogPreference {
    private static final String TAG = "BaseTrafficSetPreference";
    /**
     * Binary units: 1 MB is 1048576 bytes and 1 GB is 1073741824 bytes.
     */
    private static final long MB = 1024L * 1024L;
    private static final long GB = 1024L * MB;

    public HwCustDialogPreferenceHelper custHelper;

    public EditText editText;

    public Spinner unitSpinner;

    public BaseTrafficSetPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDialogLayoutResource(R.layout.traffic_num_setting_layout);
    }

    public BaseTrafficSetPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.traffic_num_setting_layout);
    }

    public abstract long getLimitBytes();

    public abstract void setLimitBytes(long bytes);

    public abstract void refreshSummary();

    @Override
    public void refresh() {
        refreshSummary();
    }

    /**
     * Keeps the value out of shared preferences; setLimitBytes does the storing.
     */
    public final void initBaseLayout() {
        setPersistent(false);
        setWidgetLayoutResource(R.layout.preference_widget_arrow);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        editText = (EditText) view.findViewById(R.id.flow_limited_editText);
        unitSpinner = (Spinner) view.findViewById(R.id.size_type);
        // Without both views the dialog opens empty, and onDialogClosed also returns early because
        // these fields stay null.
        if (editText == null || unitSpinner == null) {
            HwLog2.warnLog(TAG, "The dialog views are missing.");
            return;
        }
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.size_unit_no_kb,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(adapter);
        editText.addTextChangedListener(new DecimalLimitWatcher());
        long bytes = getLimitBytes();
        // A negative amount (not set) leaves the field empty and the spinner at its default.
        if (bytes >= 0) {
            // GB is chosen only for whole gigabytes. 3 GB shows as "3" GB, but 1.5 GB shows as
            // "1536" MB.
            boolean inGb = bytes >= GB && bytes % GB == 0;
            unitSpinner.setSelection(inGb ? 1 : 0);
            // Format to two decimals, then strip the trailing zeros and any dot left behind:
            // "1536.00" becomes "1536" and "2.50" becomes "2.5".
            editText.setText(String.format(Locale.ENGLISH, "%.2f", (double) bytes / (inGb ? GB : MB))
                    .replaceAll("\\.?0+$", ""));
            editText.setSelection(editText.getText().length());
        }
        // custHelper is optional; when it is set, it may change the hint of an HwEditText field.
        if (custHelper != null && editText instanceof HwEditText) {
            custHelper.onCustomSetHint((HwEditText) editText);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Cancel, or a dialog whose views were missing, keeps the stored amount.
        if (!positiveResult || editText == null || unitSpinner == null) {
            return;
        }
        String text = editText.getText().toString().trim();
        // An empty field also keeps the old amount, so emptying it never resets the amount to not
        // set.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            double value = Double.parseDouble(text);
            // Spinner position 1 is GB; any other position is MB.
            long unit = unitSpinner.getSelectedItemPosition() == 1 ? GB : MB;
            // The cast drops any fraction of a byte. For example, "2.5" in MB gives 2621440 bytes.
            setLimitBytes((long) (value * unit));
        } catch (NumberFormatException e) {
            // Text the parser rejects is logged and the stored amount stays as it was.
            HwLog2.errorLog(TAG, "The value is not a number.");
        }
    }
}
