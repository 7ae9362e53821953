/*
 * Lazily builds a log line for a high power app, showing its package name and reason type.
 */
package app.power.receiver;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Ref.IntRef;

public final class PowerHighAppLogSupplier extends Lambda implements Function0 {
    /**
     * Kotlin Ref holders rather than plain values, so invoke reads element at call time and
     * changes the caller makes after construction appear in the message.
     */
    public final ObjectRef<String> pkgName;
    public final IntRef reason;

    public PowerHighAppLogSupplier(ObjectRef<String> pkgName, IntRef reason) {
        super(0);
        this.pkgName = pkgName;
        this.reason = reason;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("handle power high app, pkgName= ").append(this.pkgName.element).append(" reasonType= ").append(this.reason.element).toString();
    }
}
