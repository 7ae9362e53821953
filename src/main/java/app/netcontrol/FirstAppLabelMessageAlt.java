/*
 * Holds the same lazily built message as FirstAppLabelMessage: the captured labels are appended to
 * a fixed prefix, and this happens only when invoke runs.
 */
package app.netcontrol;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FirstAppLabelMessageAlt extends Lambda implements Function0 {
    private final String[] labels;

    FirstAppLabelMessageAlt(String[] labels) {
        super(0);
        this.labels = labels;
    }

    @Override
    public final Object invoke() {
        String[] labels = this.labels;
        return LogUtil.newBuilder("get first app label for ").append(labels).toString();
    }
}
