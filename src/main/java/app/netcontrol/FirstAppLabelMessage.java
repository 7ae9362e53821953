/*
 * Zero-argument Kotlin lambda that builds a log message naming the captured labels; the string is
 * assembled inside invoke, so nothing is formatted until the lambda is called.
 */
package app.netcontrol;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FirstAppLabelMessage extends Lambda implements Function0 {
    private final String[] labels;

    FirstAppLabelMessage(String[] labels) {
        super(0);
        this.labels = labels;
    }

    @Override
    public final Object invoke() {
        String[] labels = this.labels;
        // The whole array is handed to append in one call, after the fixed prefix.
        return LogUtil.newBuilder("get first app label for ").append(labels).toString();
    }
}
