/*
 * A zero-argument Kotlin function that, when called, returns "onReceive action = " followed by the
 * held intent's action, so the log text is built only on demand.
 */
package com.hihonor.systemmanager.mdm.mdmreceiver;

import android.content.Intent;

import app.helper.LogUtil;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UiActionLogger extends Lambda implements Function0 {
    public final Intent intent;

    public UiActionLogger(Intent intent) {
        super(0);
        this.intent = intent;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("onReceive action = ").append(this.intent.getAction()).toString();
    }
}
