package com.hihonor.systemmanager.power.ui;

import android.os.Bundle;
import android.provider.Settings;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;

import app.log.HwLog2;
import app.ralsano.CompatibleUtils;

/**
 * More battery settings (from the power screen's last card): smart charging, which the charge
 * protection service follows ("asw_ui_state"), and peak performance ("UserSmartPeakCap").
 */
public final class PowerSettingActivity extends HsmActivity {
    private static final String TAG = "PowerSettingActivity";
    public static final String KEY_SMART_CHARGE = "asw_ui_state";
    public static final String KEY_PEAK_PERFORMANCE = "UserSmartPeakCap";
    /** Whether this screen shows the high-consumption hint switch; settings search reads it. It has none. */
    public static boolean showConsumptionHint;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_setting_activity);
        CompoundButton smartCharge = findViewById(R.id.smart_charge_switch);
        smartCharge.setChecked(CompatibleUtils.getAswUiStatus(this) == 1);
        smartCharge.setOnCheckedChangeListener((button, checked) -> save(KEY_SMART_CHARGE, checked));
        CompoundButton peakPerformance = findViewById(R.id.peak_performance_switch);
        peakPerformance.setChecked(CompatibleUtils.getPeakPerformanceStatus(this) == 1);
        peakPerformance.setOnCheckedChangeListener((button, checked) -> save(KEY_PEAK_PERFORMANCE, checked));
    }

    private void save(String key, boolean checked) {
        HwLog2.infoLog(TAG, key + " -> " + checked);
        Settings.System.putInt(getContentResolver(), key, checked ? 1 : 0);
    }
}
