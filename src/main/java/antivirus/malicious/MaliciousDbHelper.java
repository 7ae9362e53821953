/*
 * Wraps a content provider table of flagged apps, one or more rows per app_id, with read, insert,
 * update and delete helpers. Rows are decoded into MaliAppInfo objects by getMaliciousInfoItem or
 * into MaliInfoBean objects by getMaliInfoBeans, and every query goes through queryCommon. Every
 * update goes through updateCommon, which calls recordRestrictChange before writing so the old
 * restrict_status can still be read. The per-path setters (network, privacy, behavior,
 * notification) reload the app's row, apply the new status in memory, derive a fresh
 * restrict_status from the path ids, and write both columns together. A null context turns
 * queries, inserts, updates and deletes into no-ops.
 */
package antivirus.malicious;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.check.ProfileUtils;
import app.helper.LogUtil;
import app.log2.Logger2;
import app.res.PackageHelper;
import app.risk.MaliAppInfo;

import com.hihonor.permission.MaliInfoBean;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.antivirus.utils.ListCollectorConsumer;
import com.hihonor.securitycenter.antivirus.utils.ProcessPathIdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 提供数据库相关操作
 * 该类中不支持DB事务的操作
 */
public final class MaliciousDbHelper {
    private static final String TAG = "MaliciousDBHelper";
    /**
     * Value matched against report_source when queryMaliInfoByFlags gets a category with bit 16
     * set.
     */
    private static final String REPORTSOURCE = "ai_detect";
    /**
     * Every method here reads and writes this single table URI; recordRestrictChange compares
     * against this exact object with ==.
     */
    public final Uri appInfoUri = Uri.parse("content://com.hihonor.systemmanager.MaliDataProvider/mali_app_info");
    /**
     * Public and mutable; when null, queryCommon returns null and inserts, updates and deletes do
     * nothing, so lookups fall back to their defaults.
     */
    public Context context;

    public MaliciousDbHelper(Context context) {
        this.context = context;
    }

    @NonNull
    public final List<String> getAllPackageNames() {
        // Only app_id is projected; a null cursor, from a null context or a failed query, yields
        // an empty list.
        Cursor cursor = queryCommon(appInfoUri, new String[]{"app_id"}, null, null);
        if (cursor == null) {
            return new ArrayList<>(0);
        }
        List<String> collect = new ArrayList<>(10);
        while (cursor.moveToNext()) {
            String appId = cursor.getString(cursor.getColumnIndex("app_id"));
            collect.add(appId);
        }
        // The same app_id can sit in several rows (deleteMaliInfo and getMaliInfoBean tell rows
        // apart by report_source too), so duplicates are dropped and the first occurrence order is
        // kept.
        collect = collect.stream().distinct().collect(Collectors.toList());
        cursor.close();
        return collect;
    }

    /**
     * Takes ownership of the cursor and closes it in every case, so callers must not touch it
     * afterwards; a null cursor gives an empty list.
     */
    public static ArrayList getMaliciousInfoList(Cursor cursor) {
        ArrayList<MaliAppInfo> maliciousInfoList = new ArrayList<>(16);
        if (cursor == null) {
            return maliciousInfoList;
        }
        try {
            while (cursor.moveToNext()) {
                // getMaliciousInfoItem needs every column, so the cursor must come from a query
                // with a null projection, as getMaliciousInfoByPkg does.
                getMaliciousInfoItem(cursor).ifPresent(new ListCollectorConsumer(maliciousInfoList, 3));
            }
        } catch (SQLiteException e) {
            // On a read error the rows gathered before the failure are still returned.
            Logger2.logInfo(TAG, "getMaliciousInfoBean:has a exception");
        } finally {
            cursor.close();
        }
        return maliciousInfoList;
    }

