/*
 * Reports one error statistic from a coroutine. Each instance holds a record object, an event id
 * and an error code, and create copies these into a fresh instance bound to a new continuation.
 * Running the body builds a single parameter string from the key VAL and the error code and sends
 * it for the captured event id.
 */
package traffic.netassist;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import app.hsm.SmartHelper;

import kotlinx.coroutines.CoroutineScope;

import stat.client.NorleLor;

import app.stat.StatParams;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "com.hihonor.systemmanager.cyvemex.traffic.flowcorrect.NatAutoAdjustService$onError$$inlined$statE$1", f = "NatAutoAdjustService.kt", l = {}, m = "invokeSuspend")
public final class ErrorStatCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int statEventId;
    public final int errorCode;
    public final Object statsRecord;

    // Arity 2 goes to SuspendLambda along with the continuation to resume after the body finishes.
    public ErrorStatCoroutine(final Object statsRecord, final Continuation continuation, final int eventId, final int errorCode) {
        super(2, continuation);
        this.statsRecord = statsRecord;
        this.statEventId = eventId;
        this.errorCode = errorCode;
    }

    @Override
    public final Continuation<Unit> create(final Object value, final Continuation<?> continuation) {
        // The incoming value is not used; only the three captured fields carry over into the fresh
        // instance.
        return (Continuation<Unit>) (Continuation) new ErrorStatCoroutine(this.statsRecord, continuation, this.statEventId, this.errorCode);
    }

    @Override
    public final Object invoke(final Object scope, final Object continuation) {
        // Runs the new instance's body at once with Unit as the resume value and returns what the
        // body returns, which is Unit.
        return ((ErrorStatCoroutine) (Object) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        SmartHelper.throwOnFailure(result);
        // The captured record must be an NorleLor, or this cast throws.
        final NorleLor norleLor = (NorleLor) this.statsRecord;
        final int eventId = this.statEventId;
        final String jsonParams = StatParams.constructParams("VAL", String.valueOf(this.errorCode));
        // The array holds the single parameter string, sent for the event id captured at
        // construction.
        NorleLor.statEventValues(eventId, new String[] { jsonParams });
        return Unit.INSTANCE;
    }
}
