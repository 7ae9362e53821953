/*
 * Wraps an action string in a Kotlin zero-argument function whose invoke builds the "receive
 * action: " log text when called, not at the call site.
 */
package com.hihonor.systemmanager.autodetect;

import app.helper.LogUtil;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ActionLogMessage extends Lambda implements Function0 {
    public final String action;

    public ActionLogMessage(String action) {
        super(0);
        this.action = action;
    }

    @Override
    public Object invoke() {
        return LogUtil.newBuilder("receive action: ").append(this.action).toString();
    }
}
