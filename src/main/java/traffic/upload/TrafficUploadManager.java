/*
 * Finds apps whose mobile traffic in the current billing cycle exceeds a cloud-configured
 * per-package baseline, returns them as event items, and records reported items in an
 * upload-history table. getItems lists per-uid mobile traffic from cycle start to now, makes one
 * event per app or carrier uid and one event per process for system and phone uids, and filters
 * each candidate through shouldUpload. addItem bumps a counter in the shared "hsm_monitor"
 * preferences and inserts or updates the package's history row. shouldUpload admits nothing once
 * that counter passes 140, and rejects any package that already has a history row.
 */
package traffic.upload;

import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.database.migration.DbContract;
import app.helper.LogUtil;
import util.CursorUtils;
import app.helper2.CyveMexServiceHolder;
import sim.SimInfoManager;
import app.hsm.SmartHelper;
import app.log.HwLog2;
import app.rainbow.config2.TrafficBaselineConfigUris;
import app.traffic.event.TrafficEventStream;
import app.util.CarrierUtil;
import app.util.DateUtils2;
import app.utils.CommonHelper;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import appinfo.AppInfo2;
import appinfo.AppInfoHelper;

import cloud.baseline.TrafficBaselineConfig;
import app.cloud.config.CloudConfigManager;

import com.hihonor.android.os.ServiceManagerEx;
import com.hihonor.cyvemex.common.ParcelableAppItem;
import com.hihonor.cyvemex.common.ParcelablePidItem;
import com.hihonor.netassistant.service.INetAssistantService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import monitor.EventCollector;
import monitor.EventItem;

import netapp2.UidHelper;

public final class TrafficUploadManager implements EventCollector {
    public Context context = SystemUtils.appContext;
    /**
     * Opened with MODE_MULTI_PROCESS; holds "traffic_unexpected_count", which addItem writes and
     * shouldUpload reads.
     */
    public SharedPreferences prefs;
    /**
     * A null subscriber id makes getItems return an empty list.
     */
    public final String subscriberId;

    public TrafficUploadManager(String subId) {
        this.subscriberId = subId;
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("hsm_monitor", Context.MODE_MULTI_PROCESS);
        this.prefs = sharedPreferences;
    }

    @Override
    public final List<EventItem> getItems() {
        String imsi = this.subscriberId;
        // The service is looked up only as an availability check; without it, or without a
        // subscriber id, the result is empty.
        if (imsi != null
                && INetAssistantService.Stub.asInterface(ServiceManagerEx.getService("com.hihonor.netassistant.service.netassistantservice"))
                != null) {
            ArrayList events = BrainUtils.newArrayList();
            // The window runs from the start of this subscriber's billing cycle to the current
            // time.
            long cycleStartTime = DateUtils2.cycleStartMillisFor(imsi);
            long endTime = System.currentTimeMillis();
            LogUtil.logInfoWithValue(LogUtil.newBuilderWithLong("endTime = ", endTime, ", startTime = "), cycleStartTime, "DataFlowDetector");
            List list = CommonHelper.getMobileTrafficAppList(imsi, cycleStartTime, endTime);
            if (!list.isEmpty()) {
                for (ParcelableAppItem item : (List<ParcelableAppItem>) list) {
                    int uid = item.getKey();
                    // Ordinary uids are handled here; system and phone uids fall through to the
                    // per-process handling below.
                    if (uid != Process.SYSTEM_UID && uid != Process.PHONE_UID) {
                        TrafficEventStream event = null;
                        int appUid = item.getKey();
                        String pkgName = CarrierUtil.getPackageNameForUid(appUid);
                        // A uid with no package name is logged and skipped.
                        if (pkgName == null) {
                            HwLog2.errorLog("DataFlowDetector", "package name is empty , uid: " + appUid);
                        } else {
                            AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(pkgName);
                            boolean isAppCarrier = appInfo != null ? appInfo.isCarrierApp() : false;
                            // Only uids in the app range or carrier apps become candidates.
                            if (UidHelper.isAppUid(appUid) || isAppCarrier) {
                                TrafficEventStream candidate = new TrafficEventStream(pkgName, appUid, item.getStatisticData(), SimInfoManager.getSlotIndex(imsi), 1);
                                // shouldUpload also sets the candidate's level as a side effect.
                                if (shouldUpload(candidate)) {
                                    event = candidate;
                                }
                            }
                        }
                        if (event != null) {
                            events.add(event);
                        }
                        continue;
                    }
                    // System uids 1000 and 1001 are reported per process.
                    List<ParcelablePidItem> pidList = item.getPidItemList();
                    ArrayList pidEvents = new ArrayList();
                    for (ParcelablePidItem pidItem : pidList) {
                        // Each process event keeps the shared uid but uses the process's package
                        // name, so shouldUpload forces level 1 and looks up the baseline by that
                        // package.
                        TrafficEventStream ted = new TrafficEventStream(pidItem.getPkg(), uid, pidItem.getStatisticData(), SimInfoManager.getSlotIndex(imsi), 1);
                        if (shouldUpload(ted)) {
                            pidEvents.add(ted);
                        }
                    }
                    if (!pidEvents.isEmpty()) {
                        events.addAll(pidEvents);
                    }
                }
                return events;
            }
        }
        List<EventItem> emptyList = Collections.emptyList();
        return emptyList;
    }

