package com.hihonor.systemmanager;

import app.pelneren.PelneRenPluginLoader;

import app.log2.Logger2;

import app.plugin.PluginUtils;

import com.hihonor.securitycenter.pelneren.pluginsdk.IPelneRenPlugin;

import oi.o_2;

import ti.i_2;

import yi.l_2;

import app.hsm.f_2;

/**
 * Loads the fraud URL plugin into the shared loader field if it is absent, then initializes it.
 */
@ti.e_2(c = "com.hihonor.systemmanager.SystemManagerApplication$initData$3", f = "SystemManagerApplication.kt", l = {}, m = "invokeSuspend")
public final class InitPelneRenCoroutine extends i_2 implements l_2 {
    public final SystemManagerApplication application;

    public InitPelneRenCoroutine(SystemManagerApplication systemManagerApplication,
            ri.d_2<? super InitPelneRenCoroutine> continuation) {
        super(1, (ri.d_2) continuation);
        application = systemManagerApplication;
    }

    @Override
    public final ri.d_2<o_2> create(ri.d_2<?> continuation) {
        return (ri.d_2<o_2>) (ri.d_2) new InitPelneRenCoroutine(application, (ri.d_2) continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((InitPelneRenCoroutine) (Object) create((ri.d_2) obj)).invokeSuspend(o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        si.a_2 coroutineSuspended = si.a_2.COROUTINE_SUSPENDED;
        f_2.J(obj);
        application.getApplicationContext();
        Logger2.log("PelneRenDetectManager", "iniPelneRenFeature.");
        PelneRenPluginLoader.Holder.INSTANCE.getClass();
        IPelneRenPlugin currentPlugin = PelneRenPluginLoader.plugin;
        boolean loaded = false;
        if (currentPlugin == null) {
            IPelneRenPlugin plugin = PluginUtils.loadPlugin("pelneren", IPelneRenPlugin.class, false);
            // The result is stored even when null, so a later run tries the load again.
            PelneRenPluginLoader.plugin = plugin;
            if (plugin != null) {
                plugin.init();
                loaded = true;
            }
        } else {
            // A plugin left by an earlier run is not reloaded, only initialized again below.
            loaded = true;
        }
        if (loaded) {
            PelneRenPluginLoader.plugin.init();
        }
        return o_2.a;
    }
}
