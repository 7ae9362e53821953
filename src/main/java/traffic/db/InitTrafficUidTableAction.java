package traffic.db;

import app.context2.SystemUtils;
import app.hsm.SmartHelper;
import app.log.HwLog2;
import traffic2.TrafficProcessToPackage;
import oi.o_2;
import prefs.PowerPrefs;
import ri.d_2;
import ti.e_2;
import ti.i_2;
import yi.l_2;

@e_2(
        c = "com.hihonor.systemmanager.cyvemex.db.traffic.TrafficDbHelper$upgradeFromVersion3To4$1",
        f = "TrafficDbHelper.kt",
        l = {},
        m = "invokeSuspend"
)
public final class InitTrafficUidTableAction extends i_2 implements l_2 {

   public InitTrafficUidTableAction(d_2<? super InitTrafficUidTableAction> continuation) {
      super(1, (d_2) continuation);
   }

   @Override
   public final d_2<o_2> create(d_2<?> continuation) {
      return (d_2<o_2>) (d_2) new InitTrafficUidTableAction((d_2) continuation);
   }

   @Override
   public final Object invoke(Object cont) {
      d_2 continuation = (d_2) cont;
      // Each invoke builds a fresh instance, so one object is never resumed twice.
      return (new InitTrafficUidTableAction(continuation)).invokeSuspend(o_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      si.a_2 coroutineSuspended = si.a_2.COROUTINE_SUSPENDED;
      // Rethrows if the resume result carries a failure, before any work is done.
      SmartHelper.rethrowFailure(result);
      HwLog2.infoLog("DatabaseHelper", "Context:" + SystemUtils.appContext);
      // Resets the stored status to -1 before initTableStatus runs.
      PowerPrefs.putValue(SystemUtils.appContext, "init_traffic_uid_table_sharedpref", "init_traffic_uid_table_status", Integer.valueOf(-1));
      new TrafficProcessToPackage().initTableStatus(SystemUtils.appContext);
      return o_2.a;
   }
}
