package coroutine;

import app.hsm.SmartHelper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * A coroutine body that runs a plain block once on the dispatcher it is launched with (the main
 * thread for StorageMonitorService's dialogs) and returns the block's result.
 */
public final class MainBlockLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 block;

    public MainBlockLambda(Function0 block, Continuation completion) {
        super(2, completion);
        this.block = block;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new MainBlockLambda(this.block, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((MainBlockLambda) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SmartHelper.rethrowFailure(result);
        return this.block.invoke();
    }
}
