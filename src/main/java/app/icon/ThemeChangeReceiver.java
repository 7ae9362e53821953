/*
 * Handles theme-apply broadcasts by incrementing SimpleAppInfo.keyFlagCounter, so icon requests
 * made afterwards get new keys. Broadcasts that fail BrainUtils.hasValidAction are logged and
 * ignored.
 */
package app.icon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.brain.util.BrainUtils;
import app.helper.LogUtil;
import app.log2.Logger2;

public final class ThemeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BrainUtils.hasValidAction(context, intent)) {
            Logger2.logError("AppIconLoader",
                    "sThemeChangeReceiver onReceive: broadcast is invalid");
            return;
        }
        final String action = intent.getAction();
        // Only the two actions that AppIconLoader registers count. Any other action is ignored
        // silently.
        if (AppIconLoader.THEME_APPLY_ACTION.equals(action)
                || "com.hihonor.android.thememanager.applytheme".equals(action)) {
            Logger2.logInfo("AppIconLoader",
                    LogUtil.newBuilder("onReceive: currentKeyFlag = ").append(
                            SimpleAppInfo.keyFlagCounter).toString());
            // The log above shows the value before this increment. For example, it logs 3 and the
            // counter becomes 4.
            SimpleAppInfo.keyFlagCounter++;
        }
    }
}
