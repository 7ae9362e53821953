package com.hihonor.systemmanager;

import app.helper.LogUtil;

import app.power.PowerManagementModel;

import battery.power.BatteryStatsNotInitException;

import battery.power.CatLoader;

import oi.o_2;

import ti.i_2;

import yi.l_2;

import app.hsm.f_2;

/**
 * Prepares and loads the battery stats loader. A BatteryStatsNotInitException from loading is
 * logged and swallowed, so the rest of startup goes on.
 */
@ti.e_2(c = "com.hihonor.systemmanager.SystemManagerApplication$initBatteryStats$1", f = "SystemManagerApplication.kt", l = {}, m = "invokeSuspend")
public final class InitBatteryStatsCoroutine extends i_2 implements l_2 {
    public InitBatteryStatsCoroutine(ri.d_2<? super InitBatteryStatsCoroutine> continuation) {
        super(1, (ri.d_2) continuation);
    }

    @Override
    public final ri.d_2<o_2> create(ri.d_2<?> continuation) {
        return (ri.d_2<o_2>) (ri.d_2) new InitBatteryStatsCoroutine((ri.d_2) continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        ri.d_2 continuation = (ri.d_2) obj;
        // Each invoke runs a fresh instance rather than this one.
        return new InitBatteryStatsCoroutine(continuation).invokeSuspend(o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        si.a_2 coroutineSuspended = si.a_2.COROUTINE_SUSPENDED;
        f_2.J(obj);
        int flags = PowerManagementModel.flags;
        // Reading Holder.INSTANCE forces the model singleton to initialize before the loader runs.
        PowerManagementModel.Holder.INSTANCE.getClass();
        LogUtil.E("PowerManagementModel", "load cat thread ");
        CatLoader.INSTANCE.getClass();
        // prepare() sits outside the try, so its exceptions are not caught here.
        CatLoader.prepare();
        try {
            // The loader may throw this exception without declaring it
            if (false) {
                throw (BatteryStatsNotInitException) null;
            }
            CatLoader.Loader.load();
        } catch (BatteryStatsNotInitException e) {
            LogUtil.E("PowerManagementModel", "load catch Exception ");
        }
        PowerManagementModel model = PowerManagementModel.Holder.INSTANCE;
        return o_2.a;
    }
}
