package com.hihonor.harassmentinterception.ui;

import android.os.Bundle;

import app.notification2.PhoneUtil;

public class InterceptionActivity extends InterceptionActivityBase {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Users other than the owner are closed before initScreen() runs.
        if (!PhoneUtil.checkCurrentUserOwner(true)) {
            finish();
            return;
        }
        initScreen();
    }
}
