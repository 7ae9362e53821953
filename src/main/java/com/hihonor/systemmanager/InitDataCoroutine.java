/*
 * Coroutine body for application data setup. After rethrowing any failure handed in, it
 * initializes the cleaner from EvmeLixFeatureWrapper when BrainUtils.isEnabledQuaternary() is true
 * and a cleaner is returned. It then initializes the WifiSecureProxy plugin.
 */
package com.hihonor.systemmanager;

import app.brain.util.BrainUtils;

import app.wifi.WifiSecureProxy;

import com.hihonor.systemmanager.appfeature.cynolin.ICynoLin;

import kotlin.Unit;

import norlevia.EvmeLixFeatureWrapper;

import ti.SuspendLambda;

import kotlin.jvm.functions.Function1;

import app.hsm.SmartHelper;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.hihonor.systemmanager.SystemManagerApplication$initData$1", f = "SystemManagerApplication.kt", l = {}, m = "invokeSuspend")
public final class InitDataCoroutine extends SuspendLambda implements Function1<Object, Object> {
    // The application that created this coroutine; create() passes it on to each new instance.
    public final SystemManagerApplication application;

    public InitDataCoroutine(SystemManagerApplication systemManagerApplication, kotlin.coroutines.Continuation<? super InitDataCoroutine> continuation) {
        super(1, (kotlin.coroutines.Continuation) continuation);
        application = systemManagerApplication;
    }

    @Override
    public final kotlin.coroutines.Continuation<Unit> create(kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<Unit>) (kotlin.coroutines.Continuation) new InitDataCoroutine(application, (kotlin.coroutines.Continuation) continuation);
    }

    @Override
    public final Object invoke(Object completion) {
        // invoke() goes through create(), so each run gets a new instance carrying the same
        // application.
        return ((InitDataCoroutine) (Object) create((kotlin.coroutines.Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SmartHelper.rethrowFailure(result);
        // When the check is false or getCleaner() returns null, the cleaner step is skipped and
        // the proxy step still runs.
        if (BrainUtils.isEnabledQuaternary()) {
            ICynoLin iCynoLin = EvmeLixFeatureWrapper.getCleaner();
            if (iCynoLin != null) {
                iCynoLin.init();
            }
        }
        application.getApplicationContext();
        WifiSecureProxy wifiSecureProxy = WifiSecureProxy.Holder.INSTANCE;
        // plugin.init() runs only when ensurePlugin() reports success.
        if (wifiSecureProxy.ensurePlugin()) {
            wifiSecureProxy.plugin.init();
        }
        return Unit.INSTANCE;
    }
}
