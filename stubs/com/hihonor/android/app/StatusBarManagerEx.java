/*
 * Stand-in for com.hihonor.android.app.StatusBarManagerEx (the vendor SDK's status-bar helper).
 * Hands on to android.app.StatusBarManager.
 */
package com.hihonor.android.app;

import android.app.StatusBarManager;
import android.content.Context;

public class StatusBarManagerEx {
    public static void collapsePanels(Context context) {
        StatusBarManager manager = context.getSystemService(StatusBarManager.class);
        if (manager != null) {
            manager.collapsePanels();
        }
    }
}
