/*
 * Runs the inherited all-channel settings setup unchanged and then logs an info line.
 */
package com.hihonor.notificationmanager.ui;

import android.os.Bundle;

import app.log.HwLog2;

public class NotificationNormalSettingsActivity extends NotificationAllChannelSettingsActivity {
    public String logTag = "NotificationNormalSettingsActivity";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwLog2.infoLog(this.logTag, "onCreate");
    }
}
