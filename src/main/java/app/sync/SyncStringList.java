/*
 * Process-wide shared state: a synchronized list of strings and an AtomicBoolean flag that starts
 * false, both created once in the static initializer.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

public final class SyncStringList {
    public static final List<String> entries;
    public static final AtomicBoolean initialized;

    static {
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        initialized = atomicBoolean;

        // 获取一个线程安全的集合
        List list = Collections.synchronizedList(new ArrayList<String>());
        // Only single calls on the list are locked, so iterating entries still requires
        // synchronizing on the list itself.
        Intrinsics.checkNotNullExpressionValue(list, "synchronizedList(ArrayList<String>())");
        entries = list;
    }
}
