/*
 * A coroutine body that records which apps drew the most power in the half hour or hour that
 * contains timeMillis. It reads the minute of timeMillis to choose a 30- or 60-minute window. It
 * shortens that window by the gap between timeMillis and the last level record's time, and uses
 * the result to query the top high-power apps. It logs the sizes and stores the apps together with
 * saveTime and the window length. create copies the four fields into a fresh instance, and invoke
 * runs that copy's body right away.
 */
package power.task;

import android.content.Context;
import android.text.format.DateUtils;

import com.hihonor.android.powerkit.adapter.PowerUsageState;
import com.hihonor.systemmanager.power.viewmodel.PowerManagerViewModel;

import app.pelnotia.CommonFunction;
import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.helper.FragmentUtils;
import app.helper.SystemHelper;
import app.hsm.SmartHelper;
import app.log.HwLog2;
import battery.power.ChargeLevelRecord;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import collections.impl.CollectionUtils2;
import ti.SuspendLambda;

@DebugMetadata(c = "com.hihonor.systemmanager.power.viewmodel.PowerManagerViewModel$insertCurLevelAndCharge$1", f = "PowerManagerViewModel.kt", l = {}, m = "invokeSuspend")
public final class InsertLevelChargeTask extends SuspendLambda implements Function1<Object, Object> {
    // Start of the app query. Its time-of-day minute also chooses the window length.
    public final long timeMillis;
    // Only the time of the last record is read. That record sets how much of the window has
    // already passed.
    public final ArrayList<ChargeLevelRecord> levelList;
    public final PowerManagerViewModel viewModel;
    // Passed unchanged to insertBatteryStatistics. The constructor calls it durationMillis.
    public final long saveTime;

    public InsertLevelChargeTask(long timeMillis, ArrayList<ChargeLevelRecord> levelList, PowerManagerViewModel viewModel, long durationMillis, Continuation<? super InsertLevelChargeTask> continuation) {
        super(1, (Continuation) continuation);
        this.timeMillis = timeMillis;
        this.levelList = levelList;
        this.viewModel = viewModel;
        this.saveTime = durationMillis;
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new InsertLevelChargeTask(this.timeMillis, this.levelList, this.viewModel, this.saveTime, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object completion) {
        // Each invocation gets a new instance bound to the given completion, so one task object
        // can be invoked more than once.
        return ((InsertLevelChargeTask) (Object) create((Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SmartHelper.rethrowFailure(result);
        long time = this.timeMillis;
        Context context = SystemUtils.appContext;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Only the time of day is formatted, for example "14:37".
        String timeString = DateUtils.formatDateTime(context, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME);
        Intrinsics.checkNotNullExpressionValue(timeString, "timeString");
        // The two characters after the first ':' are taken as the minute, so "14:37" gives
        // minuteStart 3 and minuteText "37". With no ':', indexOf returns -1, minuteStart becomes
        // 0, and the first two characters are read instead.
        int minuteStart = StringsKt.indexOf(timeString, ':', 0, false) + 1;
        String minuteText = timeString.substring(minuteStart, minuteStart + 2);
        Intrinsics.checkNotNullExpressionValue(minuteText, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        int minute = FragmentUtils.parseInt(0, minuteText);
        long queryTime = 1800000;
        long curUseTime;
        // Minutes 0 to 30, including exactly 30, use the 1,800,000 ms window. Later minutes use
        // 3,600,000 ms. For example, minute 37 with the last record 600,000 ms after timeMillis
        // gives queryTime 3,600,000 and curUseTime 3,000,000.
        if (minute <= 30) {
            curUseTime = 1800000 - (CollectionUtils2.last(this.levelList).time - this.timeMillis);
        } else {
            curUseTime = 3600000 - (CollectionUtils2.last(this.levelList).time - this.timeMillis);
            queryTime = 3600000;
        }
        // Apps are queried from timeMillis over curUseTime, not over the full window.
        List<PowerUsageState> highPowerApps = CommonFunction.getTopHighPowerApps(this.viewModel.appContext, this.timeMillis, curUseTime);
        StringBuilder builder = LogUtil.newBuilderWithLong("insertCurLevelAndCharge queryTime:", queryTime, ",curUseTime:");
        builder.append(curUseTime);
        builder.append(",topHighPowerApps.size:");
        builder.append(highPowerApps.size());
        HwLog2.infoLog("PowerManagerViewModel", builder.toString());
        // Stores the full window length queryTime, not curUseTime, with saveTime.
        SystemHelper.insertBatteryStatistics(highPowerApps, this.saveTime, queryTime);
        return Unit.INSTANCE;
    }
}
