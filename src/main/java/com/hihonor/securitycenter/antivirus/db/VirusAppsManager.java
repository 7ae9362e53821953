/*
 * Keeps the risky-app rows through the provider's VIRUS_TABLE_URI and mirrors them into
 * MaliciousAppManager as MaliInfoBean records. These records carry the source "anti_virus" and
 * restrict status 1, with risk level 3 while a row exists and 0 when it is dropped. Every read
 * goes through query and fromCursor. replaceRow deletes and then inserts by package name, so it
 * leaves one row per package. Single installs use insertVirusApp and deleteVirusApp. A global scan
 * goes through writeVirusData, which removes vanished packages, rewrites the found ones, seeds
 * MaliInfoModel and then reports every row again. With no app context, reads return empty and
 * writes return early.
 */
package com.hihonor.securitycenter.antivirus.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import app.context2.SystemUtils;
import app.risk.MaliAppInfo;
import app.risk.MaliInfoModel;
import app.risk.MaliciousAppManager;

import com.hihonor.permission.MaliInfoBean;
import com.hihonor.securitycenter.antivirus.ConfigDataProcessor;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.db.tbl.VirusTable;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.antivirus.utils.ProcessPathIdUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import security.permission.MaliciousTools;

/**
 * The risky apps found by virus scans, kept one row per package in the virus table of
 * AntiVirusDBProvider, and handed on to the malicious-app store as "anti_virus" records (risk
 * level 0 removes a record there).
 */
public final class VirusAppsManager {
    private static final String TAG = "VirusAppsManager";
    private static final String REPORT_SOURCE = "anti_virus";
    /**
     * Stored rows are always reported at this level, and deleteVirusApp sends 0 instead to drop
     * the record.
     */
    private static final int RISK_LEVEL_HIGH = 3;
    private static final int TYPE_FRAUD = 314;
    /**
     * Plugin names share one column joined by this separator and are split on it when read, so a
     * name that contains a comma comes back as two entries.
     */
    private static final String PLUG_SEPARATOR = ",";

    private VirusAppsManager() {
    }

    public static VirusAppsManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Virus means one of the risk types a scan reports: virus, malicious, risky, fraud or ad.
     */
    public static boolean isVirusApp(ScanResultEntity entity) {
        // A null entity counts as not risky.
        if (entity == null) {
            return false;
        }
        int type = entity.type;
        return type == 303 || type == 305 || type == 313 || type == 314 || type == 323;
    }

    private static ContentResolver resolver() {
        Context context = SystemUtils.getAppContext();
        return context == null ? null : context.getContentResolver();
    }

    private static List<ScanResultEntity> query(String selection, String[] selectionArgs) {
        // The returned list is never null. It stays empty when there is no resolver, the cursor is
        // null or the query fails.
        List<ScanResultEntity> entities = new ArrayList<>(16);
        ContentResolver resolver = resolver();
        if (resolver == null) {
            return entities;
        }
        // try-with-resources closes the cursor on every path and skips the close when it is null,
        // and a null cursor also ends the loop at once.
        try (Cursor cursor = resolver.query(AntiVirusDBProvider.VIRUS_TABLE_URI, null, selection, selectionArgs,
                null)) {
            while (cursor != null && cursor.moveToNext()) {
                entities.add(fromCursor(cursor));
            }
        } catch (SQLException | IllegalArgumentException e) {
            HwLog.error(TAG, "query virus table failed: " + e.getMessage());
        }
        return entities;
    }

    private static ScanResultEntity fromCursor(Cursor cursor) {
        ScanResultEntity entity = new ScanResultEntity();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, and
        // query catches that and stops reading.
        entity.packageName = cursor.getString(cursor.getColumnIndexOrThrow(VirusTable.Columns.PACKAGE_NAME));
        entity.appName = cursor.getString(cursor.getColumnIndexOrThrow(VirusTable.Columns.APP_NAME));
        entity.type = cursor.getInt(cursor.getColumnIndexOrThrow(VirusTable.Columns.TYPE));
        entity.apkFilePath = cursor.getString(cursor.getColumnIndexOrThrow(VirusTable.Columns.APK_FILE_PATH));
        entity.virusName = cursor.getString(cursor.getColumnIndexOrThrow(VirusTable.Columns.VIRUS_NAME));
        entity.virusInfo = cursor.getString(cursor.getColumnIndexOrThrow(VirusTable.Columns.VIRUS_INFO));
        String plugNames = cursor.getString(cursor.getColumnIndexOrThrow(VirusTable.Columns.PLUG_NAMES));
        // "a,b" becomes [a, b]. A null or empty column gives an empty list rather than [""], and
        // the list is never null.
        entity.plugNameList = TextUtils.isEmpty(plugNames)
                ? new ArrayList<>(0) : new ArrayList<>(Arrays.asList(plugNames.split(PLUG_SEPARATOR)));
        entity.version = cursor.getString(cursor.getColumnIndexOrThrow(VirusTable.Columns.VERSION));
        entity.scanType = cursor.getInt(cursor.getColumnIndexOrThrow(VirusTable.Columns.SCAN_TYPE));
        entity.uid = cursor.getInt(cursor.getColumnIndexOrThrow(VirusTable.Columns.UID));
        entity.versionCode = cursor.getInt(cursor.getColumnIndexOrThrow(VirusTable.Columns.VERSION_CODE));
        // The uninstalled flag is worked out on every read instead of being stored, since toValues
        // does not write it.
        entity.isUninstalledApk = AntiVirusTools.isUninstalledApk(entity.packageName);
        return entity;
    }

