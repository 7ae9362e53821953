package collections.impl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

/**
 * Maps built from key/value pairs; a later pair with the same key replaces the earlier one.
 */
public final class MapUtils {

    private MapUtils() {
    }

    /** A map keeping the pairs' order. */
    @SafeVarargs
    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V>... pairs) {
        LinkedHashMap<K, V> map = new LinkedHashMap<>(pairs.length * 2);
        for (Pair<? extends K, ? extends V> pair : pairs) {
            map.put(pair.getFirst(), pair.getSecond());
        }
        return map;
    }

    /** A hash map of the pairs. */
    @SafeVarargs
    public static <K, V> HashMap<K, V> toMap(Pair<? extends K, ? extends V>... pairs) {
        HashMap<K, V> map = new HashMap<>(pairs.length * 2);
        for (Pair<? extends K, ? extends V> pair : pairs) {
            map.put(pair.getFirst(), pair.getSecond());
        }
        return map;
    }
}
