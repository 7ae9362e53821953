/*
 * Coroutine body that restores the read-sensor-data op mode for one uid and package through the
 * shared helper's restoreMode. create copies the captured uid and package name into a new instance
 * bound to the given continuation. invoke builds such an instance and runs its body. invokeSuspend
 * does the work straight through, with no suspension point.
 */
package app.sensor.utils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

import app.hsm.SmartHelper;

@DebugMetadata(c = "com.hihonor.securitycenter.readsensordata.utils.HnReadSensorDataUtils$Companion$onPackageAdd$1", f = "HnReadSensorDataUtils.kt", l = {}, m = "invokeSuspend")
public final class PackageAddContinuation extends SuspendLambda implements Function1<Object, Object> {
    public final int uid;
    public final String packageName;

    public PackageAddContinuation(int uid, String packageName, Continuation<? super PackageAddContinuation> continuation) {
        // Arity 1 matches Function1, whose only argument here is the continuation.
        super(1, (Continuation) continuation);
        this.uid = uid;
        this.packageName = packageName;
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new PackageAddContinuation(this.uid, this.packageName, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object continuation) {
        // The fresh instance from create runs with Unit as its starting result, so each invoke
        // restores the mode once.
        return ((PackageAddContinuation) (Object) create((Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        SmartHelper.rethrowFailure(result);
        // restoreMode runs synchronously on the calling thread, and then Unit is returned, so
        // callers never receive COROUTINE_SUSPENDED from this body.
        SensorDataUtils.helper.restoreMode(this.uid, this.packageName);
        return Unit.INSTANCE;
    }
}
