/*
 * Builds, once when the class loads, two read-only sets of long values and seven SortComparator
 * constants, each comparator made from one int. ITEM_TYPE_9 and ITEM_TYPE_SHARED hold one and the
 * same instance.
 */
package app.event;

import android.util.ArraySet;

import java.util.Collections;
import java.util.Set;

import app.badge.SortComparator;

public final class Flags {

    public static final Set<Long> ALLOWED_FLAGS;

    public static final Set<Long> ALLOWED_SINGLE_FLAG;

    public static final SortComparator ITEM_TYPE_6;
    public static final SortComparator ITEM_TYPE_7;
    public static final SortComparator ITEM_TYPE_8;
    public static final SortComparator ITEM_TYPE_9;
    public static final SortComparator ITEM_TYPE_SHARED;
    public static final SortComparator ITEM_TYPE_10;
    public static final SortComparator ITEM_TYPE_11;

    static {
        ArraySet flags = new ArraySet<>();
        flags.add(Long.valueOf(4));
        flags.add(Long.valueOf(262144));
        flags.add(Long.valueOf(524288));
        flags.add(Long.valueOf(1048576));
        // Only the unmodifiable view leaves the initializer, so any add or remove on it throws
        // UnsupportedOperationException.
        ALLOWED_FLAGS = Collections.unmodifiableSet((Set) flags);

        ArraySet singleFlags = new ArraySet();
        singleFlags.add(Long.valueOf(128));
        ALLOWED_SINGLE_FLAG = Collections.unmodifiableSet((Set) singleFlags);

        ITEM_TYPE_6 = new SortComparator(6);
        ITEM_TYPE_7 = new SortComparator(7);
        ITEM_TYPE_8 = new SortComparator(8);
        // One object is assigned to both fields, so comparing them with == gives true.
        SortComparator shared = new SortComparator(9);
        ITEM_TYPE_9 = shared;
        ITEM_TYPE_SHARED = shared;
        ITEM_TYPE_10 = new SortComparator(10);
        ITEM_TYPE_11 = new SortComparator(11);
    }
}
