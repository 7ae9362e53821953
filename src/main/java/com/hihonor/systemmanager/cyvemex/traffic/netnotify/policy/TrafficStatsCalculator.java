/*
 * Tracks mobile data usage for two SIM slots and feeds it into each slot's traffic record.
 * updateTraffic reads cumulative byte counts from TrafficStatsAggregator and turns them into
 * per-subscriber deltas against its shared bytesCache. It then subtracts the bytes
 * IgnoreTrafficCalculator reports and applies the rest to each card's TrafficRecord, first
 * checking the over-mark threshold. init and initCard load each slot's subscriber, settings row,
 * record and leisure stats. Most lifecycle callbacks call saveBytes before init, so each current
 * record is refreshed before init can replace it; the cache is read under
 * TrafficStatsAggregator.lock and ignore data under IgnoreTrafficCalculator.LOCK.
 */
package com.hihonor.systemmanager.cyvemex.traffic.netnotify.policy;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import collections.impl.CollectionUtils2;

import app.database.migration.CyveMexDb;
import app.util.DateUtils2;
import kotlin.io.CloseableKt;
import leisure.LeisureTrafficStats;
import app.log.HwLog2;
import app.analyse.traffic.OverMarkNotifierDecorator;
import traffic2.TrafficRecord;
import telephony.SettingRecord;
import sql.QueryBuilder;
import nj.RowParser;
import sql.SqlQueryBuilder;
import hi.SystemUtilsKt;
import app.traffic4.NetworkTemplateKey;
import app.helper.LogUtil;

public final class TrafficStatsCalculator implements MediaUris {
    /**
     * Default data subscriber as last read; updateTraffic reads it again while it is null and does
     * nothing if it stays null.
     */
    public String preferredImsi;
    /**
     * Indexed by slot number, so initCard only accepts slots 0 and 1.
     */
    public final TrafficAlertState[] cards = {new TrafficAlertState(0), new TrafficAlertState(1)};
    public final OverMarkNotifierDecorator notifier = new OverMarkNotifierDecorator();

    public TrafficStatsCalculator() {
        init();
        // The ignore UID list and subscription are set under the same lock that updateTraffic
        // holds while calling calculateTraffic.
        synchronized (IgnoreTrafficCalculator.LOCK) {
            IgnoreTrafficCalculator.ignoreUids = IgnoreTrafficCalculator.queryIgnoreUids();
            IgnoreTrafficCalculator.refreshSubscription();
        }
    }

    public final void init() {
        HwLog2.infoLog("TrafficStatsCalculator", "init");
        this.preferredImsi = SystemUtilsKt.getDefaultDataSubscriberId();
        TrafficStatsAggregator.updateCache();
        initCard(0);
        initCard(1);
    }

    @Override
    public final void checkPreferredImsi() {
        String defaultSubscriber = SystemUtilsKt.getDefaultDataSubscriberId();
        // Objects.equals handles null on either side, so a subscriber going from present to null,
        // or back, also counts as a change.
        if (!Objects.equals(this.preferredImsi, defaultSubscriber)) {
            HwLog2.infoLog("TrafficStatsCalculator", "preferredImsiChange");
            saveBytes();
            init();
        }
    }

    @Override
    public final void onPreferredImsiChange() {
        HwLog2.infoLog("TrafficStatsCalculator", "onPreferredImsiChange");
        saveBytes();
        init();
    }

    @Override
    public final void reload() {
        saveBytes();
        init();
    }

    @Override
    public final void destroy() {
        saveBytes();
    }

    @Override
    public final void onPowerOff() {
        HwLog2.infoLog("TrafficStatsCalculator", "Power off.");
        saveBytes();
    }

    @Override
    public final void onLeisureSettingChange() {
        HwLog2.infoLog("TrafficStatsCalculator", "onLeisureSettingChange");
        for (TrafficAlertState trafficAlertState : this.cards) {
            // Cards without a subscriber are skipped; stats stays null until initCard has finished
            // for a present SIM.
            if (trafficAlertState.imsi != null) {
                LeisureTrafficStats stats = trafficAlertState.stats;
                if (stats != null) {
                    stats.update();
                }
            }
        }
    }

