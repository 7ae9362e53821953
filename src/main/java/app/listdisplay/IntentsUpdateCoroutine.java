/*
 * Coroutine body that re-queries launcher activities and stores them in
 * ListDisplayModeUtils.launcherIntents while holding ListDisplayModeUtils.LOCK, so it cannot swap
 * the list while isLauncherPackage is scanning it. create and invoke each build a fresh instance,
 * and invoke runs the body at once.
 */
package app.listdisplay;

import app.hsm.SmartHelper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.hihonor.systemmanager.utils.ListDisplayModeUtils$updateIntents$1", f = "ListDisplayModeUtils.kt", l = {}, m = "invokeSuspend")
public final class IntentsUpdateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public IntentsUpdateCoroutine(Continuation<? super IntentsUpdateCoroutine> continuation) {
        super(2, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SmartHelper.rethrowFailure(result);
        synchronized (ListDisplayModeUtils.LOCK) {
            // The package-manager query itself runs inside the lock, so isLauncherPackage callers
            // wait until a slow query finishes.
            ListDisplayModeUtils.launcherIntents = ListDisplayModeUtils.queryLauncherIntents();
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new IntentsUpdateCoroutine((Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        Continuation continuation = (Continuation) completion;
        // There are no suspension points, so invokeSuspend completes in one pass on the calling
        // thread with the new instance.
        return new IntentsUpdateCoroutine(continuation).invokeSuspend(Unit.INSTANCE);
    }

}
