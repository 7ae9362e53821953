/*
 * Returns a new empty SparseArray on each invoke; RunningState passes the shared INSTANCE to
 * LazyKt.lazy, which creates servicePids on first use.
 */
package app.memory;

import android.util.SparseArray;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ServicePidMapFactory extends Lambda implements Function0 {

    public static final ServicePidMapFactory INSTANCE = new ServicePidMapFactory();

    public ServicePidMapFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new SparseArray();
    }
}
