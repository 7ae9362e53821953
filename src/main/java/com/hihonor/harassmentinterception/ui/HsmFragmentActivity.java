/*
 * Base fragment activity that applies common window setup in onCreate: auto orientation, notch
 * support, a transparent status bar, the theme, then the action bar. On a fresh start, not a
 * restore, it starts FragmentUtils when SmartHelper says the user agreement should be shown.
 */
package com.hihonor.harassmentinterception.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.callback.EnvironmentUtil;
import app.context2.SystemUtils;
import app.helper.FragmentUtils;
import app.hsm.SmartHelper;
import app.notification2.PhoneUtil;

public class HsmFragmentActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EnvironmentUtil.setAutoOrientation(this);
        PhoneUtil.addNotchSupportFlag(this);
        EnvironmentUtil.setStatusBarTransparent(this);
        EnvironmentUtil.applyTheme(this, 0);

        if (savedInstanceState == null && SmartHelper.shouldShowUserAgreement(this)) {
            FragmentUtils.init(SystemUtils.appContext);
            FragmentUtils.enabled = true;
            FragmentUtils.start();
        }

        SmartHelper.setupActionBar(this);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Guards a null item despite the annotation; home finishes the activity and still passes
        // the item to super.
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK for request code 4095 closes this activity too; other
        // requests are left to super.
        if (requestCode == 4095 && resultCode != RESULT_OK) {
            finish();
        }
    }
}
