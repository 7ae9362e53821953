/*
 * Exposes two telephony checks. Each one is computed on its first call through a Kotlin lazy and
 * then cached in a static field, so later changes are not reflected.
 */
package device.capability;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class DeviceCapabilityUtils {
    public static final Lazy smsOnlyLazy = LazyKt.lazy(SmsOnlyChecker.INSTANCE);
    public static final Lazy capabilityMissingLazy = LazyKt.lazy(CapabilityLimitedChecker.INSTANCE);

    public static final boolean isSmsOnly() {
        return ((Boolean) smsOnlyLazy.getValue()).booleanValue();
    }

    public static final boolean isCapabilityLimited() {
        return ((Boolean) capabilityMissingLazy.getValue()).booleanValue();
    }
}
