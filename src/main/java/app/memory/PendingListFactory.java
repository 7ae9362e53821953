/*
 * Returns a new empty ArrayList on each invoke; RunningState passes the shared INSTANCE to
 * LazyKt.lazy, which creates pendingProcesses on first use.
 */
package app.memory;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class PendingListFactory extends Lambda implements Function0 {

    public static final PendingListFactory INSTANCE = new PendingListFactory();

    public PendingListFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new ArrayList();
    }
}