    /**
     * description and isUninstalledApk are not written, so a stored entity reads back with a null
     * description.
     */
    private static ContentValues toValues(ScanResultEntity entity) {
        ContentValues values = new ContentValues();
        values.put(VirusTable.Columns.PACKAGE_NAME, entity.packageName);
        values.put(VirusTable.Columns.APP_NAME, entity.appName);
        values.put(VirusTable.Columns.TYPE, entity.type);
        values.put(VirusTable.Columns.APK_FILE_PATH, entity.apkFilePath);
        values.put(VirusTable.Columns.VIRUS_NAME, entity.virusName);
        values.put(VirusTable.Columns.VIRUS_INFO, entity.virusInfo);
        values.put(VirusTable.Columns.PLUG_NAMES,
                entity.plugNameList == null ? "" : TextUtils.join(PLUG_SEPARATOR, entity.plugNameList));
        values.put(VirusTable.Columns.VERSION, entity.version);
        values.put(VirusTable.Columns.SCAN_TYPE, entity.scanType);
        values.put(VirusTable.Columns.UID, entity.uid);
        values.put(VirusTable.Columns.VERSION_CODE, entity.versionCode);
        return values;
    }

    private static MaliInfoBean toBean(String packageName, int riskLevel, int type) {
        // Every record gets restrict status 1, with the scan's type code as its category.
        return new MaliInfoBean(packageName, REPORT_SOURCE, riskLevel, type, 1);
    }

    public List<ScanResultEntity> getVirusList() {
        // A null selection reads every row.
        return query(null, null);
    }

    public int getRiskCount() {
        // Rows for packages that are no longer installed are counted too.
        return getVirusList().size();
    }

    /**
     * The stored scan result of an installed package; null when it has none or is not installed.
     */
    public ScanResultEntity queryScanResultForInstalledPkg(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        // Rows marked as uninstalled are skipped, and the first installed row is returned.
        for (ScanResultEntity entity : query(VirusTable.Columns.PACKAGE_NAME + "=?", new String[]{packageName})) {
            if (!entity.isUninstalledApk) {
                return entity;
            }
        }
        return null;
    }

