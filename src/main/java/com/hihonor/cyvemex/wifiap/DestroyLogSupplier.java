package com.hihonor.cyvemex.wifiap;

import android.os.SystemClock;

import app.helper.LogUtil;
import yi.a_2;

public final class DestroyLogSupplier implements a_2 {
    public DestroyLogSupplier() {
    }

    @Override
    public final Object invoke() {
        // The end time is taken when invoke runs, not at construction.
        return LogUtil.stringBuilderOf("onDestroy: End time = ").append(SystemClock.elapsedRealtime()).toString();
    }
}
