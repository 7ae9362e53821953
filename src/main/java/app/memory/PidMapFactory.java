/*
 * Returns a new empty SparseArray on each invoke; RunningState passes the shared INSTANCE to
 * LazyKt.lazy, which creates pidProcesses on first use.
 */
package app.memory;

import android.util.SparseArray;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class PidMapFactory extends Lambda implements Function0 {

    public static final PidMapFactory INSTANCE = new PidMapFactory();

    public PidMapFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new SparseArray<>();
    }

}
