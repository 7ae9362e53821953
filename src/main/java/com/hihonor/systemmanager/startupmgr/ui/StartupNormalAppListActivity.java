/*
 * Activity for the list of ordinary apps under start-up control. It keeps
 * StartupAppControlActivity's behavior and only adds an info log entry when it is created.
 */
package com.hihonor.systemmanager.startupmgr.ui;

import android.os.Bundle;

import com.hihonor.systemmanager.appcontrol.activity.StartupAppControlActivity;

import app.log.HwLog2;

/**
 * 自启动普通应用列表
 */
public final class StartupNormalAppListActivity extends StartupAppControlActivity {
    private static final String TAG = "StartupNormalAppListActivity";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwLog2.infoLog(TAG,"onCreate");
    }
}
