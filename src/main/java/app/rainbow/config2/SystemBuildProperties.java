/*
 * Exposes product model, incremental version, release version, product region and magic version as
 * Kotlin Lazy values, each reading its system property only on first access and returning the
 * cached string afterwards.
 */
package app.rainbow.config2;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SystemBuildProperties {
    /**
     * 机型版本
     */
    public static final Lazy productModel = LazyKt.lazy(ProductModelSupplier.INSTANCE);

    /**
     * 系统版本
     */
    public static final Lazy versionIncremental = LazyKt.lazy(VersionIncrementalSupplier.INSTANCE);

    /**
     * 系统版本
     */
    public static final Lazy versionRelease = LazyKt.lazy(VersionReleaseSupplier.INSTANCE);

    /**
     * 机型所属区域
     */
    public static final Lazy productRegion = LazyKt.lazy(ProductRegionSupplier.INSTANCE);

    /**
     * Magic版本
     */
    public static final Lazy versionMagic = LazyKt.lazy(VersionMagicSupplier.INSTANCE);

    static {
        LazyKt.lazy(BuildDisplayIdSupplier.INSTANCE);
        LazyKt.lazy(BuildFingerprintSupplier.INSTANCE);
    }
}
