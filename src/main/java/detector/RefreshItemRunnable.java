package detector;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

import app.log.HwLog2;

/**
 * Background refresh of the found items of a manager. Type 8 follows an app removal, type 9 an
 * app added or updated; both check every item again and report the new score.
 */
public final class RefreshItemRunnable extends SuspendLambda implements Function1<Continuation<? super Unit>, Object> {
    public final DetectTaskManager manager;
    public final int type;

    public RefreshItemRunnable(DetectTaskManager manager, int type, Continuation<? super RefreshItemRunnable> continuation) {
        super(1, (Continuation) continuation);
        this.manager = manager;
        this.type = type;
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new RefreshItemRunnable(manager, type, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Continuation<? super Unit> continuation) {
        return ((RefreshItemRunnable) (Object) create(continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        HwLog2.infoLog("DetectTaskManager", "refresh items, type: " + type);
        manager.refreshItems();
        return Unit.INSTANCE;
    }
}
