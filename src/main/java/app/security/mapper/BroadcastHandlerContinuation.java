package app.security.mapper;

import android.content.Context;
import android.content.Intent;

import com.hihonor.component.broadcast.BroadcastController;

import oi.o_2;

import ri.d_2;

import si.a_2;

import ti.e_2;
import ti.i_2;

import yi.l_2;

import app.hsm.SmartHelper;

/**
 * Coroutine body that never suspends. Each invocation calls onReceive once with the captured
 * context and intent.
 */
@e_2(c = "com.hihonor.component.broadcast.BroadcastController$handleBroadcast$1$1$1", f = "BroadcastController.kt", l = {}, m = "invokeSuspend")
public final class BroadcastHandlerContinuation extends i_2 implements l_2 {
    public final BroadcastController.BroadcastNotifier notifier;
    public final Context context;
    public final Intent intent;

    public BroadcastHandlerContinuation(BroadcastController.BroadcastNotifier broadcastNotifier, Context context, Intent intent, d_2<? super BroadcastHandlerContinuation> continuation) {
        // Arity 1 matches invoke, which takes only the continuation.
        super(1, (d_2) continuation);
        this.notifier = broadcastNotifier;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final d_2<o_2> create(d_2<?> continuation) {
        // Each create yields a fresh instance, so per-run state is never shared. The notifier,
        // context and intent references are reused.
        return (d_2<o_2>) (d_2) new BroadcastHandlerContinuation(this.notifier, this.context, this.intent, (d_2) continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((BroadcastHandlerContinuation) (Object) create((d_2) obj)).invokeSuspend(o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        // Runs before onReceive, so anything it throws skips the notifier call.
        SmartHelper.rethrowFailure(obj);
        this.notifier.onReceive(this.context, this.intent);
        return o_2.a;
    }
}
