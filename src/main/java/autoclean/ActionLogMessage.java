/*
 * Defers building the log line "receive action: <action>." until invoke runs, so a logger that
 * takes a no-argument function does the concatenation only if it evaluates it.
 */
package autoclean;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import app.helper.LogUtil;

public final class ActionLogMessage extends Lambda implements Function0 {

    public final String action;

    public ActionLogMessage(String action) {
        super(0);
        this.action = action;
    }

    @Override
    public Object invoke() {
        return LogUtil.newBuilder("receive action: ")
                .append(action).append('.').toString();
    }
}
