package com.hihonor.systemmanager.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.library.custom.HsmCfgIntentService;

import app.context2.SystemUtils;
import kotlin.jvm.internal.Intrinsics;
import app.log.HwLog2;
import app.shortcut.ShortcutsHelper;

/**
 * Rebuilds dynamic shortcuts after boot, a locale change or an update of this app; at boot it also
 * starts HsmCfgIntentService. Any other action is ignored without logging.
 */
public final class ShortcutsReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.BOOT_COMPLETED") || Intrinsics.areEqual(intent.getAction(), "android.intent.action.LOCALE_CHANGED") || Intrinsics.areEqual(intent.getAction(), "android.intent.action.MY_PACKAGE_REPLACED")) {
                // The message is built lazily by ActionLogger, only when the logger evaluates it.
                HwLog2.infoMaskedLazy("ShortcutsReceiver", new ActionLogger(intent));
                // The shortcuts use the application context.
                ShortcutsHelper.initDynamicShortcuts(SystemUtils.appContext);
                // At boot the feature flags are published too.
                if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.BOOT_COMPLETED")) {
                    context.startService(new Intent(intent.getAction()).setClass(context, HsmCfgIntentService.class));
                }
            }
        } else if (intent == null) {
            HwLog2.errorLog("ShortcutsReceiver", "onReceive(Context, Intent) # intent is null, return!");
        }
    }
}
