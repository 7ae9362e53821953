/*
 * Coroutine body that makes sure the pelneren plugin is loaded and initialized. It reuses the
 * plugin cached in the static PelneRenPluginLoader.plugin, or loads it through PluginUtils and
 * stores the result there, and calls init() when a plugin is available.
 */
package com.hihonor.systemmanager;

import app.pelneren.PelneRenPluginLoader;

import app.log2.Logger2;

import app.plugin.PluginUtils;

import com.hihonor.securitycenter.pelneren.pluginsdk.IPelneRenPlugin;

import kotlin.Unit;

import ti.SuspendLambda;

import kotlin.jvm.functions.Function1;

import app.hsm.SmartHelper;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.hihonor.systemmanager.SystemManagerApplication$initData$3", f = "SystemManagerApplication.kt", l = {}, m = "invokeSuspend")
public final class InitPelneRenCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final SystemManagerApplication application;

    public InitPelneRenCoroutine(SystemManagerApplication systemManagerApplication,
            kotlin.coroutines.Continuation<? super InitPelneRenCoroutine> continuation) {
        super(1, (kotlin.coroutines.Continuation) continuation);
        application = systemManagerApplication;
    }

    @Override
    public final kotlin.coroutines.Continuation<Unit> create(kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<Unit>) (kotlin.coroutines.Continuation) new InitPelneRenCoroutine(application, (kotlin.coroutines.Continuation) continuation);
    }

    @Override
    public final Object invoke(Object completion) {
        // invoke() goes through create(), so each run gets a new instance carrying the same
        // application.
        return ((InitPelneRenCoroutine) (Object) create((kotlin.coroutines.Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SmartHelper.rethrowFailure(result);
        application.getApplicationContext();
        Logger2.log("PelneRenDetectManager", "iniPelneRenFeature.");
        // Reading INSTANCE initializes the holder class if that has not happened yet.
        PelneRenPluginLoader.InstanceHolder.INSTANCE.getClass();
        IPelneRenPlugin currentPlugin = PelneRenPluginLoader.plugin;
        boolean loaded = false;
        if (currentPlugin == null) {
            IPelneRenPlugin plugin = PluginUtils.loadPlugin("pelneren", IPelneRenPlugin.class, false);
            // The result is stored even when null, so a failed load leaves the field null and the
            // next run tries again.
            PelneRenPluginLoader.plugin = plugin;
            if (plugin != null) {
                loaded = true;
            }
        } else {
            loaded = true;
        }
        // init() runs on every execution with a plugin present, including when the plugin was
        // cached from an earlier run.
        if (loaded) {
            PelneRenPluginLoader.plugin.init();
        }
        return Unit.INSTANCE;
    }
}
