/*
 * Single-step coroutine body that applies the MDM network policies through
 * MdmNetworkPolicyManager. create builds a fresh instance for each run, and invoke creates one and
 * calls invokeSuspend with Unit straight away. invokeSuspend rethrows any failure carried in the
 * resumed result before doing its work, and finishes without suspending.
 */
package app.service.startup;

import app.hsm.SmartHelper;

import app.mdm.bravovia.MdmNetworkPolicyManager;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.coroutines.Continuation;

@DebugMetadata(c = "com.hihonor.systemmanager.service.InitNetHashMapService$init$2", f = "InitNetHashMapService.kt", l = {}, m = "invokeSuspend")
public final class InitNetHashMapServiceCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public InitNetHashMapServiceCoroutine(Continuation<? super InitNetHashMapServiceCoroutine> continuation) {
        super(1, (Continuation) continuation);
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new InitNetHashMapServiceCoroutine((Continuation) continuation);
    }

    @Override
    public final Object invoke(Object completion) {
        return ((InitNetHashMapServiceCoroutine) (Object) create((Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // When the result is a failure this throws, and applyNetworkPolicies is not reached.
        SmartHelper.rethrowFailure(result);
        MdmNetworkPolicyManager.applyNetworkPolicies();
        return Unit.INSTANCE;
    }
}
