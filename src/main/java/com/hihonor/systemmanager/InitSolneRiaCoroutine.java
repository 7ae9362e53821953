/*
 * Coroutine body that makes sure the solneria plugin is loaded into SolneRiaPluginHolder's
 * singleton and then initialized; a load that returns null leaves the holder empty and skips init.
 */
package com.hihonor.systemmanager;

import android.util.Log;

import app.solneria.SolneRiaPluginHolder;

import app.plugin.PluginUtils;

import com.hihonor.securitycenter.solneria.pluginsdk.ISolneRiaPlugin;

import kotlin.Unit;

import ti.SuspendLambda;

import kotlin.jvm.functions.Function1;

import app.hsm.SmartHelper;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.hihonor.systemmanager.SystemManagerApplication$initData$2", f = "SystemManagerApplication.kt", l = {}, m = "invokeSuspend")
public final class InitSolneRiaCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final SystemManagerApplication application;

    public InitSolneRiaCoroutine(SystemManagerApplication systemManagerApplication, kotlin.coroutines.Continuation<? super InitSolneRiaCoroutine> continuation) {
        super(1, (kotlin.coroutines.Continuation) continuation);
        application = systemManagerApplication;
    }

    @Override
    public final kotlin.coroutines.Continuation<Unit> create(kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<Unit>) (kotlin.coroutines.Continuation) new InitSolneRiaCoroutine(application, (kotlin.coroutines.Continuation) continuation);
    }

    @Override
    public final Object invoke(Object completion) {
        // invoke() goes through create(), so each run gets a new instance carrying the same
        // application.
        return ((InitSolneRiaCoroutine) (Object) create((kotlin.coroutines.Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SmartHelper.rethrowFailure(result);
        application.getApplicationContext();
        SolneRiaPluginHolder holder = SolneRiaPluginHolder.SingletonHolder.instance;
        Log.d("SolneRiaDetectManager", "initSolneRiaPlugin.");
        // The || short-circuits: an existing plugin is used without loading. Otherwise the
        // assignment inside the condition stores the load result, null included, so a later run
        // retries.
        if (holder.plugin != null
                || (holder.plugin = PluginUtils.loadPlugin("solneria", ISolneRiaPlugin.class, false)) != null) {
            // init() runs on each execution with a plugin present, also when the plugin was loaded
            // by an earlier run.
            holder.plugin.init();
        }
        return Unit.INSTANCE;
    }
}