    @NonNull
    public static ArrayList getMaliInfoBeans(Cursor cursor) {
        ArrayList list = new ArrayList<>(10);
        try {
            while (cursor.moveToNext()) {
                int restrictStatus = cursor.getInt(cursor.getColumnIndex("restrict_status"));
                int riskLevel = cursor.getInt(cursor.getColumnIndex("risk_level"));
                // Risk level is reported as 0 when the row is restricted with status 2 or its
                // stored risk is 1. For example, risk 3 with restrict 2 gives 0, risk 1 with
                // restrict 0 gives 0, and risk 3 with restrict 0 stays 3. The raw restrict_status
                // is still passed on unchanged.
                if (restrictStatus == 2 || riskLevel == 1) {
                    riskLevel = 0;
                }
                MaliInfoBean bean = new MaliInfoBean(cursor.getString(cursor.getColumnIndex("app_id")),
                        cursor.getString(cursor.getColumnIndex("report_source")),
                        riskLevel, cursor.getInt(cursor.getColumnIndex("category")),
                        cursor.getInt(cursor.getColumnIndex("restrict_status")),
                        cursor.getInt(cursor.getColumnIndex("network_status")),
                        cursor.getInt(cursor.getColumnIndex("privacy_status")),
                        cursor.getInt(cursor.getColumnIndex("behavior_status")));
                list.add(bean);
            }
        } catch (NoSuchMethodError e) {
            // Rows read before the error stay in the returned list.
            Logger2.logError(TAG, "getMaliInfoBeans No Such Method Error.");
        }
        return list;
    }

    /**
     * Decodes only the cursor's current row and never moves it; the caller positions it first.
     */
    public static Optional<MaliAppInfo> getMaliciousInfoItem(Cursor cursor) {
        if (cursor == null) {
            Logger2.logError(TAG, "getMaliciousInfoItem cursor is null");
            return Optional.empty();
        }
        String pathIdItem;
        MaliAppInfo.Builder infoBuilder = new MaliAppInfo.Builder();
        infoBuilder.appId = cursor.getString(cursor.getColumnIndex("app_id"));
        infoBuilder.category = cursor.getInt(cursor.getColumnIndex("category"));
        infoBuilder.riskLevel = cursor.getInt(cursor.getColumnIndex("risk_level"));
        infoBuilder.dangerLevel = cursor.getInt(cursor.getColumnIndex("danger_level"));
        infoBuilder.reportSource = cursor.getString(cursor.getColumnIndex("report_source"));
        infoBuilder.rogueStatus = cursor.getInt(cursor.getColumnIndex("behavior_status"));
        infoBuilder.networkStatus = cursor.getInt(cursor.getColumnIndex("network_status"));
        infoBuilder.privacyStatus = cursor.getInt(cursor.getColumnIndex("privacy_status"));
        infoBuilder.restrict = cursor.getInt(cursor.getColumnIndex("restrict_status"));
        infoBuilder.notificationStatus = cursor.getInt(cursor.getColumnIndex("notification_status"));
        pathIdItem = cursor.getString(cursor.getColumnIndex("path_id"));
        infoBuilder.pathId = pathIdItem;
        MaliAppInfo maliAppInfo = new MaliAppInfo(infoBuilder);
        // The builder result is a fresh object, so the Optional is empty only for a null cursor.
        return Optional.ofNullable(maliAppInfo);
    }

