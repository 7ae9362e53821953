/*
 * Seek-bar listener for MonthUsedNotifyPreference. Each progress change redraws the owner's
 * summary with a value clamped to 0..100. Releasing the bar sends message 102 with the bar's
 * progress to the owner's handler, whose onMessage stores it.
 */
package com.hihonor.systemmanager.netassistant.view.subpreference;

import android.os.Handler;
import android.os.Message;

import app.log.HwLog2;

import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;

public final class MonthSeekListener implements HwSeekBar.OnSeekBarChangeListener {
    public final MonthUsedNotifyPreference owner;

    public MonthSeekListener(MonthUsedNotifyPreference monthUsedNotifyPreference) {
        this.owner = monthUsedNotifyPreference;
    }

    @Override
    public final void onStartTrackingTouch(HwSeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(HwSeekBar hwSeekBar, int progress, boolean fromUser) {
        MonthUsedNotifyPreference monthUsedNotifyPreference = this.owner;
        // Clamp the progress into the range MIN_VALUE..100.
        int value = 0;
        // With MIN_VALUE 0, a progress of 130 gives 100, 40 gives 40, and a negative progress
        // leaves value at 0.
        int shifted = progress + MonthUsedNotifyPreference.MIN_VALUE;
        if (shifted > 100) {
            value = 100;
        } else if (shifted >= 0) {
            HwLog2.infoLog("MonthUsedNotifyPreference", "get value but no branch matched!");
            value = shifted;
        }
        monthUsedNotifyPreference.updateSummary(value);
    }

    @Override
    public final void onStopTrackingTouch(HwSeekBar hwSeekBar) {
        Message message = Message.obtain();
        message.what = 102;
        // A null bar sends a null payload, which onMessage stores as 0.
        message.obj = hwSeekBar != null ? Integer.valueOf(hwSeekBar.getProgress()) : null;
        Handler handler = this.owner.handler;
        // The handler is null until the owner's first onBindView, so an earlier release is
        // dropped.
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
