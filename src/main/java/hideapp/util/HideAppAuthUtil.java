/*
 * Sends the user into the hidden-app icon screen when the device has a secure lock screen.
 * Otherwise it asks the system Settings app to set up a lock screen and reports that step through
 * HideAppReporter. The passed activity is finished only on the secure path. On the other path it
 * stays open to receive the result for request code 0.
 */
package hideapp.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.hihonor.hideapp.ui.HideAppIconActivity;

import app.context2.SystemUtils;
import app.log2.Logger2;

public final class HideAppAuthUtil {

    @SuppressLint("NewApi")
    public static void startHideAppAuth(Activity context) {
        KeyguardManager keyguardManager
                = (KeyguardManager) SystemUtils.appContext.getSystemService(
                Context.KEYGUARD_SERVICE);
        boolean isSecure = false;
        // A null KeyguardManager leaves isSecure false, so the user is sent to set up a lock
        // screen rather than into the hidden apps.
        if (keyguardManager != null) {
            isSecure = keyguardManager.isKeyguardSecure();
        }

        if (isSecure) {
            Intent intent = new Intent();
            intent.setClass(context, HideAppIconActivity.class);
            context.startActivity(intent);
            context.finish();
        } else {
            Intent intent = new Intent();
            intent.setAction("com.android.settings.SETUP_LOCK_SCREEN");
            intent.setPackage("com.android.settings");
            intent.putExtra("is_hide_app", true);
            intent.putExtra("minimum_quality", 65536);
            intent.putExtra("hide_disabled_prefs", true);
            intent.putExtra("has_challenge", false);
            // If no activity answers the Settings action, the error is logged and nothing is
            // reported.
            try {
                context.startActivityForResult(intent, 0);
                // Action 1 is reported only after the launch call returns without throwing.
                HideAppReporter.reportAction(1);
            } catch (ActivityNotFoundException e) {
                Logger2.logError("AuthenticationUtil",
                        "getSet, Unable to start setting password activity");
            }
        }
    }
}
