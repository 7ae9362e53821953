/*
 * Runs, as the body of a Kotlin suspend lambda, a one-time repair of clone-app uids through
 * HwPermissionHelper. It reads a flag from the clone_app_db_uid preferences through the context
 * held by TalviViaPrefs, clears the flag, and calls repairCloneAppUid for the clone user only if
 * the flag was still set. The body has no suspension point and returns Unit.
 */
package app.talvivia;

import android.content.Context;
import android.content.SharedPreferences;

import app.backup.store.HwPermissionHelper;
import app.hsm.SmartHelper;
import app.log2.Logger2;
import app.user2.UserHandleUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.hihonor.securitycenter.permission.service.InitHwPermissionHelper$repairHwPermissionDb$1", f = "InitHwPermissionHelper.kt", l = {}, m = "invokeSuspend")
public final class CloneAppUidRepairer extends SuspendLambda implements Function1<Continuation<? super Unit>, Object> {
    public final TalviViaPrefs prefs;

    public CloneAppUidRepairer(TalviViaPrefs prefs, Continuation<? super CloneAppUidRepairer> continuation) {
        super(1, (Continuation) continuation);
        this.prefs = prefs;
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        // Each invocation gets a fresh instance bound to the new continuation and sharing the same
        // TalviViaPrefs.
        return (Continuation<Unit>) (Continuation) new CloneAppUidRepairer(this.prefs, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Continuation<? super Unit> continuation) {
        // Builds that instance and runs its body straight away, with Unit as the incoming result.
        return ((CloneAppUidRepairer) (Object) create(continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutinesuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        SmartHelper.rethrowFailure(result);
        Context context = this.prefs.context;
        // Throws if TalviViaPrefs.context has not been set before the coroutine runs.
        Intrinsics.checkNotNull(context);
        SharedPreferences prefs = context.getSharedPreferences("clone_app_db_uid", Context.MODE_PRIVATE);
        boolean needRepair = false;
        // The repair runs only once; the flag is cleared on the first check
        if (prefs.getBoolean("repair_clone_app_uid", true)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("repair_clone_app_uid", false);
            // apply writes the cleared flag asynchronously. Because the flag is cleared before the
            // repair, a repair that throws is not tried again on a later run.
            editor.apply();
            needRepair = true;
        }
        Logger2.logInfo("InitHwPermissionHelper", "checkNeedRepairCloneAppUid isNeedRepair = " + needRepair);
        if (needRepair) {
            Context repairContext = this.prefs.context;
            Intrinsics.checkNotNull(repairContext);
            // The clone user id is computed from the same context that is passed to the repair.
            HwPermissionHelper.repairCloneAppUid(UserHandleUtils.getCloneUserId(repairContext), repairContext);
        }
        return Unit.INSTANCE;
    }
}
