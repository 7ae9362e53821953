/*
 * A Kotlin no-argument function object that builds the log text for a received action when
 * invoked.
 */
package com.hihonor.systemmanager.power.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReceiverActionMessage extends Lambda<String> implements Function0<String> {
    public final String action;

    public ReceiverActionMessage(String action) {
        // Arity 0 matches Function0.
        super(0);
        this.action = action;
    }

    @Override
    public final String invoke() {
        return new StringBuilder("in Receiver and action is ").append(this.action).toString();
    }
}
