/*
 * Turns the default data card's mobile byte totals into deltas and applies them to a TrafficRecord
 * keyed by the card's cycle month and traffic type. initialize reads the card's imsi, settings,
 * cycle and type under lock, and each card, SIM or config callback flushes the current record
 * before running initialize again. updateTrafficStats diffs the system total against
 * MobileTrafficNotifier.mobileTotal and the channel-app total against
 * ChannelConfig.lastAlertBytes. It subtracts the channel-app part unless the type is 303 and
 * applies the rest. Deferred work goes through the GenericHandler: message 1 handles a type
 * change, message 2 gives a delayed flush, and messages 3 and 4 sync imsi data.
 */
package com.hihonor.systemmanager.cyvemex.traffic.netnotify.policy;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import androidx.annotation.NonNull;

import app.analyse.traffic.OverMarkNotifierDecorator;
import app.utils.CommonHelper;
import app.concurrent.HsmExecutor;
import app.context2.SystemUtils;
import app.database.migration.CyveMexDb;
import app.database.migration.SettingsDbManager;
import app.ui3.GenericHandler;
import leisure.LeisureTrafficStats;
import app.log.HwLog2;
import settings.SettingsEntry;
import hi.SystemUtilsKt;
import traffic2.TrafficRecord;
import traffic2.TrafficStateProvider;
import app.util.DateUtils2;

import java.util.Objects;

/**
 * Tracks the mobile traffic of the default data card and feeds the deltas to the current traffic record.
 *
 * Usage from other sources can be set with the 'updateBytesFromUser (...)' method.
 */
