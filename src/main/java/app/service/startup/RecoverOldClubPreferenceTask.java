/*
 * Coroutine body that passes three fixed preference names, in order, to
 * PowerPrefs.restorePreference. invoke creates a fresh instance and runs invokeSuspend with Unit.
 * invokeSuspend first rethrows any failure carried in the resumed result, logs under the
 * MainService tag, then walks the list and finishes without suspending.
 */
package app.service.startup;

import java.util.Iterator;

import app.context2.SystemUtils;

import app.log.HwLog2;

import prefs.PowerPrefs;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.hsm.SmartHelper;

@DebugMetadata(c = "com.hihonor.systemmanager.service.MainService$migratePreference$1", f = "MainService.kt", l = {}, m = "invokeSuspend")
public final class RecoverOldClubPreferenceTask extends SuspendLambda implements Function1<Object, Object> {
    public RecoverOldClubPreferenceTask(Continuation<? super RecoverOldClubPreferenceTask> continuation) {
        super(1, (Continuation) continuation);
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new RecoverOldClubPreferenceTask((Continuation) continuation);
    }

    @Override
    public final Object invoke(Object completion) {
        return ((RecoverOldClubPreferenceTask) (Object) create((Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SmartHelper.rethrowFailure(result);
        HwLog2.infoLog("MainService", "recoverOldClubPreference");
        // Nothing catches exceptions here, so a throw from restorePreference leaves the names
        // after it unrestored.
        Iterator it = SystemUtils.newArrayListOfArgs(new String[]{"com.hihonor.systemmanager.rainbowcfg", "com.hihonor.notificationmanager.setting_preference", "com.hihonor.systemmanager.ACTION.startHivison"}).iterator();
        while (it.hasNext()) {
            PowerPrefs.restorePreference((String) it.next());
        }
        return Unit.INSTANCE;
    }
}
