/*
 * A one-shot coroutine body, queued by the version 3 to 4 traffic database upgrade. It records the
 * UID table initialization status as -1 in power preferences and then asks TrafficProcessToPackage
 * to initialize the table status. Both create and invoke build a fresh instance around the given
 * continuation, so each run starts from the same state.
 */
package traffic.db;

import app.context2.SystemUtils;
import app.hsm.SmartHelper;
import app.log.HwLog2;
import traffic2.TrafficProcessToPackage;
import kotlin.Unit;
import prefs.PowerPrefs;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import ti.SuspendLambda;
import kotlin.jvm.functions.Function1;

@DebugMetadata(
        c = "com.hihonor.systemmanager.cyvemex.db.traffic.TrafficDbHelper$upgradeFromVersion3To4$1",
        f = "TrafficDbHelper.kt",
        l = {},
        m = "invokeSuspend"
)
public final class InitTrafficUidTableAction extends SuspendLambda implements Function1<Object, Object> {

   public InitTrafficUidTableAction(Continuation<? super InitTrafficUidTableAction> continuation) {
      super(1, (Continuation) continuation);
   }

   @Override
   public final Continuation<Unit> create(Continuation<?> continuation) {
      return (Continuation<Unit>) (Continuation) new InitTrafficUidTableAction((Continuation) continuation);
   }

   @Override
   public final Object invoke(Object cont) {
      Continuation continuation = (Continuation) cont;
      // Each invocation runs the body directly on a new instance and returns Unit without
      // suspending.
      return (new InitTrafficUidTableAction(continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      SmartHelper.rethrowFailure(result);
      HwLog2.infoLog("DatabaseHelper", "Context:" + SystemUtils.appContext);
      // The status is written before the table work starts, so it is already recorded if
      // initTableStatus fails partway.
      PowerPrefs.putValue(SystemUtils.appContext, "init_traffic_uid_table_sharedpref", "init_traffic_uid_table_status", Integer.valueOf(-1));
      new TrafficProcessToPackage().initTableStatus(SystemUtils.appContext);
      return Unit.INSTANCE;
   }
}