    @Override
    public final void updateTraffic() {
        String imsi = this.preferredImsi;
        if (imsi == null) {
            imsi = SystemUtilsKt.getDefaultDataSubscriberId();
            this.preferredImsi = imsi;
        }
        if (imsi == null) {
            return;
        }
        ArrayMap<String, Long> ifaceDeltas;
        synchronized (TrafficStatsAggregator.lock) {
            Map<String, Long> mobileTrafficBytes = TrafficStatsAggregator.getMobileTrafficBytes();
            ifaceDeltas = new ArrayMap<>(mobileTrafficBytes.size());
            for (Map.Entry<String, Long> entry : mobileTrafficBytes.entrySet()) {
                String key = entry.getKey();
                long currentBytes = entry.getValue().longValue();
                // Entries with an empty key are neither cached nor counted.
                if (!Objects.equals(key, "")) {
                    ArrayMap<String, Long> map = TrafficStatsAggregator.bytesCache;
                    Long cachedBytes = map.get(key);
                    long delta = 0;
                    // A cached value of -1 marks an interface without a valid previous reading
                    if ((cachedBytes != null && cachedBytes.longValue() == -1) || !map.containsKey(key)) {
                        // A first or re-based reading only stores the baseline, so this key gets
                        // no entry in ifaceDeltas this round.
                        map.put(key, Long.valueOf(currentBytes));
                    } else {
                        Long previousBytes = map.get(key);
                        // Example: cached 1000, current 1500 gives a difference of 500, and 1500
                        // becomes the new baseline.
                        long difference = currentBytes - previousBytes.longValue();
                        // A drop, e.g. after a counter reset, re-bases without counting.
                        map.put(key, mobileTrafficBytes.get(key));
                        if (difference >= 0) {
                            delta = difference;
                        }
                        // Zero deltas are recorded too; only re-based keys are left out.
                        ifaceDeltas.put(key, Long.valueOf(delta));
                    }
                }
            }
            ArrayMap<String, Long> cache = TrafficStatsAggregator.bytesCache;
            for (Map.Entry<String, Long> entry : cache.entrySet()) {
                String key = entry.getKey();
                Long value = entry.getValue();
                // Keys missing from this reading are set to -1, so when they come back they
                // re-base instead of counting everything since the last reading. The put only
                // replaces the value of an existing key.
                if (!(mobileTrafficBytes.containsKey(key) || (value != null && value.longValue() == -1))) {
                    cache.put(key, -1L);
                }
            }
            HwLog2.infoLog("NormalTrafficAnalysisEx", "iface size " + ifaceDeltas.size());
        }
        boolean noPositiveDelta;
        // Returns early when ifaceDeltas is empty or holds only zeros, which skips the ignore
        // calculation.
        Iterator it = ifaceDeltas.values().iterator();
        while (true) {
            if (!it.hasNext()) {
                noPositiveDelta = true;
                break;
            }
            long delta = ((Number) it.next()).longValue();
            if (0 < delta) {
                noPositiveDelta = false;
                break;
            }
        }
        if (noPositiveDelta) {
            return;
        }
        ArrayMap<String, Long> ignoredBySubscriber;
        synchronized (IgnoreTrafficCalculator.LOCK) {
            ignoredBySubscriber = new ArrayMap<>();
            IgnoreTrafficCalculator.calculateTraffic();
            // If both subscriber ids are equal, the second put overwrites the first, so that id
            // maps to the slave value.
            ignoredBySubscriber.put(IgnoreTrafficCalculator.mainSubscriberId, IgnoreTrafficCalculator.ignoredMainTraffic);
            ignoredBySubscriber.put(IgnoreTrafficCalculator.subSubscriberId, IgnoreTrafficCalculator.ignoredSlaveTraffic);
            HwLog2.infoLog("IgnoreTrafficCalculator", "igore bytes: " + IgnoreTrafficCalculator.ignoredMainTraffic + ", " + IgnoreTrafficCalculator.ignoredSlaveTraffic);
        }
        for (TrafficAlertState trafficAlertState : this.cards) {
            Long ignored = ignoredBySubscriber.get(trafficAlertState.imsi);
            long ignoredBytes = ignored == null ? 0L : ignored.longValue();
            Long total = ifaceDeltas.get(trafficAlertState.imsi);
            // Example: a total of 500 and 200 ignored bytes give 300. If the ignored bytes exceed
            // the total, the result is not positive and the card is skipped.
            long delta = total != null ? total.longValue() - ignoredBytes : 0L;
            if (delta > 0) {
                // A delta of 2^31 bytes or more is not applied to the record; the aggregator cache
                // is updated instead.
                if (delta >= 2147483648L) {
                    HwLog2.warnLog("TrafficStatsCalculator", "traffic stats update, but delta byte is more than2147483648");
                    TrafficStatsAggregator.updateCache();
                } else {
                    HwLog2.infoLog("TrafficStatsCalculator", "update bytes " + delta);
                    if (trafficAlertState.imsi != null && delta > 0) {
                        // The check runs before the delta is added and uses the threshold from
                        // initCard. It is skipped when settings were not loaded, when
                        // overmarkMonth is 1, or when there is no package limit (overMarkBytes
                        // -1).
                        if (trafficAlertState.settingLoaded && trafficAlertState.byteCounter.overmarkMonth != 1L
                                && trafficAlertState.overMarkBytes > 0) {
                            OverMarkNotifierDecorator.notifyIfOverMark(trafficAlertState.imsi,
                                    trafficAlertState.templateKey, trafficAlertState.overMarkBytes);
                        }
                        // updateState runs before the month check and the log lines that read
                        // trafficState.
                        trafficAlertState.updateState();
                        // A new billing month needs a fresh traffic record
                        int monthKey = DateUtils2.getCycleMonthKey(trafficAlertState.byteCounter.beginDate);
                        // On a new cycle month the record is rebuilt before the delta is applied,
                        // so the delta counts toward the new month.
                        if (trafficAlertState.monthKey != monthKey) {
                            trafficAlertState.monthKey = monthKey;
                            trafficAlertState.alert = trafficAlertState.buildAlert();
                        }
                        HwLog2.infoLog("OneCardTraffic", "update traffic. Delta= " + delta + ", type= " + trafficAlertState.trafficState);
                        StringBuilder builder = LogUtil.newBuilder("traffic info is ");
                        TrafficRecord alert = trafficAlertState.alert;
                        HwLog2.infoLog("OneCardTraffic",
                                builder.append(alert != null ? Long.valueOf(alert.getRecordedBytes()) : null).toString());
                        TrafficRecord alertToUpdate = trafficAlertState.alert;
                        if (alertToUpdate != null) {
                            // The delta is added to the record, then the record is refreshed.
                            alertToUpdate.onUsageUpdate(delta);
                        }
                        TrafficRecord alertToRefresh = trafficAlertState.alert;
                        if (alertToRefresh != null) {
                            alertToRefresh.refresh();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onIdle() {
    }

    @Override
    public final void resetIgnoreTraffic() {
        IgnoreTrafficCalculator.reloadUidLists();
    }

    @Override
    public final void onDataConnectionChange() {
        HwLog2.infoLog("TrafficStatsCalculator", "onDataConnectionChange");
        TrafficStatsAggregator.updateCache();
    }

    @Override
    public final void onSubscriptionChange() {
        HwLog2.infoLog("TrafficStatsCalculator", "onSubscriptionChange");
        saveBytes();
        init();
        IgnoreTrafficCalculator.refreshSubscription();
    }

    public final void saveBytes() {
        HwLog2.infoLog("TrafficStatsCalculator", "save bytes");
        // Only cards with both a subscriber and a record are refreshed.
        for (TrafficAlertState trafficAlertState : this.cards) {
            if (trafficAlertState.imsi != null) {
                TrafficRecord alert = trafficAlertState.alert;
                if (alert != null) {
                    alert.refresh();
                }
            }
        }
    }

    /**
     * Reads the subscriber id for the given slot. With no SIM the other fields are left as they are.
     */
    public final void initCard(int slot) {
        // A slot outside 0 and 1 throws ArrayIndexOutOfBoundsException.
        this.cards[slot].imsi = SystemUtilsKt.getSubscriberIdForSlot(slot);
        TrafficAlertState trafficAlertState = this.cards[slot];
        String imsi = trafficAlertState.imsi;
        if (imsi != null) {
            HwLog2.infoLog("OneCardTraffic", "init");
            trafficAlertState.imsi = imsi;
            trafficAlertState.subId = SystemUtilsKt.getSubIdForSlot(trafficAlertState.slot);
            // Reset here so that the flag ends true only when a setting is obtained below.
            trafficAlertState.settingLoaded = false;
            CyveMexDb database = CyveMexDb.DatabaseHolder.db;
            SettingRecord setting;
            try {
                SQLiteDatabase readableDatabase = database.getReadableDatabase();
                QueryBuilder query = new SqlQueryBuilder(readableDatabase, "settinginfo");
                // sqlEscapeString quotes the subscriber id, so it reaches the WHERE clause as an
                // SQL string literal.
                query.where("imsi = " + DatabaseUtils.sqlEscapeString(imsi));
                RowParser parser = database.databaseParser;
                Cursor cursor = query.execute();
                ArrayList<Object> list;
                try {
                    try {
                        list = new ArrayList<>(cursor.getCount());
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            int columnCount = cursor.getColumnCount();
                            Object[] row = new Object[columnCount];
                            for (int column = 0; column < columnCount; column++) {
                                Object value;
                                if (!cursor.isNull(column)) {
                                    int type = cursor.getType(column);
                                    if (type == Cursor.FIELD_TYPE_INTEGER) {
                                        value = cursor.getLong(column);
                                    } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                                        value = cursor.getDouble(column);
                                    } else if (type == Cursor.FIELD_TYPE_STRING) {
                                        value = cursor.getString(column);
                                    } else if (type == Cursor.FIELD_TYPE_BLOB) {
                                        value = cursor.getBlob(column);
                                    } else {
                                        value = null;
                                    }
                                } else {
                                    value = null;
                                }
                                row[column] = value;
                            }
                            // Each row becomes a SettingRecord through the database's parser, in
                            // cursor order; only the first is used below.
                            list.add(parser.parseRow(cursor));
                            cursor.moveToNext();
                        }
                    } catch (Throwable t) {
                        CloseableKt.closeFinally(cursor, t);
                        throw t;
                    }
                    CloseableKt.closeFinally(cursor, null);
                } catch (Throwable t) {
                    CloseableKt.closeFinally(cursor, t);
                    throw t;
                }
                CloseableKt.closeFinally(cursor, null);
                // When no row matches, setting is null: byteCounter is kept and settingLoaded
                // stays false. A query failure instead uses a default SettingRecord and counts as
                // loaded.
                setting = (SettingRecord) CollectionUtils2.firstOrNull(list);
            } catch (SQLiteException e) {
                HwLog2.errorLog("CyveMexHelper", "sqlException when query settings");
                // On an SQLite failure a default SettingRecord for this subscriber is used, as it
                // is for any other exception below.
                setting = new SettingRecord(imsi);
            } catch (Exception e) {
                HwLog2.errorLog("CyveMexHelper", "exception when query settings");
                setting = new SettingRecord(imsi);
            }
            if (setting != null) {
                trafficAlertState.byteCounter = setting;
                trafficAlertState.templateKey = new NetworkTemplateKey(1, imsi);
                SettingRecord byteCounter = trafficAlertState.byteCounter;
                long limitBytes = byteCounter.packageTotal;
                // Threshold is the configured percentage of the package limit, or -1 without a limit
                trafficAlertState.overMarkBytes = limitBytes > 0L ? byteCounter.monthWarnByte * limitBytes / 100 : -1L;
                trafficAlertState.settingLoaded = true;
            }
            // The state update and record rebuild run whether or not a setting was found, so each
            // init gives the card a new alert.
            trafficAlertState.updateState();
            trafficAlertState.alert = trafficAlertState.buildAlert();
            // Each init creates new leisure stats for the subscriber, replacing any older
            // instance.
            LeisureTrafficStats stats = new LeisureTrafficStats(imsi);
            stats.update();
            trafficAlertState.stats = stats;
        }
    }

    @Override
    public final void updateBytesFromUser(String subscriberId, int type, long bytes) {
        TrafficRecord trafficRecord;
        HwLog2.infoLog("TrafficStatsCalculator", "update from user type " + type + " bytes " + bytes);
        // Type 303 from the user is ignored entirely.
        if (type == 303) {
            return;
        }
        // Negative user values are clamped, so -5 is applied as 0.
        long clampedBytes = bytes < 0 ? 0L : bytes;
        for (TrafficAlertState trafficAlertState : this.cards) {
            // Every card whose subscriber matches is updated, so two slots with the same id both
            // get the value.
            if (Objects.equals(trafficAlertState.imsi, subscriberId)) {
                HwLog2.infoLog("TrafficStatsCalculator", "update from user found match");
                String imsi = trafficAlertState.imsi;
                if (imsi != null) {
                    // The card's own record is used only when the type matches its current state.
                    // Otherwise a separate record is created for the current cycle month and type,
                    // and the card's alert field stays as it is.
                    if (trafficAlertState.trafficState == type) {
                        trafficRecord = trafficAlertState.alert;
                    } else {
                        trafficRecord = TrafficRecord.create(DateUtils2.getCycleMonthKey(trafficAlertState.byteCounter.beginDate), type, imsi);
                    }
                    if (trafficRecord != null) {
                        trafficRecord.onTick(clampedBytes);
                        // For type 302 the value is passed to onTick without a refresh.
                        if (type != 302) {
                            trafficRecord.refresh();
                        }
                    }
                }
            }
        }
    }
}
