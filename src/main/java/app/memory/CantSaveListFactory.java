/*
 * Returns a new empty ArrayList on each invoke; RunningState passes the shared INSTANCE to
 * LazyKt.lazy, which creates cantSaveStateProcesses on first use.
 */
package app.memory;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CantSaveListFactory extends Lambda implements Function0 {

    public static final CantSaveListFactory INSTANCE = new CantSaveListFactory();

    public CantSaveListFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new ArrayList();
    }
}
