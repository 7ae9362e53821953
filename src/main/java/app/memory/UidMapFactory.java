/*
 * Returns a new empty SparseArray on each invoke; RunningState passes the shared INSTANCE to
 * LazyKt.lazy, which creates uidProcesses on first use.
 */
package app.memory;

import android.util.SparseArray;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class UidMapFactory extends Lambda implements Function0 {

    public static final UidMapFactory INSTANCE = new UidMapFactory();

    public UidMapFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new SparseArray();
    }
}
