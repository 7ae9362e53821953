/*
 * Lazy log message stating that the super power save reminder dialog must be shown, naming the
 * source captured at construction; the text is built on invoke.
 */
package app.power.receiver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 超级省电模式弹框日志
 */

public final class SuperPowerSaveRemindLog extends Lambda<String> implements Function0<String> {
    public final String source;
    public SuperPowerSaveRemindLog(String source) {
        super(0);
        this.source = source;
    }

    @Override
    public final String invoke() {
        return "Super Power Save Mode Remind Dialog need show from " + this.source;
    }
}