public final class TrafficNotifyDelegate
        implements
            MediaUris,
            GenericHandler.MessageCallback {

    /**
     * 交互锁
     */
    public final Object lock = new Object();

    /**
     * Last adjust type read from SettingsDbManager; store.warningShowing is set only when this
     * value changes, and becomes true when the value is 1.
     */
    public int networkKind;

    /**
     * Created lazily by the first initialize and kept afterwards; onMessage handles messages 1 to
     * 4 posted to it.
     */
    public GenericHandler handler;

    /**
     * SIM卡的重置日
     */
    public int cardRole = 0;

    /**
     * Replaced by each initialize that finds an imsi; message 3 pushes the current imsi into it.
     */
    public OverMarkNotifierDecorator store = null;

    /**
     * SIM卡的IMSI
     */
    public String imsi = null;

    /**
     * Settings for the current imsi; updateTrafficStats reads its baseline for the cycle-day
     * check, so initialize must have set it first.
     */
    public SettingsEntry settingsCache = null;

    /**
     * 当前流量统计对象
     */
    public LeisureTrafficStats statsCache = null;

    /**
     * Record that receives the deltas; it is replaced when the cycle month key or the traffic type
     * changes, and stays null until initialize finds an imsi.
     */
    public TrafficRecord alertPolicy = null;

    /**
     * Cycle month key that the current alertPolicy was built for; applyDelta compares against it
     * to detect a new cycle.
     */
    public int simType;

    /**
     * 当前流量类型
     */
    public int trafficType = 301;

    /**
     * 当前通知的流量type，当检测到type发生变化时，先去通知，通知后，再去入库
     */
    public int notifiedType = 301;

    /**
     * 配置已初始化完成
     */
    public boolean initialized = false;

    /**
     * Sets up the card config first, then refreshes the mobile total and reloads the channel
     * config for the default data card, logging both starting values.
     */
    public TrafficNotifyDelegate() {
        initialize();
        MobileTrafficNotifier mobileTrafficNotifier;
        // The singleton is read under the class lock; every use of MobileTrafficNotifier here
        // repeats this pattern.
        synchronized (MobileTrafficNotifier.class) {
            mobileTrafficNotifier = MobileTrafficNotifier.SingletonHolder.instance;
        }
        mobileTrafficNotifier.refreshMobileTotal();
        HwLog2.infoMessages("NormalTrafficAnalysis", "Init normal traffic byte is ",
                mobileTrafficNotifier.mobileTotal);
        ChannelConfig channelConfig = ChannelConfig.getInstance();
        synchronized (channelConfig.lock) {
            // The channel imsi is written under the lock before reload runs.
            channelConfig.imsi = SystemUtilsKt.getDefaultDataSubscriberId();
        }
        channelConfig.reload();
        synchronized (channelConfig.lock) {
            HwLog2.infoMessages("NoAppTrafficAnalysis", "Init normal traffic byte = ",
                    channelConfig.lastAlertBytes);
        }
    }

    @Override
    public final void onSimStateChanged() {
        HwLog2.infoLog("TrafficNotifyDelegate", "onPreferredImsiChange");
        // The outgoing record gets its refresh before initialize replaces alertPolicy; before the
        // first successful initialize there is nothing to flush.
        if (initialized) {
            flushAlert();
        }
        initialize();
    }

    @Override
    public final void onPreferredImsiChange() {
        HwLog2.infoLog("TrafficNotifyDelegate", "onPreferredImsiChange");
        MobileTrafficNotifier mobileTrafficNotifier;
        synchronized (MobileTrafficNotifier.class) {
            mobileTrafficNotifier = MobileTrafficNotifier.SingletonHolder.instance;
        }
        mobileTrafficNotifier.refreshMobileTotal();
        ChannelConfig.getInstance().clearCache();
        // The mobile total and channel cache are refreshed either way, but when the default data
        // card's imsi is unchanged, the record and config are kept.
        if (Objects.equals(SystemUtilsKt.getDefaultDataSubscriberId(), imsi)) {
            HwLog2.infoLog("TrafficNotifyDelegate", "imsi is not change.");
            return;
        }
        if (initialized) {
            flushAlert();
        }
        initialize();
    }

    @Override
    public final void onConfigChange() {
        if (initialized) {
            flushAlert();
        }
        initialize();
    }

    @Override
    public final void onPowerOff() {
        HwLog2.infoLog("TrafficNotifyDelegate", "Power off.");
        flushAlert();
    }

    @Override
    public final void onDataConnectionChange() {
        HwLog2.infoLog("TrafficNotifyDelegate", "onDataConnectionChange");
        MobileTrafficNotifier mobileTrafficNotifier;
        synchronized (MobileTrafficNotifier.class) {
            mobileTrafficNotifier = MobileTrafficNotifier.SingletonHolder.instance;
        }
        mobileTrafficNotifier.refreshMobileTotal();
    }

    @Override
    public final void onChannelConfigChange() {
        ChannelConfig.getInstance().reload();
    }

    @Override
    public final void onMainDataCardChange() {
        String imsi = SystemUtilsKt.getDefaultDataSubscriberId();
        if (!Objects.equals(imsi, this.imsi)) {
            HwLog2.infoLog("TrafficNotifyDelegate", "main data card change, save and init.");
            // The flush and re-initialize run on HsmExecutor rather than the calling thread, and
            // the channel config reload follows them there.
            HsmExecutor.INSTANCE.execute(new Runnable() {
                @Override
                public final void run() {
                    long startTime = System.currentTimeMillis();
                    if (initialized) {
                        flushAlert();
                    }
                    initialize();
                    HwLog2.infoMessages("spendTime", System.currentTimeMillis() - startTime);
                    ChannelConfig.getInstance().reload();
                }
            });
        }
    }

    @Override
    public final void onAlertStart() {
        // alertPolicy is null until initialize has run with an imsi.
        if (alertPolicy != null) {
            alertPolicy.onStart();
        }
    }

    @Override
    public final void onLeisureSettingChange() {
        // Creates stats for the current imsi if there are none, then re-initializes them so the
        // new leisure settings apply before the record restarts.
        if (statsCache == null) {
            statsCache = new LeisureTrafficStats(imsi);
        }
        statsCache.initialize();
        if (alertPolicy != null) {
            alertPolicy.onStart();
        }
    }

    @Override
    public final void onTrafficStatsUpdate() {
        long startTime = System.currentTimeMillis();
        // The whole update runs under lock, so it cannot interleave with initialize or
        // updateBytesFromUser.
        synchronized (lock) {
            if (imsi != null) {
                updateTrafficStats();
                HwLog2.infoMessages("TrafficNotifyDelegate", "update stats <",
                        System.currentTimeMillis() - startTime, "ms>");
            } else {
                HwLog2.warnLog("TrafficNotifyDelegate", "Current data imsi is null, so return.");
            }
        }
    }

    /**
     * 1: 流量类型变化后重新初始化并入库；2: 刷新当前记录；3: 同步当前卡；4: 同步所有卡
     */
    @Override
    public final void onMessage(@NonNull Message paramMessage) {
        switch (paramMessage.what) {
            // Sent by updateTrafficStats when the type changed; the Long is the delta that was
            // held back. initialize builds the record for the new type, the delta is added with
            // reset false, and the record is refreshed at once.
            case 1:
                Object payload = paramMessage.obj;
                if (payload instanceof Long) {
                    long pendingDelta = (Long) payload;
                    initialize();
                    applyDelta(pendingDelta, false);
                    flushAlert();
                }
                break;
            case 2:
                flushAlert();
                break;
            case 3:
                if (store != null) {
                    if (imsi != null) {
                        store.updateImsi(imsi);
                    }
                }
                break;
            case 4:
                // Each SIM imsi is synced through its own new decorator; null entries are skipped.
                for (String imsi : SystemUtilsKt.getSimImsis()) {
                    if (imsi == null) {
                        continue;
                    }
                    new OverMarkNotifierDecorator().updateImsi(imsi);
                }
                break;
        }
    }

    @Override
    public final void destroy() {
        if (initialized) {
            flushAlert();
        }
    }

    /**
     * 初始化当前数据卡的配置
     */
    public final void initialize() {
        // Cleared first so callbacks skip flushAlert while config reloads; it stays false when the
        // default data card has no imsi.
        initialized = false;
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            if (handler == null) {
                handler = new GenericHandler(this);
            }
            imsi = SystemUtilsKt.getDefaultDataSubscriberId();
            if (imsi == null) {
                // Returning here leaves the earlier store, settings and record in place, with only
                // imsi cleared.
                return;
            }
            simType = DateUtils2.getCycleMonthKeyFor(imsi);
            store = new OverMarkNotifierDecorator();
            settingsCache = new SettingsEntry(imsi);
            settingsCache.initialize();
            initAlertPolicy();
            // initAlertPolicy refreshes trafficType first; the record is then rebuilt anyway, so a
            // new imsi gets its own record even when the type did not change.
            alertPolicy = TrafficRecord.create(
                    DateUtils2.getCycleMonthKeyFor(imsi), trafficType, imsi);
            int adjustType = SettingsDbManager.getAdjustType(imsi);
            // The adjust type only drives warningShowing on a change; the first read of 1 sets it
            // true.
            if (adjustType != networkKind) {
                networkKind = adjustType;
                store.warningShowing = networkKind == 1;
            }
            // Cycle day that updateTrafficStats passes to isBeforeCycleDay along with the settings
            // baseline.
            cardRole = DateUtils2.getCycleDay(imsi);
            initialized = true;
            HwLog2.infoMessages("TrafficNotifyDelegate", "initialize <",
                    System.currentTimeMillis() - startTime, "ms>");
        }
    }

    /**
     * 刷新流量类型，类型变化时重建流量记录
     */
    public final void initAlertPolicy() {
        // Stats are created once, for whatever imsi is current at that moment; later calls reuse
        // them.
        if (statsCache == null) {
            this.statsCache = new LeisureTrafficStats(imsi);
            statsCache.initialize();
        }
        // Passes true as the third argument, which TrafficAlertState fills from its roaming field.
        // The record is rebuilt only when the type differs.
        int newTrafficType = TrafficStateProvider.getTrafficState(this.statsCache, imsi, true);
        if (trafficType != newTrafficType) {
            trafficType = newTrafficType;
            alertPolicy = TrafficRecord.create(
                    DateUtils2.getCycleMonthKeyFor(imsi), trafficType, imsi);
        }
    }

    /**
     * 刷新当前流量记录
     */
    public final void flushAlert() {
        if (alertPolicy != null) {
            alertPolicy.refresh();
        }
    }

    /**
     * 更新本地流量数据
     * @param delta 变化的字节数
     * @param reset 设置表为空时为true，按默认周期计算
     */
    public final void applyDelta(long delta, boolean reset) {
        int cycleMonthKey;
        // reset selects the default cycle key from getCycleMonthKey(0); otherwise the card's own
        // cycle key is used.
        if (reset) {
            cycleMonthKey = DateUtils2.getCycleMonthKey(0);
        } else {
            cycleMonthKey = DateUtils2.getCycleMonthKeyFor(imsi);
        }
        // When the key moves away from simType, the record is replaced before the delta is added,
        // so the delta lands in the new cycle. The replacement is keyed by the card's own month
        // key in both cases.
        if (simType != cycleMonthKey) {
            simType = cycleMonthKey;
            alertPolicy = TrafficRecord.create(
                    DateUtils2.getCycleMonthKeyFor(imsi), trafficType, imsi);
        }
        if (alertPolicy != null) {
            alertPolicy.onUsageUpdate(delta);
        }
    }

    /**
     * 更新移动数据流量增量并通知
     */
    public final void updateTrafficStats() {
        MobileTrafficNotifier mobileTrafficNotifier;
        synchronized (MobileTrafficNotifier.class) {
            mobileTrafficNotifier = MobileTrafficNotifier.SingletonHolder.instance;
        }
        // Bytes used by channel apps in this round, later subtracted from the mobile delta.
        long noTrafficDelta = 0L;
        // mobileDelta first holds the card's cumulative mobile byte count, which the log calls
        // mobileTotal; the branches below turn it into the increase since the stored total.
        long mobileDelta = CommonHelper.getPackageTraffic(imsi, null);
        HwLog2.infoMessages("NormalTrafficAnalysis", "Get all mobile bytes mobileTotal = ", mobileDelta);
        if (mobileDelta == 0L) {
            HwLog2.warnLog("NormalTrafficAnalysis", "Alert byte is 0, so return");
        } else {
            long lastTotal = mobileTrafficNotifier.mobileTotal;
            // A zero stored total only records the new total. Example: total 5000, stored 0 gives
            // stored 5000 and delta 0.
            if (lastTotal == 0L) {
                HwLog2.warnLog("NormalTrafficAnalysis", "Alert byte is not 0, last alert byte is 0, because of system manager service stopped.");
                mobileTrafficNotifier.mobileTotal = mobileDelta;
                mobileDelta = 0L;
            } else {
                // Example: total 5000, stored 3000 gives delta 2000 and stored 5000. A total below
                // the stored one also becomes the new stored value but counts 0.
                long difference = mobileDelta - lastTotal;
                if (difference >= 0L) {
                    mobileTrafficNotifier.mobileTotal = mobileDelta;
                    mobileDelta = difference;
                } else {
                    HwLog2.warnLog("NormalTrafficAnalysis", "The alert byte < 0, so return");
                    mobileTrafficNotifier.mobileTotal = mobileDelta;
                    mobileDelta = 0L;
                }
            }
        }
        // Goes on when there is new usage or isBeforeCycleDay is false; mobileTotal has already
        // moved either way.
        if ((mobileDelta > 0L) || (!DateUtils2.isBeforeCycleDay(cardRole, settingsCache.baseline))) {
            boolean reset = false;
            SQLiteDatabase db = CyveMexDb.DatabaseHolder.db.getReadableDatabase();
            String[] columns = { "id" };
            Cursor cursor;
            if (db != null) {
                cursor = db.query("settinginfo", columns, null, null, null, null, null);
            } else {
                cursor = null;
            }
            // reset is true when settinginfo has no rows or the database is unavailable. It is
            // passed to applyDelta as the reset flag, which selects the default cycle.
            if (cursor != null) {
                try {
                    // An empty settinginfo table sets reset.
                    reset = cursor.getCount() == 0;
                } catch (Throwable localThrowable) {
                    try {
                        // On a throw, the cursor is closed together with the throwable before it
                        // propagates; otherwise it is closed after the count.
                        throw localThrowable;
                    } finally {
                        CommonHelper.closeFinally(cursor, localThrowable);
                    }
                }
                CommonHelper.closeFinally(cursor, null);
            } else {
                reset = true;
            }

            if (!reset) {
                // Removing before sending keeps at most one message 3 queued.
                handler.removeMessages(3);
                handler.sendEmptyMessage(3);
            }
            ChannelConfig localChannelConfig = ChannelConfig.getInstance();
            boolean noChannelApps;
            synchronized (localChannelConfig.lock) {
                noChannelApps = localChannelConfig.appUids.isEmpty();
            }
            // The channel-app delta is computed only when ChannelConfig has app uids.
            if (!noChannelApps) {
                long totalBytes = localChannelConfig.getTotalBytes();
                ConnectivityManager manager = SystemUtils.appContext.getSystemService(ConnectivityManager.class);
                if (manager == null) {
                    HwLog2.warnLog("NoAppTrafficAnalysis",
                            "The connectivity manager is null.");
                } else {
                    NetworkInfo localNetworkInfo = manager.getActiveNetworkInfo();
                    synchronized (localChannelConfig.lock) {

                        // Channel-app bytes are counted only when no network is active or it is a
                        // mobile network. On any other network the baseline still moves, so
                        // those bytes are never counted later.
                        if ((localNetworkInfo == null)
                                || (localNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                            if (totalBytes == 0L) {
                                HwLog2.debugLog("NoAppTrafficAnalysis", "Alert byte = 0, so return");
                                localChannelConfig.lastAlertBytes = totalBytes;
                            } else {
                                if (localChannelConfig.lastAlertBytes == 0L) {
                                    HwLog2.debugLog("NoAppTrafficAnalysis", "Last alert byte = 0, so return");
                                    localChannelConfig.lastAlertBytes = totalBytes;
                                } else {
                                    // Example: lastAlertBytes 800 and totalBytes 1000 give
                                    // noTrafficDelta 200 and lastAlertBytes 1000; a negative
                                    // difference counts 0.
                                    long delta = totalBytes - localChannelConfig.lastAlertBytes;
                                    if (delta >= 0L) {
                                        localChannelConfig.lastAlertBytes = totalBytes;
                                        noTrafficDelta = delta;
                                    } else {
                                        HwLog2.debugLog("NoAppTrafficAnalysis",
                                                "Delta < 0, so return");
                                        localChannelConfig.lastAlertBytes = totalBytes;
                                    }
                                }
                            }
                        } else {
                            HwLog2.debugLog("NoAppTrafficAnalysis",
                                    "In other network, only update last byte, not alert delta");

                            localChannelConfig.lastAlertBytes = totalBytes;
                        }
                    }
                }
            }
            // Re-evaluates the type before the 303 check and the type-change check below.
            initAlertPolicy();
            if (trafficType != 303) {
                // Outside type 303, channel-app bytes are taken off the delta. Example: 2000 − 200
                // = 1800; if channel bytes exceed mobile bytes, the result is at most 0 and
                // nothing is applied.
                mobileDelta -= noTrafficDelta;
            }
            HwLog2.infoMessages("TrafficNotifyDelegate", "update traffic. Delta=", mobileDelta,
                    ", noTrafficDelta=", noTrafficDelta, ", type=", trafficType);
            if (mobileDelta <= 0L) {
                return;
            }
            // A delta of 2^31 bytes or more is dropped: onDataConnectionChange refreshes the
            // mobile total and no usage is applied.
            if (mobileDelta >= 2147483648L) {
                HwLog2.warnLog("TrafficNotifyDelegate", "traffic stats update, but delta byte is more than2147483648");
                onDataConnectionChange();
                return;
            }
            // After a type change the delta goes through message 1, so initialize can run before
            // it is applied; notifiedType is updated at once so this branch fires once per change.
            if (notifiedType != trafficType) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = mobileDelta;
                handler.sendMessage(msg);
                notifiedType = trafficType;
                HwLog2.infoLog("TrafficNotifyDelegate", "Current traffic type is changed.");
                return;
            }
            applyDelta(mobileDelta, reset);
            // Flushes are coalesced, with at most one delayed message 2 pending, so a burst of
            // deltas is flushed about one second after the first.
            if (!handler.hasMessages(2)) {
                handler.sendEmptyMessageDelayed(2, 1000L);
            }
        } else {
            HwLog2.infoLog("TrafficNotifyDelegate", "updateTrafficByDelta is return deltaByte=" + mobileDelta);
        }
    }

    @Override
    public final void updateBytesFromUser(@NonNull String subscriberId, int type, long bytes) {
        synchronized (lock) {
            // Edits for type 303 are refused while the current type is 303.
            if (trafficType == 303) {
                HwLog2.infoLog("TrafficNotifyDelegate", "Roaming traffic types is not support to modify from anywhere currently.");

                return;
            }
            // Negative byte counts are clamped to 0 before they are ticked into a record.
            if (bytes < 0L) {
                bytes = 0L;
            }

            // For the current card and type, the live record is ticked; otherwise a separate
            // record is built for the subscriber's cycle month. Type 302 skips the refresh in both
            // branches.
            boolean isCurrent = (Objects.equals(subscriberId, imsi)) && (type == trafficType);
            TrafficRecord localTrafficAlert;
            if (isCurrent && (alertPolicy != null)) {
                localTrafficAlert = alertPolicy;
                localTrafficAlert.onTick(bytes);
                if (type != 302) {
                    flushAlert();
                }
            }
            else {
                localTrafficAlert = TrafficRecord.create(DateUtils2.getCycleMonthKeyFor(subscriberId), type, subscriberId);
                localTrafficAlert.onTick(bytes);
                if (type != 302) {
                    localTrafficAlert.refresh();
                }
            }
        }
    }
}
