package com.hihonor.systemmanager.power.ui;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;

import app.log.HwLog2;
import app.power2.ConsumeDetailClickListener;

/**
 * Battery use of one app (opened from the consumption ranking): its foreground and background
 * energy in the chosen span, and a button that stops the app unless it is on the white list or
 * customized to keep running.
 */
public final class DetailOfSoftConsumptionActivity extends HsmActivity {
    private static final String TAG = "DetailOfSoftConsumptionActivity";

    public String pkgName = "";
    private boolean isInWhiteList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_software_list);
        Intent intent = getIntent();
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras == null) {
            HwLog2.warnLog(TAG, "no detail extras");
            finish();
            return;
        }
        pkgName = extras.getString("ext_pkg_name", "");
        isInWhiteList = extras.getBoolean("ext_is_in_white_list", false);
        long fgPower = extras.getLong("ext_fg_power");
        long bgPower = extras.getLong("ext_bg_power");

        PackageManager pm = getPackageManager();
        CharSequence label = pkgName;
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
            label = pm.getApplicationLabel(info);
            ((ImageView) findViewById(R.id.app_icon)).setImageDrawable(pm.getApplicationIcon(info));
        } catch (PackageManager.NameNotFoundException e) {
            HwLog2.warnLog(TAG, "package not found: " + pkgName);
        }
        ((TextView) findViewById(R.id.app_name)).setText(label);
        ((TextView) findViewById(R.id.fg_power_value)).setText(String.valueOf(fgPower));
        ((TextView) findViewById(R.id.bg_power_value)).setText(String.valueOf(bgPower));

        Button stopButton = findViewById(R.id.stop_button);
        HwCustDetailOfSoftConsumptionActivity cust = (HwCustDetailOfSoftConsumptionActivity) HwCustUtils.createObj(
            HwCustDetailOfSoftConsumptionActivity.class, new Object[0]);
        boolean custKeep = cust != null && cust.isCustNotStopApp(this, pkgName);
        if (isInWhiteList || custKeep || pkgName.isEmpty()) {
            stopButton.setVisibility(View.GONE);
        } else {
            stopButton.setOnClickListener(new ConsumeDetailClickListener(2, this));
        }
    }

    /** The stop button's click (dispatched by ConsumeDetailClickListener). */
    public static void handleClick(DetailOfSoftConsumptionActivity activity) {
        activity.stopApp();
    }

    private void stopApp() {
        ActivityManager am = getSystemService(ActivityManager.class);
        if (am != null) {
            am.killBackgroundProcesses(pkgName);
            HwLog2.infoLog(TAG, "stopped " + pkgName);
        }
        findViewById(R.id.stop_button).setEnabled(false);
    }
}
