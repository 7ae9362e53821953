package com.hihonor.systemmanager.mainscreen;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.normal.ExpandBusinessController;

import app.helper.SystemHelper;
import app.log.HwLog2;
import app.sync.ResultCallback;

/**
 * Asks once for the extended services (cloud security, auto-updates, harassment, URL, fraud and
 * Wi-Fi checks). The answer applies the stored temporary choices or turns them all off, through
 * ExpandBusinessController; where the question is not asked (isNotOptb156) the screen just closes.
 */
public final class ExpandBusinessActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwLog2.infoLog("ExpandBusinessActivity", "onCreate from setting: " + getIntent().getBooleanExtra("from_setting", false));
        if (SystemHelper.isNotOptb156()) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        ExpandBusinessController.createExpandDialog(this, getString(R.string.expand_business_statement), root, null, new ResultCallback() {
            @Override
            public void result(boolean isAgree) {
                ExpandBusinessController.confirmAllExpandItem(ExpandBusinessActivity.this, isAgree);
                finish();
            }
        });
    }
}
