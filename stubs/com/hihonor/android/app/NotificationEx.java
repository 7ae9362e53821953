/*
 * Stand-in for com.hihonor.android.app.NotificationEx (the vendor SDK's notification-view helper).
 * Expands the standard notification header of the given views.
 */
package com.hihonor.android.app;

import android.widget.RemoteViews;

public class NotificationEx {
    public static void makeHeaderExpanded(RemoteViews views) {
        if (views != null) {
            views.setBoolean(com.android.internal.R.id.notification_header, "setExpanded", true);
        }
    }
}
