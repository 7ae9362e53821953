/*
 * Lazy log message saying super power save mode was opened directly, naming the source captured at
 * construction; the text is built only on invoke.
 */
package app.power.receiver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 开启超级省电模式日志
 */

public final class OpenSuperPowerSaveLog extends Lambda<String> implements Function0<String> {
    public final String source;
    public OpenSuperPowerSaveLog(String source) {
        super(0);
        this.source = source;
    }

    @Override
    public final String invoke() {
        return "open super Power Save mode directly from " +
        this.source;
    }
}
