/*
 * Sets up process-wide state at start: stores this application in SystemUtils.appContext unless it
 * is already set, applies the Theme.Magic style, and registers ActivityStateTracker.
 */
package com.hihonor.systemmanager.appfeature.cynolin;

import android.app.Application;
import android.content.res.Resources;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.ui3.ActivityStateTracker;

public class EvmeLixApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        if (SystemUtils.appContext == null) {
            SystemUtils.appContext = this;
        }
        Resources resources = getResources();
        if (resources != null) {
            int identifier = resources.getIdentifier("androidhnext:style/Theme.Magic", (String) null, (String) null);
            // getIdentifier returns 0 when the style is not found, and then the theme is left
            // unchanged.
            if (identifier != 0) {
                setTheme(identifier);
            }
        } else {
            HwLog2.warnLog("EvmeLixApplication", "setMAGICTheme got null Resources!");
        }
        ActivityStateTracker.register(this);
    }
}
