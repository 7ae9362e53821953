/*
 * Fixed lazy log message for a missing policy; it captures no state, so the shared INSTANCE can
 * serve every call.
 */
package app.power.receiver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 处理日志
 */

public final class PolicyNullLog extends Lambda<String> implements Function0<String> {

    public static final PolicyNullLog INSTANCE = new PolicyNullLog();
    public PolicyNullLog() {
        super(0);
    }


    @Override 
    public final String invoke() {
        return "policy is null";
    }
}
