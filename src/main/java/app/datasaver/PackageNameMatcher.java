/*
 * Predicate for EntryCache.updatePackageFlag that is true when an entry's package name equals the
 * stored one under null-safe equality; a null entry fails checkNotNullParameter.
 */
package app.datasaver;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PackageNameMatcher extends Lambda implements Function1 {
    public final String packageName;

    public PackageNameMatcher(String packageName) {
        super(1);
        this.packageName = packageName;
    }

    @Override
    public final Object invoke(Object entry) {
        DataSaverEntry it = (DataSaverEntry) entry;
        Intrinsics.checkNotNullParameter(it, "entry");
        return Boolean.valueOf(Intrinsics.areEqual(it.packageName, packageName));
    }
}
