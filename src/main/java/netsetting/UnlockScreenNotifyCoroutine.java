/*
 * Records one statistics event for a user from inside a coroutine. Each call to invoke builds a
 * fresh copy through create, bound to the given completion, and runs invokeSuspend on it. That
 * copy reports the captured boolean as the value "1" or "0". The captured fields are final and
 * carried unchanged into every copy, so reruns report the same user and value.
 */
package netsetting;

import stat.client.NorleLor;

import app.stat.StatParams;
import app.hsm.SmartHelper;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.hihonor.systemmanager.cyvemex.traffic.statusspeed.NatSettingUtil$setUnlockScreenNotify$"
        + "$inlined$statE$1", f = "NatSettingUtil.kt", l = {}, m = "invokeSuspend")
public final class UnlockScreenNotifyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Object receiver;
    public final int userId;
    public final boolean enabled;

    public UnlockScreenNotifyCoroutine(Object receiver, Continuation continuation, int userId, boolean enabled) {
        // The arity 2 matches Function2, which takes the scope and the completion.
        super(2, continuation);
        this.receiver = receiver;

        this.userId = userId;
        this.enabled = enabled;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Returns a new instance rather than this one, so each launch gets its own continuation
        // while sharing the captured values.
        return (Continuation<Unit>) (Continuation) new UnlockScreenNotifyCoroutine(this.receiver, continuation,
                this.userId, this.enabled);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // create needs no other setup before this call, and the first resume passes Unit.
        return ((UnlockScreenNotifyCoroutine) (Object) create((CoroutineScope) scope, (Continuation) completion))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Throws if the resumed result carries a failure, so the event is only sent on a normal
        // start.
        SmartHelper.rethrowFailure(result);
        // For example, enabled = true sends VAL="1" under this.userId. The method never suspends,
        // so it returns Unit directly.
        NorleLor.statEventValues(this.userId,
                StatParams.constructParams("VAL", String.valueOf(this.enabled ? 1 : 0)));
        return Unit.INSTANCE;
    }
}
