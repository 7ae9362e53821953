/*
 * Lets the user turn leisure time on or off for one card and pick its daily start and end, and
 * stores every change at once through CardItem. The chosen times are held as minutes of the day in
 * startMinute and endMinute. Each time pick and each flip of the switch go through save(), which
 * writes the switch and both times together and then redraws the buttons. The static entry points
 * take a picker's hour and minute, and onLimitValueChanged converts an allowance to bytes.
 */
package com.hihonor.systemmanager.netassistant.traffic.leisuretraffic;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.ui.items.CardItem;

import app.log.HwLog2;
import app.traffic.leisure.LeisureTrafficTimeListener;

import java.util.Locale;

/**
 * The leisure-time settings of one SIM (the IMSI in "key_cyvemex_settings_key"): a switch and the
 * daily span's start and end, each picked with a time picker. The data used in the span counts as
 * leisure traffic (type 302) instead of plan traffic.
 */
public final class LeisureTrafficSettingsActivity extends Activity {
    private static final String TAG = "LeisureTrafficSettingsActivity";

    public CardItem cardItem;
    public Switch leisureSwitch;
    public Button startButton;
    public Button endButton;
    public int startMinute;
    public int endMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imsi = getIntent() == null ? null : getIntent().getStringExtra("key_cyvemex_settings_key");
        // Without an IMSI there is no card to edit, so the screen closes before any view is built.
        if (TextUtils.isEmpty(imsi)) {
            HwLog2.warnLog(TAG, "no imsi, finish");
            finish();
            return;
        }
        setTitle(R.string.leisure_time_traffic_title);
        cardItem = new CardItem(imsi);
        startMinute = cardItem.getLeisureStart();
        endMinute = cardItem.getLeisureEnd();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        leisureSwitch = new Switch(this);
        leisureSwitch.setText(R.string.leisure_time_traffic_title);
        // The state is set before the listener is attached, so filling in the stored value does
        // not call save() while the buttons do not exist yet.
        leisureSwitch.setChecked(cardItem.isLeisureEnabled());
        leisureSwitch.setOnCheckedChangeListener((button, checked) -> save());
        startButton = new Button(this);
        // The picker opens at the stored time: 1350 minutes splits into hour 22 and minute 30.
        startButton.setOnClickListener(view -> new TimePickerDialog(this, new LeisureTrafficTimeListener(this, 0),
                startMinute / 60, startMinute % 60, DateFormat.is24HourFormat(this)).show());
        endButton = new Button(this);
        endButton.setOnClickListener(view -> new TimePickerDialog(this, new LeisureTrafficTimeListener(this, 1),
                endMinute / 60, endMinute % 60, DateFormat.is24HourFormat(this)).show());
        layout.addView(leisureSwitch);
        layout.addView(startButton);
        layout.addView(endButton);
        setContentView(layout);
        // This runs last, after both buttons exist, because it writes their texts.
        refreshTimes();
    }

    public static void onStartTimeSet(LeisureTrafficSettingsActivity activity, int hourOfDay, int minute) {
        // For example, 7:05 gives 425 minutes.
        activity.startMinute = hourOfDay * 60 + minute;
        activity.save();
    }

    public static void onEndTimeSet(LeisureTrafficSettingsActivity activity, int hourOfDay, int minute) {
        activity.endMinute = hourOfDay * 60 + minute;
        activity.save();
    }

    /**
     * The leisure-time data allowance from the traffic settings dialog: limit in unit "MB" or "GB".
     */
    public static void onLimitValueChanged(LeisureTrafficSettingsActivity activity, float limit, String unit) {
        // The factors are 2^30 bytes per GB and 2^20 per MB, so 1.5 GB becomes 1610612736 bytes.
        activity.cardItem.setLeisureLimit((long) (limit * ("GB".equals(unit) ? 1.0737418E09F : 1.048576E06F)));
    }

    private void save() {
        cardItem.setLeisureTime(leisureSwitch.isChecked(), startMinute, endMinute);
        refreshTimes();
    }

    private void refreshTimes() {
        boolean enabled = leisureSwitch.isChecked();
        startButton.setText(getString(R.string.leisure_time_traffic_start, String.format(Locale.ENGLISH, "%02d:%02d", startMinute / 60, startMinute % 60)));
        endButton.setText(getString(R.string.leisure_time_traffic_end, String.format(Locale.ENGLISH, "%02d:%02d", endMinute / 60, endMinute % 60)));
        // With the switch off, both times stay visible but cannot be changed.
        startButton.setEnabled(enabled);
        endButton.setEnabled(enabled);
    }
}
