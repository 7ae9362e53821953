/*
 * Builds the end-of-destroy log message on demand; the timestamp is read when invoke runs, not
 * when the supplier is created.
 */
package com.hihonor.cyvemex.wifiap;

import android.os.SystemClock;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;

public final class DestroyLogSupplier implements Function0 {
    public DestroyLogSupplier() {
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("onDestroy: End time = ").append(SystemClock.elapsedRealtime()).toString();
    }
}
