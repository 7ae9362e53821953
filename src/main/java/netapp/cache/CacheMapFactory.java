/*
 * Supplies a new, empty ConcurrentHashMap with string keys each time it is invoked; INSTANCE is
 * the initializer that the list cache passes to lazy.
 */
package netapp.cache;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CacheMapFactory extends Lambda<ConcurrentHashMap<String, Object>> implements Function0<ConcurrentHashMap<String, Object>> {
    public static final CacheMapFactory INSTANCE = new CacheMapFactory();

    public CacheMapFactory() {
        super(0);
    }

    @Override
    public ConcurrentHashMap<String, Object> invoke() {
        return new ConcurrentHashMap<>();
    }
}
