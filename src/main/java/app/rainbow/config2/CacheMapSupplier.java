/*
 * Zero-argument Kotlin function that builds a new, empty ConcurrentHashMap on every call, fit to
 * serve as a lazy initializer.
 */
package app.rainbow.config2;

import java.util.concurrent.ConcurrentHashMap;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CacheMapSupplier extends Lambda implements Function0 {
    public static final CacheMapSupplier INSTANCE = new CacheMapSupplier();

    public CacheMapSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new ConcurrentHashMap();
    }
}
