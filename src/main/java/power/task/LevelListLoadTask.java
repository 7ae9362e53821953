/*
 * A coroutine body that loads battery level records covering roughly the past day and hands them
 * to the UI. It queries BatteryLevelDb from a start time derived from
 * SystemHelper.getNextHalfTime(). It passes the list to PowerManagerViewModel.appendLevel, then
 * posts a DispatchTask carrying the view model and the same list to the activity's UI thread. A
 * SQLiteException is logged and nothing is posted. The task returns Unit in every case.
 */
package power.task;

import android.app.Activity;
import android.database.sqlite.SQLiteException;

import com.hihonor.systemmanager.power.viewmodel.PowerManagerViewModel;

import app.battery.BatteryLevelDb;
import app.consume.ConsumeDetailModel;
import app.dispatch2.DispatchTask;
import app.helper.SystemHelper;
import app.hsm.SmartHelper;
import app.log.HwLog2;
import battery.power.ChargeLevelRecord;

import java.util.ArrayList;

import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.jvm.functions.Function1;

import ti.SuspendLambda;

@DebugMetadata(c = "com.hihonor.systemmanager.power.viewmodel.PowerManagerViewModel$receiveLevelList$1", f = "PowerManagerViewModel.kt", l = {}, m = "invokeSuspend")
public final class LevelListLoadTask extends SuspendLambda implements Function1<Object, Object> {
    public final PowerManagerViewModel viewModel;
    public final Activity activity;

    public LevelListLoadTask(PowerManagerViewModel viewModel, Activity activity, Continuation<? super LevelListLoadTask> continuation) {
        super(1, (Continuation) continuation);
        this.viewModel = viewModel;
        this.activity = activity;
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new LevelListLoadTask(this.viewModel, this.activity, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object completion) {
        return ((LevelListLoadTask) (Object) create((Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SmartHelper.rethrowFailure(result);
        try {
            ConsumeDetailModel consumeDetailModel = new ConsumeDetailModel();
            // One minute past getNextHalfTime(), moved back 24 hours. If that call returns T, the
            // query starts at T + 60,000 − 86,400,000 = T − 86,340,000 ms.
            long dayEnd = SystemHelper.getNextHalfTime() + 60000 - 86400000;
            ArrayList<ChargeLevelRecord> queryLevelList = BatteryLevelDb.queryLevelList(
                    consumeDetailModel.context, dayEnd);
            PowerManagerViewModel.appendLevel(this.viewModel, queryLevelList);
            Activity act = this.activity;
            PowerManagerViewModel powerManagerViewModel = this.viewModel;
            // Posted only after appendLevel has run, so the UI-thread task gets the same list
            // object the view model was given.
            act.runOnUiThread(new DispatchTask(28, powerManagerViewModel, queryLevelList));
        } catch (SQLiteException e) {
            HwLog2.infoLog("PowerManagerViewModel", "The battery level live date error.");
        }
        return Unit.INSTANCE;
    }
}
