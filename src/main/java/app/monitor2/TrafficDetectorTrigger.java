/*
 * Runs traffic detection at most once per period for each trigger type, based on a last-run time
 * stored in the "hsm_monitor" preferences. startTrafficDetect checks for a default SIM and the
 * owner user, then decides from the trigger type whether the stored time allows a new run. If it
 * does, it queues a TrafficDetectRunnable on a serial executor and records the current time.
 * DetectorHolder shares one instance, which DetectorInstanceFactory creates lazily.
 */
package app.monitor2;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;


import concurrent.SerialExecutor;
import app.context2.SystemUtils;
import app.database.migration.DbContract;
import app.log.HwLog2;
import app.notification2.PhoneUtil;
import app.util.DateUtils2;

import device.DeviceModeUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import monitor.EventCollector;
import monitor.EventItem;

import telephony.SimCardInfo;
import app.simcard.SimCardManager;

import traffic.upload.TrafficUploadManager;

public final class TrafficDetectorTrigger {

    /**
     * Kotlin's lazy without a mode argument is synchronized, so concurrent first calls to
     * getInstance still build only one instance.
     */
    public static final Lazy lazyInstance = LazyKt.lazy(DetectorInstanceFactory.INSTANCE);
    public SharedPreferences preferences;
    public SerialExecutor executor;

    public TrafficDetectorTrigger() {
        this.preferences = SystemUtils.appContext.getSharedPreferences("hsm_monitor", Context.MODE_PRIVATE);
        this.executor = new SerialExecutor();
    }

    public final void startTrafficDetect(String triggerType) {
        SimCardInfo simCardInfo = SimCardManager.Holder.INSTANCE.getDefaultSimCardInfo();
        if (simCardInfo == null) {
            HwLog2.warnLog("HsmMonitorDetectorTrigger", "startTrafficDetect , simCardInfo or triggerType is null!");
            return;
        }
        if (!DeviceModeUtils.isOwnerUser()) {
            HwLog2.warnLog("HsmMonitorDetectorTrigger", "is other user");
            return;
        }
        boolean isLessThanDayZero = false;
        // Each trigger type keeps its own timestamp, for example
        // "traffic_unexpected_last_time_daily_trigger". A missing key reads as 0, which does not
        // block a run in any case below.
        String keyLastTime = "traffic_unexpected_last_time_" + triggerType;
        long lastTime = this.preferences != null ? this.preferences.getLong(keyLastTime, 0L) : 0L;
        // triggerType must not be null, because switching on a null String throws
        // NullPointerException.
        switch (triggerType) {
            case "daily_trigger":
                // A run is skipped when the last run falls after today's start and before now. If
                // it ran at 08:00 today and it is now 20:00, the run is skipped; if it last ran
                // yesterday, it runs. A stored time in the future also allows a run.
                if (lastTime > DateUtils2.startOfToday() && lastTime < System.currentTimeMillis()) {
                    HwLog2.warnLog("HsmMonitorDetectorTrigger", "start daily traffic detect, but not the first time today ignored");
                    break;
                } else {
                    isLessThanDayZero = true;
                    break;
                }
            case "timmers_trigger":
                // For timer triggers the run always goes ahead. First, a stored time before the
                // current cycle start or after now resets the count to 0 and deletes all upload
                // history rows.
                boolean isLessThanInitOrGreaterThanNow = lastTime < DateUtils2.cycleStartMillisFor(null) || lastTime > System.currentTimeMillis();
                if (lastTime != 0 && isLessThanInitOrGreaterThanNow) {
                    if (this.preferences != null) {
                        SharedPreferences.Editor editor = this.preferences.edit();
                        if (editor != null) {
                            SharedPreferences.Editor countEditor = editor.putInt("traffic_unexpected_count", 0);
                            if (countEditor != null) {
                                countEditor.commit();
                            }
                        }
                    }
                    Uri uri = DbContract.UploadHistoryTable.URI;
                    SystemUtils.appContext.getContentResolver().delete(uri, null, null);
                    HwLog2.warnLog("HsmMonitorDetectorTrigger", "start timer detect, but not the first time today ignored");
                }
                isLessThanDayZero = true;
                break;
            case "monthly_trigger":
                // Same rule as the daily case, but measured from the cycle start given by
                // cycleStartMillisFor(null).
                if (lastTime > DateUtils2.cycleStartMillisFor(null) && lastTime < System.currentTimeMillis()) {
                    HwLog2.warnLog("HsmMonitorDetectorTrigger", "start month traffic detect, but not the first time today ignored");
                    break;
                } else {
                    isLessThanDayZero = true;
                    break;
                }
            default:
                HwLog2.errorLog("HsmMonitorDetectorTrigger", "unknown type, do nothing");
                // Unknown types are logged as errors but still run.
                isLessThanDayZero = true;
                break;
        }
        if (!isLessThanDayZero) {
            return;
        }
        HwLog2.infoLog("HsmMonitorDetectorTrigger", "startTrafficDetect, triggerType = " + triggerType);
        TrafficUploadManager uploadManager = new TrafficUploadManager(simCardInfo.number);
        if (this.executor != null) {
            // The task is queued before the timestamp is written, so the stored time marks when
            // detection started, not when it finished.
            executor.execute(new TrafficDetectRunnable(uploadManager));
        }
        if (this.preferences != null) {
            SharedPreferences.Editor editor = this.preferences.edit();
            if (editor != null) {
                // commit writes synchronously, so the next call already sees this time.
                SharedPreferences.Editor lastTimeEditor = editor.putLong(keyLastTime, System.currentTimeMillis());
                if (lastTimeEditor != null) {
                    lastTimeEditor.commit();
                }
            }
        }
    }

    public static final class TrafficDetectRunnable implements Runnable {
        public final EventCollector task;

        public TrafficDetectRunnable(TrafficUploadManager task) {
            this.task = task;
        }

        @Override
        public final void run() {
            // Each item from the manager's list is sent; only items for which sendMonitorEvent
            // returns true are passed back through addItem.
            for (EventItem sendItem : this.task.getItems()) {
                if (PhoneUtil.sendMonitorEvent(sendItem) == true) {
                    this.task.addItem(sendItem);
                }
            }
        }
    }

    /**
     * Supplies the lazy initializer; Lambda arity 0 matches Function0.
     */
    public static final class DetectorInstanceFactory extends Lambda<TrafficDetectorTrigger> implements Function0<TrafficDetectorTrigger> {
        public static final DetectorInstanceFactory INSTANCE = new DetectorInstanceFactory();

        public DetectorInstanceFactory() {
            super(0);
        }

        @Override
        public final TrafficDetectorTrigger invoke() {
            return new TrafficDetectorTrigger();
        }
    }

    public static final class DetectorHolder {
        public static TrafficDetectorTrigger getInstance() {
            // Every call returns the same instance, created on first access.
            return (TrafficDetectorTrigger) TrafficDetectorTrigger.lazyInstance.getValue();
        }

    }
}
