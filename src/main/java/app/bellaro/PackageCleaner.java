/*
 * Holds a reflective handle to clearApplicationUserData that is resolved only when first read.
 */
package app.bellaro;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class PackageCleaner {
    // 延迟通过反射查找 ActivityManagerEx.clearApplicationUserData
    public static final Lazy clearUserDataMethod = LazyKt.lazy(ClearUserDataLookup.INSTANCE);
}