    /**
     * Returns 0 for an empty name, a missing row, a null cursor or a read error; with several rows
     * for the package, only the first one returned by the provider counts.
     */
    public final int getRiskLevelByPkg(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logger2.logError(TAG, "getRiskLevelByPkg packagename is empty");
            return 0;
        }
        int riskLevel = 0;
        Cursor cursor = queryCommon(appInfoUri, new String[]{"risk_level"},
                "app_id =? ", new String[]{packageName});
        if (cursor == null || cursor.isClosed()) {
            Logger2.logError(TAG, "error: cursor is null");
            return riskLevel;
        }
        try {
            if (cursor.moveToNext()) {
                riskLevel = cursor.getInt(cursor.getColumnIndex("risk_level"));
            }
        } catch (SQLiteException e) {
            Logger2.logError(TAG, "getRiskLevelByPkg happen exception");
        } finally {
            cursor.close();
        }
        return riskLevel;
    }

    /**
     * Same flow as getRiskLevelByPkg, defaulting to 0, but reading danger_level.
     */
    public final int getDangerLevelByPkg(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logger2.logError(TAG, "getRiskLevelByPkg packagename is empty");
            return 0;
        }
        int dangerLevel = 0;
        Cursor cursor = queryCommon(appInfoUri, new String[]{"danger_level"},
                "app_id =? ", new String[]{packageName});
        if (cursor == null) {
            Logger2.logError(TAG, "error: cursor is null");
            return dangerLevel;
        }
        try {
            if (cursor.moveToNext()) {
                dangerLevel = cursor.getInt(cursor.getColumnIndex("danger_level"));
            }
        } catch (SQLiteException e) {
            Logger2.logError(TAG, "getDangerLevelByPkg happen exception");
        } finally {
            cursor.close();
        }
        return dangerLevel;
    }

    /**
     * Falls back to 302 for an empty name, a missing or closed cursor, no matching row, or a read
     * error, so callers cannot tell those cases from a stored 302.
     */
    public final int getCategoryByPkg(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logger2.logError(TAG, "getRiskLevelByPkg packagename is empty");
            return 302;
        }
        Cursor cursor = queryCommon(appInfoUri, new String[]{"category"},
                "app_id =? ", new String[]{packageName});
        if (cursor == null || cursor.isClosed()) {
            Logger2.logError(TAG, "error: cursor is null");
            return 302;
        }
        int category = 302;
        try {
            if (cursor.moveToNext()) {
                category = cursor.getInt(cursor.getColumnIndex("category"));
            }
        } catch (SQLiteException e) {
            Logger2.logError(TAG, "getAllMaliciousMap: has exception");
        } finally {
            cursor.close();
        }
        return category;
    }

    /**
     * Does nothing for a null bean or a null context. It also does nothing if any row already
     * exists for the bean's app_id, whatever its report_source.
     */
    public final void insertMaliInfo(MaliAppInfo bean) {
        Optional<ContentValues> valuesMaliInfo = getContentValues(bean);
        if (!valuesMaliInfo.isPresent()) {
            Logger2.logError(TAG, "insertMaliInfo contentValues is null");
            return;
        }
        // This lookup goes through getMaliciousInfoByPkg, which logs an error when the package is
        // absent, so a normal first insert still writes that log line.
        MaliAppInfo maliAppInfo = getMaliciousInfoByPkg(bean.appId).orElse(null);
        if (maliAppInfo != null) {
            Logger2.logError(TAG, LogUtil.newBuilder("insertmaliinfo exits pkg:")
                    .append(bean.appId).toString());
            return;
        }
        if (context != null) {
            try {
                context.getContentResolver().insert(appInfoUri, valuesMaliInfo.get());
            } catch (IllegalArgumentException | SQLException e) {
                Logger2.logError(TAG, "bulkInsertComm: occur ex");
            }
        }
    }

    /**
     * Maps each MaliAppInfo field to its column, the reverse of getMaliciousInfoItem; rogueStatus
     * is stored as behavior_status and restrict as restrict_status.
     */
    private static Optional<ContentValues> getContentValues(MaliAppInfo bean) {
        if (bean == null) {
            HwLog.error("MaliciousTools", "insertMaliInfo bean is null");
            return Optional.empty();
        }
        ContentValues values = new ContentValues();
        values.put("app_id", bean.appId);
        values.put("report_source", bean.reportSource);
        values.put("risk_level", bean.riskLevel);
        values.put("category", bean.category);
        values.put("restrict_status", bean.restrict);
        values.put("danger_level", bean.dangerLevel);
        values.put("network_status", bean.networkStatus);
        values.put("privacy_status", bean.privacyStatus);
        values.put("behavior_status", bean.rogueStatus);
        values.put("notification_status", bean.notificationStatus);
        values.put("path_id", bean.pathId);
        return Optional.of(values);
    }

    @NonNull
    public final Map<String, MaliAppInfo> getAllMaliciousMap() {
        // A null projection loads every column, which getMaliciousInfoItem needs.
        Cursor cursor = queryCommon(appInfoUri, null, null, null);
        Map<String, MaliAppInfo> maliciousInfoMap = new HashMap<>(16);
        if (cursor != null) {
            try {
                for (; cursor.moveToNext();) {
                    Optional<MaliAppInfo> maliBean = getMaliciousInfoItem(cursor);
                    if (maliBean.isPresent()) {
                        MaliAppInfo info = maliBean.get();
                        if (info != null) {
                            // Keys by appId, so when an app has several rows the last one read
                            // replaces the earlier ones.
                            maliciousInfoMap.put(info.appId, info);
                        }
                    }
                }
            } catch (SQLiteException e) {
                Logger2.logError(TAG, "getAllMaliciousMap: has exception");
            } finally {
                cursor.close();
            }
        } else {
            // A null cursor, no rows, or rows lost to an early read error all give the immutable
            // empty map; otherwise the result is a mutable HashMap.
            return Collections.emptyMap();
        }
        if (!maliciousInfoMap.isEmpty()) {
            return Optional.ofNullable(maliciousInfoMap).orElse(Collections.emptyMap());
        }
        return Collections.emptyMap();
    }

    @NonNull
    public final Optional<MaliInfoBean> getMaliInfoBean(String packageName, String reportSource) {
        // Both keys are required because the lookup matches one app and one report source.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(reportSource)) {
            Logger2.logWarning(TAG, "packageName or reportSource is null");
            return Optional.empty();
        }
        Cursor cursor = queryCommon(appInfoUri, null, "app_id=? and report_source=?",
                new String[]{packageName, reportSource});
        if (cursor == null) {
            return Optional.empty();
        }
        // getMaliInfoBeans leaves the cursor open, so it is closed right here; only the first
        // matching row is returned, with its risk level already normalized.
        ArrayList maliInfoBeanList = getMaliInfoBeans(cursor);
        cursor.close();
        if (maliInfoBeanList.isEmpty()) {
            return Optional.empty();
        } else {
            MaliInfoBean info = (MaliInfoBean) maliInfoBeanList.get(0);
            return Optional.ofNullable(info);
        }
    }

    /**
     * Unlike deleteMaliInfoByPkg, nothing checks for empty arguments; only rows matching both
     * app_id and report_source are removed.
     */
    public final void deleteMaliInfo(String packageName, String reportSource) {
        Uri uri = appInfoUri;
        String selection = "app_id=? and report_source=?";
        String[] selectionArgs = new String[]{packageName, reportSource};
        if (context != null) {
            try {
                context.getContentResolver().delete(uri, selection, selectionArgs);
            } catch (IllegalArgumentException | SQLException e) {
                Logger2.logError(TAG, "bulkInsertComm: occur ex");
            }
        }
    }

    /**
     * Removes every row of the package across all report sources. The logged count stays 0 when
     * the context is null or the delete throws.
     */
    public final void deleteMaliInfoByPkg(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logger2.logError(TAG, "deletemaliinfobypkg pkgname is null");
            return;
        }
        Uri uri = appInfoUri;
        String selection = "app_id=?";
        String[] selectionArgs = new String[]{packageName};
        int deleteComm = 0;
        if (context != null) {
            try {
                deleteComm = context.getContentResolver().delete(uri, selection, selectionArgs);
            } catch (IllegalArgumentException | SQLException e) {
                Logger2.logError(TAG, "bulkInsertComm: occur ex");
            }
        }
        Logger2.logInfo(TAG, "deleteMaliInfoByPkg pkgName:" + packageName
                + ",deleteComm:" + deleteComm);
    }

    /**
     * Returns null on a null context or a caught query error. Otherwise the caller owns the cursor
     * and must close it. No sort order is given, so "first row" in the callers is whatever order
     * the provider returns.
     */
    public final Cursor queryCommon(Uri uri, String[] projection, String selection, String[] selectionArgs) {
        if (context == null) {
            return null;
        }
        try {
            return context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        } catch (SQLiteException | IllegalArgumentException e) {
            Logger2.logError(TAG, "updateCommon: occur exception");
        }
        return null;
    }

    @NonNull
    public final Optional<MaliAppInfo> getMaliciousInfoByPkg(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            Logger2.logError(TAG, "packageName is null");
            return Optional.empty();
        }
        // getMaliciousInfoList closes this cursor and turns a null cursor into an empty list, so
        // no cleanup is needed here.
        Cursor cursor = queryCommon(appInfoUri, null, "app_id=?", new String[]{pkgName});
        ArrayList maliciousInfoList = getMaliciousInfoList(cursor);
        if (maliciousInfoList.isEmpty()) {
            Logger2.logError(TAG, "list is empty");
            return Optional.empty();
        }
        return Optional.ofNullable((MaliAppInfo) maliciousInfoList.get(0));
    }

    @NonNull
    public final ArrayList queryMaliInfoByFlags(int category, String packageName) {
        // Category works as a bit set: bit 1 adds restrict_status = 0, bit 16 adds report_source =
        // REPORTSOURCE, and -1 is excluded so it matches on app_id alone. For example, 17 yields
        // "app_id=? and restrict_status=? and report_source=?" with args [packageName, "0",
        // "ai_detect"]. Category 0 or an empty name returns an empty list without querying.
        if (!TextUtils.isEmpty(packageName) && category != 0) {
            StringBuilder builder = new StringBuilder(100);
            builder.append("app_id").append("=?");
            ArrayList argList = new ArrayList(4);
            argList.add(packageName);
            if (category != -1 && (category & 1) != 0) {
                builder.append(" and ").append("restrict_status").append("=?");
                argList.add(String.valueOf(0));
            }
            if (category != -1 && (category & 16) != 0) {
                builder.append(" and ").append("report_source").append("=?");
                argList.add(REPORTSOURCE);
            }
            Cursor cursor = queryCommon(appInfoUri, null, builder.toString(),
                    (String[]) argList.toArray(new String[argList.size()]));
            if (cursor == null) {
                return new ArrayList(0);
            }
            // getMaliInfoBeans leaves the cursor open, so it is closed on the next line.
            ArrayList list = getMaliInfoBeans(cursor);
            cursor.close();
            return list;
        } else {
            Logger2.logWarning(TAG, "packageName or flags is null");
            return new ArrayList(0);
        }
    }

    public final void setRestrictStatus(int restrict, final String packageName) {
        Logger2.logInfo(TAG, "setRestrictStatus packageName: " + packageName + ", restrictStatus:" + restrict);
        // Any value other than 0 or 1 is logged and ignored. The updater runs only when the
        // package already has a row.
        if (restrict == 0 || restrict == 1) {
            Optional<MaliAppInfo> maliBean = getMaliciousInfoByPkg(packageName);
            maliBean.ifPresent(new RestrictStatusUpdater(this, restrict, packageName));
        }
    }

    /**
     * Returns "" for a null context, an empty name, an unknown package, or when loading the label
     * runs out of memory. MATCH_UNINSTALLED_PACKAGES lets packages that were uninstalled but kept
     * their data resolve as well.
     */
    private static String getAppName(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            Logger2.logError(TAG, "getAppName: params is null");
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageItemInfo applicationInfo =
                    PackageHelper.getPackageInfo(PackageManager.MATCH_UNINSTALLED_PACKAGES, packageManager, packageName).applicationInfo;
            try {
                return applicationInfo.loadLabel(packageManager).toString();
            } catch (OutOfMemoryError e) {
                Logger2.logError(TAG, "get app name error.");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(TAG, "error, package is not found!");
        }
        return "";
    }

    public final void recordRestrictChange(Uri uri, ContentValues value, String selection,
            String[] selectionArgs) {
        // This is a reference comparison, so only this instance's appInfoUri object itself
        // matches; an equal URI parsed elsewhere skips the method.
        if (uri == appInfoUri) {
            Integer restrict = value.getAsInteger("restrict_status");
            // Updates that don't touch restrict_status, such as some updateMaliInfo calls, have
            // nothing to compare and return here.
            if (restrict == null) {
                Logger2.logInfo(TAG, "recordRestrictChange: restrict status is nul, don`t record");
                return;
            }
            try {
                // This query runs before updateCommon writes, so restrict_status still holds the
                // old value. Only the first matching row is examined.
                Cursor cursor = queryCommon(appInfoUri,
                        new String[]{"category", "app_id", "restrict_status"},
                        selection, selectionArgs);
                try {
                    if (cursor != null && cursor.getCount() > 0) {
                        String pkgName = null;
                        cursor.moveToFirst();
                        int category = cursor.getInt(cursor.getColumnIndex("category"));
                        pkgName = cursor.getString(cursor.getColumnIndex("app_id"));
                        int oldStatus = cursor.getInt(cursor.getColumnIndex("restrict_status"));
                        if (category == 323) {
                            // Integer restrict is unboxed against the int oldStatus, comparing
                            // values. The early return still runs the finally block, so the cursor
                            // is closed.
                            if (restrict == oldStatus) {
                                Logger2.logInfo(TAG, "recordRestrictChange: restrict status not change, "
                                        + "don`t record");
                                return;
                            }
                            getAppName(context, pkgName);
                        }
                    } else {
                        Logger2.logInfo(TAG, "recordRestrictChange:  query failed");
                    }
                } finally {
                    if (cursor != null) {
                        // 确保释放资源
                        cursor.close();
                    }
                }
            } catch (SQLiteException e) {
                Logger2.logError(TAG, "recordRestrictChange occur SQLiteException ; " + e.getMessage());
            } catch (IllegalStateException e) {
                Logger2.logError(TAG, "recordRestrictChange occur IllegalStateException : " + e.getMessage());
            } catch (SecurityException e) {
                Logger2.logError(TAG, "recordRestrictChange occur SecurityException : " + e.getMessage());
            } catch (Exception e) {
                Logger2.logError(TAG, "recordRestrictChange occur Exception! " + e.getMessage());
            }
        }
    }

    /**
     * Returns the number of rows updated, or 0 when the context is null or the update throws.
     * recordRestrictChange must run first because it reads the pre-update row.
     */
    public final int updateCommon(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (context == null) {
            return 0;
        }
        try {
            recordRestrictChange(uri, values, selection, selectionArgs);
            return context.getContentResolver().update(uri, values, selection, selectionArgs);
        } catch (SQLiteException | IllegalArgumentException e) {
            Logger2.logError(TAG, "updateCommon: occur exception");
        }
        return 0;
    }

    public final void updateMaliInfo(String packageName, ContentValues contentValues) {
        if (TextUtils.isEmpty(packageName)) {
            Logger2.logError(TAG, "updateMaliInfo packageName is empty");
            return;
        }
        // contentValues must be non-null, since size() is called on it directly; an empty set is
        // rejected before any query.
        if (contentValues.size() <= 0) {
            Logger2.logError(TAG, "updateMaliInfo values is null");
            return;
        }
        Uri uri = appInfoUri;
        String selection = "app_id=?";
        String[] selectionArgs = new String[]{packageName};
        // Updates every row of the package, across all report sources.
        int result = updateCommon(uri, contentValues, selection, selectionArgs);
        ProfileUtils.logKeyValue("updateMaliInfo:", result, TAG);
    }

    public final boolean setNetworkStatus(int status, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logger2.logInfo(TAG, "setNetworkStatus package name is empty");
            return false;
        }
        // Computed from the stored row with only this one path's status swapped in, so other paths
        // keep their stored values. If the package has no row, this gives 1 and the update below
        // matches nothing.
        int restrictStatus = computeRestrictStatus(status, packageName, "network_status");
        // 重新设置网络管控状态，并重新计算管控状态
        ContentValues contentValues = new ContentValues();
        contentValues.put("network_status", status);
        contentValues.put("restrict_status", restrictStatus);
        // Both columns go in one update, so recordRestrictChange sees the new restrict_status and
        // the two stay consistent.
        int updateTotal = updateCommon(appInfoUri, contentValues, "app_id=?", new String[]{packageName});
        ProfileUtils.logKeyValue("setNetworkStatus updateCommon:", updateTotal, TAG);
        // True means the recomputed restrict_status is 0, as in every per-path setter here.
        return restrictStatus == 0;
    }

    public final boolean setPrivacyStatus(int status, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logger2.logInfo(TAG, "setPrivacyStatus package name is empty");
            return false;
        }
        // Same flow as setNetworkStatus, applied to privacy_status; the row count is not logged.
        int restrictStatus = computeRestrictStatus(status, packageName, "privacy_status");
        // 重新设置隐私管控状态，并重新计算管控状态
        ContentValues contentValues = new ContentValues();
        contentValues.put("privacy_status", status);
        contentValues.put("restrict_status", restrictStatus);
        updateCommon(appInfoUri, contentValues, "app_id=?", new String[]{packageName});
        return restrictStatus == 0;
    }

    public final boolean setRogueStatus(int status, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logger2.logInfo(TAG, "setRogueStatus package name is empty");
            return false;
        }
        // Same flow, for behavior_status, which maps to rogueStatus in MaliAppInfo.
        int restrictStatus = computeRestrictStatus(status, packageName, "behavior_status");
        // 调用时需要重新设置 恶意行为状态，并触发重新计算管控状态
        ContentValues contentValues = new ContentValues();
        contentValues.put("behavior_status", status);
        contentValues.put("restrict_status", restrictStatus);
        updateCommon(appInfoUri, contentValues, "app_id=?", new String[]{packageName});
        return restrictStatus == 0;
    }

    public final boolean setNotificationStatus(int status, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logger2.logInfo(TAG, "setNetworkStatus package name is empty");
            return false;
        }
        // Same flow, for notification_status.
        int restrictStatus = computeRestrictStatus(status, packageName, "notification_status");
        // 重新设置服务通知管控状态，并重新计算管控状态
        ContentValues contentValues = new ContentValues();
        contentValues.put("notification_status", status);
        contentValues.put("restrict_status", restrictStatus);
        int updateTotal = updateCommon(appInfoUri, contentValues, "app_id=?", new String[]{packageName});
        ProfileUtils.logKeyValue("setNetworkStatus updateCommon:", updateTotal, TAG);
        return restrictStatus == 0;
    }

    /**
     * Returns 1 when the package has no row. Otherwise it reloads the row, overrides the named
     * column with status, and derives the value from the path ids.
     */
    public final int computeRestrictStatus(int status, String packageName, String administration) {
        Optional<MaliAppInfo> data = getMaliciousInfoByPkg(packageName);
        if (!data.isPresent()) {
            Logger2.logError(TAG, "getRestrictStatus: Present is null");
            return 1;
        }
        MaliAppInfo maliciousInfo = data.get();
        MaliAppInfo newInfo = setNewMaliciousInfo(maliciousInfo, status, administration);
        return computeRestrictStatus(newInfo);
    }

    private static MaliAppInfo setNewMaliciousInfo(MaliAppInfo maliciousInfo,
                     int status, String administration) {
        // Mutates the freshly loaded object in place and returns it. An unknown column name
        // changes nothing, so the stored statuses decide the result.
        switch (administration) {
            case "network_status":
                maliciousInfo.networkStatus = status;
                break;
            case "behavior_status":
                maliciousInfo.rogueStatus = status;
                break;
            case "privacy_status":
                maliciousInfo.privacyStatus = status;
                break;
            case "notification_status":
                maliciousInfo.notificationStatus = status;
                break;
            default:
                break;
        }
        return maliciousInfo;
    }

    // 所有相关管控路径的状态均为1时返回0，否则返回1
    private static int computeRestrictStatus(MaliAppInfo maliciousInfo) {
        // Starts at 1 and bitwise-ANDs in the status tied to each recognized path id; unknown ids
        // leave it unchanged. Example: path ids {"2300001", "2300002"} with privacy 1 and network
        // 0 give 1 & 1 & 0 = 0, so 1 is returned. An empty set, or no recognized ids, keeps 1 and
        // returns 0.
        int result = 1;
        Set<String> pathIdSet = ProcessPathIdUtils.convertToPathIdSet(maliciousInfo.pathId);
        for (String pathId : pathIdSet) {
            switch (pathId) {
                case "2300001":
                    // The AND looks only at the lowest bit, so a status of 2 counts like 0 and 3
                    // counts like 1.
                    result &= maliciousInfo.privacyStatus;
                    break;
                case "2300002":
                    result &= maliciousInfo.networkStatus;
                    break;
                case "2300003":
                    result &= maliciousInfo.rogueStatus;
                    break;
                case "2300004":
                    result &= maliciousInfo.notificationStatus;
                    break;
                default:
                    break;
            }
        }
        // Inverts the result: 1, when every related status is set, becomes restrict_status 0, and
        // anything else becomes 1.
        return result == 1 ? 0 : 1;
    }
}
