/*
 * Builds the log text "onReceive action = " plus the held intent's action only when invoke is
 * called, so ShortcutsReceiver can pass it to infoMaskedLazy without formatting up front.
 */
package com.hihonor.systemmanager.shortcut;

import android.content.Intent;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActionLogger extends Lambda implements Function0 {
    public final Intent intent;

    public ActionLogger(Intent intent) {
        super(0);
        this.intent = intent;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("onReceive action = ").append(this.intent.getAction()).toString();
    }
}
