/*
 * Builds the log text naming a broadcast action only when invoke is called, so it can be handed to
 * the lazy masked logger as a zero-argument Function0.
 */
package app.power.receiver;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActionLogSupplier extends Lambda implements Function0 {
    public final String action;

    public ActionLogSupplier(String action) {
        super(0);
        this.action = action;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("handleBroadcast, action: ").append(this.action).toString();
    }
}
