package com.hihonor.systemmanager;

import android.util.Log;

import app.solneria.SolneRiaPluginHolder;

import app.plugin.PluginUtils;

import com.hihonor.securitycenter.solneria.pluginsdk.ISolneRiaPlugin;

import oi.o_2;

import ti.i_2;

import yi.l_2;

import app.hsm.f_2;

/**
 * Loads the fraud number plugin into the shared holder if it is absent, then initializes it.
 */
@ti.e_2(c = "com.hihonor.systemmanager.SystemManagerApplication$initData$2", f = "SystemManagerApplication.kt", l = {}, m = "invokeSuspend")
public final class InitSolneRiaCoroutine extends i_2 implements l_2 {
    public final SystemManagerApplication application;

    public InitSolneRiaCoroutine(SystemManagerApplication systemManagerApplication, ri.d_2<? super InitSolneRiaCoroutine> continuation) {
        super(1, (ri.d_2) continuation);
        application = systemManagerApplication;
    }

    @Override
    public final ri.d_2<o_2> create(ri.d_2<?> continuation) {
        return (ri.d_2<o_2>) (ri.d_2) new InitSolneRiaCoroutine(application, (ri.d_2) continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((InitSolneRiaCoroutine) (Object) create((ri.d_2) obj)).invokeSuspend(o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        si.a_2 coroutineSuspended = si.a_2.COROUTINE_SUSPENDED;
        f_2.J(obj);
        application.getApplicationContext();
        SolneRiaPluginHolder holder = SolneRiaPluginHolder.Holder.INSTANCE;
        Log.d("SolneRiaDetectManager", "initSolneRiaPlugin.");
        // An already loaded plugin is reused. Otherwise the load result is stored before the null
        // check, so a failed load skips init and leaves plugin null for the next run to retry.
        if (holder.plugin != null
                || (holder.plugin = PluginUtils.loadPlugin("solneria", ISolneRiaPlugin.class, false)) != null) {
            holder.plugin.init();
        }
        return o_2.a;
    }
}
