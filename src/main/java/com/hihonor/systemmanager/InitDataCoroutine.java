package com.hihonor.systemmanager;

import app.brain.util.BrainUtils;

import app.wifi.WifiSecureProxy;

import com.hihonor.systemmanager.appfeature.cynolin.ICynoLin;

import oi.o_2;

import norlevia.EvmeLixFeatureWrapper;

import ti.i_2;

import yi.l_2;

import app.hsm.f_2;

/**
 * Initializes the space cleaner when the feature check passes and a cleaner exists, then the Wi-Fi
 * secure plugin if it loads.
 */
@ti.e_2(c = "com.hihonor.systemmanager.SystemManagerApplication$initData$1", f = "SystemManagerApplication.kt", l = {}, m = "invokeSuspend")
public final class InitDataCoroutine extends i_2 implements l_2 {
    public final SystemManagerApplication application;

    public InitDataCoroutine(SystemManagerApplication systemManagerApplication, ri.d_2<? super InitDataCoroutine> continuation) {
        super(1, (ri.d_2) continuation);
        application = systemManagerApplication;
    }

    @Override
    public final ri.d_2<o_2> create(ri.d_2<?> continuation) {
        return (ri.d_2<o_2>) (ri.d_2) new InitDataCoroutine(application, (ri.d_2) continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((InitDataCoroutine) (Object) create((ri.d_2) obj)).invokeSuspend(o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        si.a_2 coroutineSuspended = si.a_2.COROUTINE_SUSPENDED;
        f_2.J(obj);
        // A null cleaner is skipped, so the Wi-Fi step below still runs.
        if (BrainUtils.isEnabledQuaternary()) {
            ICynoLin iCynoLin = EvmeLixFeatureWrapper.getCleaner();
            if (iCynoLin != null) {
                iCynoLin.init();
            }
        }
        application.getApplicationContext();
        WifiSecureProxy wifiSecureProxy = WifiSecureProxy.Holder.INSTANCE;
        // plugin.init() runs only when loadPlugin() reports success.
        if (wifiSecureProxy.loadPlugin()) {
            wifiSecureProxy.plugin.init();
        }
        return o_2.a;
    }
}
