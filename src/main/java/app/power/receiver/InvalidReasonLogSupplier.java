/*
 * Lazily formats a log line for an unrecognized reason type, pairing the package name with the
 * numeric type; both are captured in the constructor and only read inside invoke.
 */
package app.power.receiver;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InvalidReasonLogSupplier extends Lambda implements Function0 {
    public final String pkgName;
    /**
     * Stored as a plain int, so later changes at the caller cannot alter the logged value.
     */
    public final int reasonType;

    public InvalidReasonLogSupplier(String pkgName, int reasonType) {
        super(0);
        this.pkgName = pkgName;
        this.reasonType = reasonType;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("Invalid reasonType,  pkgName= ").append(this.pkgName).append(" type= ").append(this.reasonType).toString();
    }
}
