/*
 * Refreshes the launcher-activity map of the shared PermissionCloneHelper from inside a coroutine,
 * as a one-shot suspend block. The coroutine machinery calls create or invoke to get a fresh
 * instance, and invokeSuspend then does all the work synchronously: it passes the incoming result
 * to SmartHelper.rethrowFailure, logs the query, calls loadLauncherIcons and completes with Unit
 * without ever suspending.
 */
package app.clone.helper;

import app.hsm.SmartHelper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

import app.log2.Logger2;

@DebugMetadata(c = "com.hihonor.securitycenter.permission.service.clone.PermissionDataProvider$handleThreadGetLauncherList$1",
        f = "PermissionDataProvider.kt",
        l = {},
        m = "invokeSuspend")
public final class LauncherListLoader extends SuspendLambda implements Function1<Object, Object> {
    public LauncherListLoader(Continuation<? super LauncherListLoader> continuation) {
        // Arity 1, because the block takes no argument other than its continuation.
        super(1, (Continuation) continuation);
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new LauncherListLoader((Continuation) continuation);
    }

    @Override
    public final Object invoke(Object continuation) {
        return new LauncherListLoader((Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        SmartHelper.rethrowFailure(result);
        Logger2.logInfo("PermissionDataProvider", "query to start getLauncherIconList");
        // The first getInstance call in the process also builds the helper from
        // SystemUtils.appContext, through InstanceFactory.
        PermissionCloneHelper.Companion.getInstance().loadLauncherIcons();
        return Unit.INSTANCE;
    }
}
