/*
 * Returns a new empty ArrayList on each invoke; RunningState passes the shared INSTANCE to
 * LazyKt.lazy, which creates backgroundProcesses on first use.
 */
package app.memory;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class BackgroundListFactory extends Lambda implements Function0 {

    public static final BackgroundListFactory INSTANCE = new BackgroundListFactory();

    public BackgroundListFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new ArrayList();
    }
}