    /**
     * The stored risk type of the package; 0 when it has no row.
     */
    public int queryVirusLevel(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            // An empty name gives -1, while a package with no row gives 0.
            return -1;
        }
        List<ScanResultEntity> entities = query(VirusTable.Columns.PACKAGE_NAME + "=?", new String[]{packageName});
        // When several rows match, the first one's type is used.
        return entities.isEmpty() ? 0 : entities.get(0).type;
    }

    private static void replaceRow(ContentResolver resolver, ScanResultEntity entity) {
        // Deleting first leaves one row per package. The two steps are separate provider calls, so
        // an insert that throws leaves the package with no row.
        resolver.delete(AntiVirusDBProvider.VIRUS_TABLE_URI, VirusTable.Columns.PACKAGE_NAME + "=?",
                new String[]{entity.packageName});
        resolver.insert(AntiVirusDBProvider.VIRUS_TABLE_URI, toValues(entity));
    }

    /**
     * Stores the result of a newly installed app and reports it to the malicious-app store.
     */
    public void insertVirusApp(Context context, ScanResultEntity entity) {
        ContentResolver resolver = resolver();
        if (resolver == null || entity == null || TextUtils.isEmpty(entity.packageName)) {
            HwLog.error(TAG, "insertVirusApp: invalid entity");
            return;
        }
        try {
            // A failed write returns before the report, so the store is only told about a row that
            // was written.
            replaceRow(resolver, entity);
        } catch (SQLException | IllegalArgumentException e) {
            HwLog.error(TAG, "insertVirusApp failed: " + e.getMessage());
            return;
        }
        ArrayList<MaliInfoBean> beans = new ArrayList<>(1);
        // The record goes out at the high level whatever the entity's type is, and that type
        // travels as its category.
        beans.add(toBean(entity.packageName, RISK_LEVEL_HIGH, entity.type));
        MaliciousAppManager.getInstance().reportInfoBeans(beans);
    }

    /**
     * Drops the package's row, and its record in the malicious-app store, unless the package was
     * only replaced by an update.
     */
    public void deleteVirusApp(String packageName, boolean isReplace, boolean isGlobalScan) {
        ContentResolver resolver = resolver();
        // An update that replaces the package keeps both its row and its record.
        if (resolver == null || TextUtils.isEmpty(packageName) || isReplace) {
            return;
        }
        // The type must be read before the delete, because the row is gone afterwards and the
        // report needs the old category.
        int type = queryVirusLevel(packageName);
        try {
            resolver.delete(AntiVirusDBProvider.VIRUS_TABLE_URI, VirusTable.Columns.PACKAGE_NAME + "=?",
                    new String[]{packageName});
        } catch (SQLException | IllegalArgumentException e) {
            HwLog.error(TAG, "deleteVirusApp failed: " + e.getMessage());
            return;
        }
        HwLog.info(TAG, "deleteVirusApp " + packageName + ", global scan: " + isGlobalScan);
        // A package with no row reads as 0, so removing it sends nothing to the store.
        if (type > 0) {
            ArrayList<MaliInfoBean> beans = new ArrayList<>(1);
            beans.add(toBean(packageName, 0, type));
            MaliciousAppManager.getInstance().reportInfoBeans(beans);
        }
    }

    /**
     * Replaces the table with a global scan's results (grouped by risk type): packages no longer
     * found are removed, the found ones stored, and the store brought in line.
     */
    public void writeVirusData(Map<Integer, List<ScanResultEntity>> entitiesByType) {
        ContentResolver resolver = resolver();
        if (resolver == null || entitiesByType == null) {
            return;
        }
        // The first pass gathers the names of found packages from every group, skipping null
        // entries and entries without a name.
        Set<String> found = new HashSet<>(16);
        for (List<ScanResultEntity> entities : entitiesByType.values()) {
            for (ScanResultEntity entity : entities) {
                if (entity != null && !TextUtils.isEmpty(entity.packageName)) {
                    found.add(entity.packageName);
                }
            }
        }
        // Suppose {a, b} are stored and {b, c} are found: a is deleted and reported at level 0,
        // while b and c are rewritten below.
        for (ScanResultEntity stored : getVirusList()) {
            if (!found.contains(stored.packageName)) {
                deleteVirusApp(stored.packageName, false, true);
            }
        }
        // A single try wraps the whole loop, so the first failure stops writing the remaining
        // entities, yet the report below still runs.
        try {
            for (List<ScanResultEntity> entities : entitiesByType.values()) {
                for (ScanResultEntity entity : entities) {
                    if (entity != null && !TextUtils.isEmpty(entity.packageName)) {
                        replaceRow(resolver, entity);
                        storeFound(entity);
                    }
                }
            }
        } catch (SQLException | IllegalArgumentException e) {
            HwLog.error(TAG, "writeVirusData failed: " + e.getMessage());
        }
        // This reports every stored installed row, including those the store already held.
        updateToMaliciousAppManager(SystemUtils.getAppContext());
    }

    /**
     * A found app the malicious-app store lacks gets its record there, with the path ids of its type,
     * unrestricted: the free-scan notice shows it to the user and applies the control.
     */
    private static void storeFound(ScanResultEntity entity) {
        MaliInfoModel model = MaliInfoModel.getInstance();
        // A package the model already knows is left as it is, so an existing record is never
        // overwritten here.
        if (model.findAppInfo(entity.packageName).isPresent()) {
            return;
        }
        // The path id and level pair is optional, and so is the record built from it. If either is
        // empty, nothing is inserted; otherwise the level goes through getDangerLevel first.
        ConfigDataProcessor.getInstance().getPathIdAndLevel(entity.packageName, entity.type)
                .flatMap(pair -> MaliciousTools.createMaliciousInfoFromEntity(entity, pair.first,
                        ProcessPathIdUtils.getDangerLevel(pair.second), 1))
                .ifPresent(info -> model.dbHelper.insertMaliInfo(info));
    }

    /**
     * Reports every stored row to the malicious-app store again.
     */
    public void updateToMaliciousAppManager(Context context) {
        ArrayList<MaliInfoBean> beans = new ArrayList<>(16);
        for (ScanResultEntity entity : getVirusList()) {
            // Rows for uninstalled packages are not reported, and when no row is left no call is
            // made at all.
            if (!entity.isUninstalledApk) {
                beans.add(toBean(entity.packageName, RISK_LEVEL_HIGH, entity.type));
            }
        }
        if (!beans.isEmpty()) {
            MaliciousAppManager.getInstance().reportInfoBeans(beans);
        }
    }

    /**
     * Logs a fraud app that a global scan no longer finds, before its records are dropped.
     */
    public void recordGlobalScanFraudAppUnRestrict(MaliAppInfo info) {
        // The category is compared with this class's own fraud code. Only a log line is written,
        // and no record changes here.
        if (info != null && info.category == TYPE_FRAUD) {
            HwLog.info(TAG, "global scan released fraud app " + info.appId + ", restrict " + info.restrict);
        }
    }

    /**
     * The holder is initialised on the first getInstance call, and the JVM's class initialisation
     * makes every caller get the same single instance.
     */
    private static final class Holder {
        private static final VirusAppsManager INSTANCE = new VirusAppsManager();
    }
}
