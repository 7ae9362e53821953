/*
 * Dialog button handler that, on any button, writes 1 to the global setting "app_check_risk"
 * through the held context's content resolver, or only logs a warning when no context was given.
 */
package app.backup.store;

import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import app.log2.Logger2;

public final class AppVerifyClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public AppVerifyClickListener(FragmentActivity fragmentActivity) {
        this.context = fragmentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Context context = this.context;
        // The context is null only when the constructor was given a null activity.
        if (context == null) {
            Logger2.logWarning("SettingsDbUtils", "enableExternalAppVerification get null context.");
        } else {
            Settings.Global.putInt(context.getContentResolver(), "app_check_risk", 1);
        }
    }
}
