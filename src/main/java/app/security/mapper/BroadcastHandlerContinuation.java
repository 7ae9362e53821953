/*
 * Kotlin suspend-lambda body that forwards one broadcast to a notifier. create copies the captured
 * notifier, context and intent into a new instance bound to the given continuation. invoke builds
 * that instance and runs invokeSuspend with Unit straight away. Because invokeSuspend never
 * suspends, the whole body finishes in one step and returns Unit.
 */
package app.security.mapper;

import android.content.Context;
import android.content.Intent;

import com.hihonor.component.broadcast.BroadcastController;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import ti.SuspendLambda;

import kotlin.jvm.functions.Function1;

import app.hsm.SmartHelper;

@DebugMetadata(c = "com.hihonor.component.broadcast.BroadcastController$handleBroadcast$1$1$1", f = "BroadcastController.kt", l = {}, m = "invokeSuspend")
public final class BroadcastHandlerContinuation extends SuspendLambda implements Function1<Object, Object> {
    public final BroadcastController.BroadcastNotifier notifier;
    public final Context context;
    public final Intent intent;

    public BroadcastHandlerContinuation(BroadcastController.BroadcastNotifier broadcastNotifier, Context context, Intent intent, Continuation<? super BroadcastHandlerContinuation> continuation) {
        // Arity 1 matches the single completion argument of Function1.
        super(1, (Continuation) continuation);
        this.notifier = broadcastNotifier;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new BroadcastHandlerContinuation(this.notifier, this.context, this.intent, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object completion) {
        // Each invoke runs on a new instance, so the original lambda object can be invoked again.
        return ((BroadcastHandlerContinuation) (Object) create((Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The incoming result is passed to SmartHelper.rethrowFailure first, so onReceive runs
        // only if that call returns normally.
        SmartHelper.rethrowFailure(result);
        this.notifier.onReceive(this.context, this.intent);
        return Unit.INSTANCE;
    }
}
