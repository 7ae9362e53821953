/*
 * Entry screen for turning on hidden app icons. If the ability setting is already 1, it goes
 * straight to authentication through HideAppAuthUtil; otherwise it shows HideIconGuideFragment.
 * When a result for request code 0 comes back, a cancel closes the screen. Any other result, but
 * only on a device with a secure lock screen, sets both settings to 1 and opens
 * HideAppIconActivity.
 */
package com.hihonor.hideapp.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.hihonor.android.view.WindowManagerEx;

import app.context2.SystemUtils;
import app.hideicon.HideIconGuideFragment;
import app.log2.Logger2;

import hideapp.util.HideAppAuthUtil;
import hideapp.util.HideAppReporter;
import hideapp.util.HideAppSettings;
import hideapp.util.ScreenUtil;

public class HideIconGuidActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Folded devices are held in portrait; otherwise the orientation follows the user's
        // rotation setting.
        if (ScreenUtil.isFolded()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        if (getWindow() != null) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            WindowManagerEx.LayoutParamsEx attrsEx = new WindowManagerEx.LayoutParamsEx(attrs);
            // Display side mode 1 is set on a wrapper built from the window attributes.
            attrsEx.setDisplaySideMode(1);
        } else {
            Logger2.logError("HideIconGuidActivity","onCreate: getWindow is null.");
        }
        boolean isHideAuthOn = HideAppSettings.getAbilityOn() == 1;
        if (isHideAuthOn) {
            HideAppAuthUtil.startHideAppAuth(HideIconGuidActivity.this);
        } else {
            HideIconGuideFragment fragment = new HideIconGuideFragment();
            getFragmentManager().beginTransaction().replace(android.R.id.content,
                    fragment, null).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_CANCELED) {
                finish();
                return;
            }
            KeyguardManager keyguardManager = (KeyguardManager) SystemUtils
                    .appContext.getSystemService(Context.KEYGUARD_SERVICE);
            // A secure lock screen is required. Without one nothing is saved and this screen stays
            // open.
            boolean isLpsFacilityFirst = keyguardManager != null && keyguardManager
                    .isKeyguardSecure();
            if (isLpsFacilityFirst) {
                Settings.Secure.putInt(SystemUtils.appContext.getContentResolver(),
                        "hide_app_icon_ablity_on", 1);
                Settings.Secure.putInt(SystemUtils.appContext.getContentResolver(),
                        "hide_app_icon_authored", 1);
                Intent intent = new Intent();
                intent.setClass(HideIconGuidActivity.this, HideAppIconActivity.class);
                HideIconGuidActivity.this.startActivity(intent);
                // Reports action 3, the same code HideAppIconActivity reports on successful
                // authentication, then closes this screen so back does not return to it.
                HideAppReporter.reportAction(3);
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // respond to menu item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Home only adds finish, and the superclass call still runs for every item.
        return super.onOptionsItemSelected(item);
    }

}