    @Override
    public final void addItem(EventItem entry) {
        boolean upload;
        SharedPreferences sharedPreferences = this.prefs;
        // The counter is incremented and committed synchronously before the type check, so every
        // entry counts toward the 140 limit in shouldUpload.
        sharedPreferences.edit().putInt("traffic_unexpected_count", sharedPreferences.getInt("traffic_unexpected_count", 0) + 1).commit();
        if (!(entry instanceof TrafficEventStream)) {
            HwLog2.errorLog("CyveMexDbManager", "updateUploadHistoryRecord failed, entry is null!");
            return;
        }
        ContentValues values = new ContentValues();
        TrafficEventStream trafficEventStream = (TrafficEventStream) entry;
        String pkgName = trafficEventStream.packageName;
        if (pkgName == null) {
            // This falls back to the uid as text, the same key shouldUpload uses, so history
            // lookups and writes stay consistent.
            pkgName = String.valueOf(trafficEventStream.uid);
        }
        boolean isExist = false;
        if (pkgName == null) {
            HwLog2.errorLog("CyveMexDbManager", "getUploadHistoryStatus failed, pkgName is null!");
            upload = false;
        } else {
            // Any existing row with this package name means the row is updated instead of
            // inserted.
            Cursor cursor = SystemUtils.appContext.getContentResolver().query(DbContract.UploadHistoryTable.URI, null, "package_name = ?", new String[]{pkgName}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        isExist = true;
                    }
                } catch (Throwable e) {
                    // The cursor is closed along with the failure, then the exception is rethrown.
                    CommonHelper.closeFinally(cursor, e);
                    throw e;
                }
                CommonHelper.closeFinally(cursor, null);
            }
            upload = isExist;
        }
        Uri CONTENT_UPLOAD_HISTORY_URI = DbContract.UploadHistoryTable.URI;
        // An update overwrites traffic and upload time on the existing row; an insert also stores
        // the package name.
        if (upload) {
            values.put("traffic_static", Long.valueOf(trafficEventStream.traffic));
            values.put("upload_time", Long.valueOf(System.currentTimeMillis()));
            if (SystemUtils.appContext.getContentResolver().update(CONTENT_UPLOAD_HISTORY_URI, values, "package_name = ?", new String[]{pkgName}) == 0) {
                HwLog2.errorLog("CyveMexDbManager", "update uploadHistory data fail.");
            }
        } else {
            values.put("package_name", pkgName);
            values.put("traffic_static", Long.valueOf(trafficEventStream.traffic));
            values.put("upload_time", Long.valueOf(System.currentTimeMillis()));
            if (SystemUtils.appContext.getContentResolver().insert(CONTENT_UPLOAD_HISTORY_URI, values) == null) {
                HwLog2.errorLog("CyveMexDbManager", "insert uploadHistory data fail.");
            }
        }
    }

    /**
     * Returns true only when traffic is positive, the counter is at most 140, traffic exceeds the
     * baseline, and no history row exists; it also sets the event's level.
     */
    public final boolean shouldUpload(TrafficEventStream trafficEventStream) {
        double baseline;
        SmartHelper smartHelper;
        // Zero or negative traffic is rejected before any database lookup.
        if (trafficEventStream.traffic <= 0.0d) {
            return false;
        }
        // A counter equal to 140 still passes; only 141 and above stop uploads.
        if (this.prefs.getInt("traffic_unexpected_count", 0) > 140) {
            HwLog2.infoLog("DataFlowDetector", "shouldUpload, but more than the max count");
            return false;
        }
        String pkgName = trafficEventStream.packageName;
        if (pkgName == null) {
            pkgName = String.valueOf(trafficEventStream.uid);
        }
        CloudConfigManager manager = CloudConfigManager.getInstance(this.context);
        TrafficBaselineConfig it = null;
        try {
            Cursor cursor = manager.querySmartAppConfig(pkgName, TrafficBaselineConfigUris.trafficBaselineConfigTable);
            // With no matching config row the cursor is closed and nulled, so the baseline ends up
            // 0.
            if (!CursorUtils.hasRecords(cursor)) {
                CommonHelper.closeFinally(cursor, null);
                cursor = null;
            }
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    int packageNameIndex = cursor.getColumnIndex("packageName");
                    int lineStaticIndex = cursor.getColumnIndex("lineStatic");
                    int levelIndex = cursor.getColumnIndex("level");
                    int stepIndex = cursor.getColumnIndex("step");
                    // Only lineStatic and level are kept; a non-numeric value throws
                    // NumberFormatException, which the SQLiteException handler below does not
                    // catch.
                    it = new TrafficBaselineConfig();
                    cursor.getString(packageNameIndex);
                    it.lineStatic = Double.parseDouble(cursor.getString(lineStaticIndex));
                    it.level = Integer.parseInt(cursor.getString(levelIndex));
                    Double.parseDouble(cursor.getString(stepIndex));
                } catch (Throwable e) {
                    CommonHelper.closeFinally(cursor, e);
                    throw e;
                }
                CommonHelper.closeFinally(cursor, null);
            }
        } catch (SQLiteException e) {
            // A database error is treated the same as having no config.
            HwLog2.errorLog("CloudDbAdapter", "getSingleTrafficBaselineConfig error");
            it = null;
        }
        // The baseline is configured in megabytes.
        if (it != null) {
            // For example, a lineStatic of 2.5 gives 2.5 × 1048576 = 2621440 bytes; with no config
            // the baseline is 0, so any positive traffic passes this threshold.
            baseline = it.lineStatic * 1048576;
        } else {
            baseline = 0.0d;
        }
        // The level comes from the config, or 0 without one; system and phone uids always get
        // level 1.
        trafficEventStream.level = it != null ? it.level : 0;
        if (trafficEventStream.uid == Process.SYSTEM_UID || trafficEventStream.uid == Process.PHONE_UID) {
            trafficEventStream.level = 1;
        }
        // Traffic exactly equal to the baseline does not count as exceeded.
        if (trafficEventStream.traffic <= baseline) {
            HwLog2.infoLog("DataFlowDetector", "shouldUpload, traffic is not exceeded");
            return false;
        }
        if (!TextUtils.isEmpty(pkgName)) {
            // Only whether a first matching row exists decides the result.
            Cursor cursor = SystemUtils.appContext.getContentResolver().query(DbContract.UploadHistoryTable.URI, DbContract.UPLOAD_HISTORY_COLUMNS, "package_name =? ", new String[]{pkgName}, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String realPackageName = cursor.getString(cursor.getColumnIndex("package_name"));
                        long uploadTime = cursor.getLong(cursor.getColumnIndex("upload_time"));
                        long trafficStatic = cursor.getLong(cursor.getColumnIndex("traffic_static"));
                        SmartHelper trafficUploadHistoryItem = new SmartHelper();
                        smartHelper = trafficUploadHistoryItem;
                    } else {
                        smartHelper = null;
                    }
                } catch (Throwable e) {
                    CommonHelper.closeFinally(cursor, e);
                    throw e;
                }
                CommonHelper.closeFinally(cursor, null);
            } else {
                smartHelper = null;
            }
        } else {
            // An empty package name skips the lookup and counts as having no history.
            smartHelper = null;
        }
        // The message is built only if the logger calls the function.
        HwLog2.infoMaskedLazy("DataFlowDetector", new UploadDecisionLog(pkgName, baseline, trafficEventStream, smartHelper));
        // A package with an existing history row is not reported again.
        return smartHelper == null;
    }
}
