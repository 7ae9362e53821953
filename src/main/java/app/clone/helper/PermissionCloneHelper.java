/*
 * Holds the state a permission clone uses to decide which packages are carried over and to compute
 * their permission bit codes for backup and restore. One instance per process is built lazily
 * through instanceHolder and reached through Companion.getInstance. Filtering reads
 * blacklistPackages, whitelistPackages and launcherIconMap, so loadLauncherIcons has to run first
 * or every package that is not whitelisted counts as filtered. Package renames come from
 * pkgNameMap and oldPkgNameMap. refreshInstalledPermissions caches per-user items for
 * getPermissionItem, while buildPermissionValues and the two code methods turn current settings
 * into ContentValues or BigInteger pairs.
 */
package app.clone.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;
import android.text.TextUtils;
import android.util.ArraySet;

import app.addview.AddViewAppManager;
import appinfo.AppInfoHelper;
import asset.AssetUtils;
import app.context2.SystemUtils;
import app.log2.Logger2;
import app.permission.model.PermissionGroups;
import app.permission6.AppPermissions2;
import app.risk.MaliciousAppManager;
import app.backup.store.HwPermissionHelper;
import app.user2.UserHandleUtils;
import app.permission.util.PermissionUtils;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.securitycenter.permission.ui.model.DbPermissionItem;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class PermissionCloneHelper {

    /**
     * Both paths sit inside the "permission" asset folder that loadPermissionJson lists before it
     * reads anything.
     */
    public static final String backupWhitelistPath =
            "permission" + File.separator + "permissionBackupWhitelist.json";
    public static final String permissionListPath =
            "permission" + File.separator + "permissionPkgNameList.json";
    /**
     * SYNCHRONIZED mode runs InstanceFactory at most once, even when several threads call
     * getInstance at the same moment, and every later call gets that same object.
     */
    public static final Lazy<PermissionCloneHelper> instanceHolder =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.INSTANCE);

    /**
     * queryPermissionItems throws when this is still null, so it must be assigned before
     * refreshInstalledPermissions runs.
     */
    public HwPermissionHelper permissionHelper;
    public Context context;
    /**
     * Checked first by isFilteredPackage, so a name here is filtered even if it is whitelisted or
     * has a launcher activity.
     */
    public final ArraySet<String> blacklistPackages;
    /**
     * Lets a package without a launcher activity pass isFilteredPackage.
     */
    public final ArraySet<String> whitelistPackages;
    /**
     * Maps a package name to a replacement name, which resolvePackageName uses only when the
     * replacement is installed.
     */
    public final LinkedHashMap pkgNameMap;
    /**
     * Maps a current package name to the name it had in the backup; putPermissionEntries and
     * getOldPackageName read it.
     */
    public final LinkedHashMap oldPkgNameMap;
    /**
     * Keys are a user prefix plus the package name, such as "0com.x" or "100com.x";
     * refreshInstalledPermissions rebuilds it from scratch.
     */
    public final HashMap<String, DbPermissionItem> permissionItemMap;
    /**
     * Maps a package name to one launcher ResolveInfo; if a package has several launcher
     * activities, the last one the query returns wins.
     */
    public LinkedHashMap launcherIconMap;
    /** Set on restore when the backup comes from an overseas phone. */
    public boolean cloneFromOversea;

    public final void setCloneVersionAdaptive(boolean fromOversea) {
        this.cloneFromOversea = fromOversea;
    }

    public final Context getContext() {
        return this.context;
    }

    public static final class Companion {
        /**
         * The first call builds the instance; every later call returns the cached one.
         */
        public static PermissionCloneHelper getInstance() {
            PermissionCloneHelper value = PermissionCloneHelper.instanceHolder.getValue();
            return value;
        }
    }

    /**
     * Returns true to filter. A package stays in when it has a launcher activity for the current
     * user or is whitelisted. If launcherIconMap is empty, because it was never loaded or the
     * query failed, every package outside the whitelist is filtered.
     */
    public final boolean isFilteredPackage(String packageName) {
        if (this.blacklistPackages.contains(packageName)) {
            return true;
        }
        if (!this.launcherIconMap.containsKey(packageName) && !this.whitelistPackages.contains(packageName)) {
            Logger2.logInfo("PermissionCloneHelper", packageName + " don't have launcher icon and don't in whitelist. So filter cloned!");
            return true;
        }
        return false;
    }

    /**
     * A uid of -1 passes without any package check. Uids below 10000, the system range below
     * Android's first application uid, are filtered. All other uids fall through to
     * isFilteredPackage. For example, uid 1000 returns true, and uid 10123 with a launcher entry
     * returns false.
     */
    public final boolean isFilteredUidPackage(int uid, String packageName) {
        boolean zIsFilteredPackage = false;
        if (-1 == uid) {
            return false;
        }
        if (uid < 10000) {
            Logger2.logInfo("PermissionCloneHelper", "Filter uid < 10000 packageName " + packageName);
            zIsFilteredPackage = true;
        }
        if (zIsFilteredPackage) {
            return true;
        }
        return isFilteredPackage(packageName);
    }

    public final DbPermissionItem getPermissionItem(String key) {
        return this.permissionItemMap.get(key);
    }

    public final void refreshInstalledPermissions() {
        // The map is cleared before querying, so an empty or failed query leaves it empty rather
        // than stale.
        this.permissionItemMap.clear();
        ArrayList<DbPermissionItem> arrayListQueryPermissionItems = queryPermissionItems(false);
        Collection collectionQueryPermissionItems = queryPermissionItems(true);
        // Current-user items are required: if there are none, the method returns with an empty map
        // even when clone-user items exist.
        if (arrayListQueryPermissionItems == null || arrayListQueryPermissionItems.isEmpty()) {
            Logger2.logInfo("PermissionCloneHelper", "getInstalledMonitorPermData perm data is empty!");
            return;
        }
        if (collectionQueryPermissionItems == null || collectionQueryPermissionItems.isEmpty()) {
            collectionQueryPermissionItems = null;
        }
        if (collectionQueryPermissionItems != null) {
            // Clone-user items come after current-user ones, so if two items produce the same key,
            // the clone-user item overwrites.
            arrayListQueryPermissionItems.addAll(collectionQueryPermissionItems);
        }
        Iterator it = arrayListQueryPermissionItems.iterator();
        while (it.hasNext()) {
            DbPermissionItem dbPermissionItem = (DbPermissionItem) it.next();
            // Items that are null or have an empty package name are skipped, so they cannot be
            // looked up by getPermissionItem.
            if (dbPermissionItem != null && !TextUtils.isEmpty(dbPermissionItem.getPackageName())) {
                // Clone-user items are keyed with a "100" prefix, all others with "0".
                if (UserHandleUtils.isCloneUser(dbPermissionItem.getUid())) {
                    this.permissionItemMap.put("100" + dbPermissionItem.getPackageName(), dbPermissionItem);
                } else {
                    HashMap map = this.permissionItemMap;
                    String packageName = dbPermissionItem.getPackageName();
                    map.put("0" + packageName, dbPermissionItem);
                }
            }
        }
    }

    public final void loadLauncherIcons() {
        this.launcherIconMap.clear();
        try {
            // Matches every MAIN/LAUNCHER activity, meaning the apps that show an icon on the home
            // screen.
            Intent intent = new Intent("android.intent.action.MAIN", (Uri) null);
            intent.addCategory("android.intent.category.LAUNCHER");
            // The user id comes from this process's own uid, not from the context.
            int userId = UserHandleEx.getUserId(Process.myUid());
            // Both direct-boot flags are set so components are matched whether or not they are
            // direct-boot aware.
            List<ResolveInfo> listQueryIntentActivitiesAsUser = PackageManagerEx.queryIntentActivitiesAsUser(this.context.getPackageManager(), intent, PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE, userId);
            if (listQueryIntentActivitiesAsUser == null) {
                return;
            }
            for (ResolveInfo resolveInfo : listQueryIntentActivitiesAsUser) {
                if (resolveInfo != null) {
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    if (activityInfo != null) {
                        this.launcherIconMap.put(activityInfo.packageName, resolveInfo);
                    }
                }
            }
        } catch (Exception e) {
            // Entries put before the exception stay in the map.
            Logger2.logError("PermissionCloneHelper", "getLauncherIconList error!");
        }
        Logger2.logInfo("PermissionCloneHelper", "getLauncherIconList success!");
    }

    /**
     * Excluded packages keep their own name. Otherwise the pkgNameMap replacement is returned only
     * if it is non-empty and the filtered lookup finds it installed. For example, a mapping
     * "a"→"b" returns "b" when b is installed and "a" when it is not, or when the lookup throws.
     */
    public final String resolvePackageName(String packageName) {
        if (AppInfoHelper.getInstance().isExcluded(packageName)) {
            return packageName;
        }
        String mappedName = (String) this.pkgNameMap.get(packageName);
        if (!TextUtils.isEmpty(mappedName)) {
            PackageInfo packageInfo;
            try {
                packageInfo = PermissionUtils.getPackageInfoAsUserFiltered(this.context, this.context.getPackageManager(), mappedName, 0, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.logError("PermissionCloneHelper", "getPackageInfo NameNotFoundException for " + mappedName);
                packageInfo = null;
            }
            if (packageInfo != null) {
                return mappedName;
            }
        }
        return packageName;
    }

    /**
     * Returns true when restoring this package should be skipped. pkgInfo is not read. A null name
     * returns false, the malicious-app check runs before isCtsApp, and either one matching returns
     * true.
     */
    public final boolean shouldSkipRestore(PackageInfo pkgInfo, String packageName) {
        if (packageName == null) {
            return false;
        }
        if (MaliciousAppManager.getInstance().isMalicious(packageName)) {
            Logger2.logInfo("PermissionCloneHelper", "restore malicious app " + packageName);
            return true;
        }
        if (PermissionUtils.isCtsApp(packageName)) {
            Logger2.logWarning("PermissionCloneHelper", "restore cts app " + packageName);
            return true;
        }
        return false;
    }

    /**
     * Copies each package's boolean into contentValues, keyed by its old package name when
     * oldPkgNameMap has one. With isCloneApp set and the package installed for userId, the key gets a "100"
     * prefix. For example, new "b" mapped to old "a" in the clone user gives key "100a". If the
     * lookup throws, the key stays unprefixed.
     */
    public final void putPermissionEntries(HashMap map, ContentValues contentValues, boolean isCloneApp, int userId) {
        // Each entry needs a non-null package name, must pass isFilteredPackage and must pass
        // shouldMonitorPackageByName. Values are unboxed, so a null value throws.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String packageName = (String) entry.getKey();
            boolean value = ((Boolean) entry.getValue()).booleanValue();
            if (packageName != null && !isFilteredPackage(packageName) && PermissionUtils.shouldMonitorPackageByName(this.context, packageName)) {
                String key;
                if (!TextUtils.isEmpty((CharSequence) this.oldPkgNameMap.get(packageName))) {
                    key = (String) this.oldPkgNameMap.get(packageName);
                    Logger2.logInfo("PermissionCloneHelper", "getAddViewPermissions new package " + packageName + " old package " + key + " isCloneApp = " + isCloneApp);
                } else {
                    key = packageName;
                }
                try {
                    // The lookup only serves as an existence check for the clone user; a null
                    // result also leaves the key unprefixed.
                    if (isCloneApp && PackageManagerEx.getPackageInfoAsUser(this.context.getPackageManager(), packageName, 0, userId) != null) {
                        key = "100" + key;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Logger2.logError("PermissionCloneHelper", "getAddViewPermissions mapEntrySet isCloneApp NameNotFoundException!");
                }
                Logger2.logInfo("PermissionCloneHelper", "addView mapEntrySet oldPkgName " + key + " value " + value);
                // A later entry with the same final key overwrites an earlier one.
                contentValues.put(key, Boolean.valueOf(value));
            }
        }
    }

    /**
     * Fills the ContentValues in three passes: current-user ops with unprefixed keys, then
     * clone-user ops with prefixed keys for installed packages, then the current blacklist
     * setting. Because ContentValues.put replaces existing keys, a blacklist entry overrides an
     * ops entry with the same name. The context parameter only supplies the clone user id.
     */
    public final ContentValues buildPermissionValues(Context context) {
        ContentValues contentValues = new ContentValues();
        int identifier = UserHandleEx.getIdentifier(Process.myUserHandle());
        int cloneUserId = UserHandleUtils.getCloneUserId(context);
        HashMap mAddViewPermissions = AddViewAppManager.getPackageOpsMap(identifier);
        HashMap cloneUserAppPermissions = AddViewAppManager.getPackageOpsMap(cloneUserId);
        putPermissionEntries(mAddViewPermissions, contentValues, false, identifier);
        putPermissionEntries(cloneUserAppPermissions, contentValues, true, cloneUserId);
        HashMap<String, Boolean> mCurrentBlackListSetting = AddViewAppManager.getInstance(this.context).getCurrentAddViewBlackListSetting();
        for (Map.Entry<String, Boolean> entry : mCurrentBlackListSetting.entrySet()) {
            String key = entry.getKey();
            Boolean value = entry.getValue();
            // Null settings are skipped, so any value already stored under that key survives.
            if (!(value == null)) {
                contentValues.put(key, Boolean.valueOf(value.booleanValue()));
            }
        }
        return contentValues;
    }

    /**
     * isCloneUser selects the clone user, otherwise the current user. Throws if permissionHelper was never
     * assigned.
     */
    public final ArrayList<DbPermissionItem> queryPermissionItems(boolean isCloneUser) {
        int cloneUserId;
        if (isCloneUser) {
            HwPermissionHelper hwPermissionHelper = this.permissionHelper;
            if (hwPermissionHelper == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPermissionHelper");
            }
            // The clone user id comes from HwPermissionHelper here, whereas getUserIdFor uses
            // UserHandleUtils.
            cloneUserId = HwPermissionHelper.getCloneUserId(this.context);
        } else {
            // The user of this process's own uid.
            cloneUserId = UserHandleEx.getUserId(Process.myUid());
        }
        HwPermissionHelper hwPermissionHelper = this.permissionHelper;
        if (hwPermissionHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPermissionHelper");
        }
        return HwPermissionHelper.getAllAppPermissionItems(cloneUserId);
    }

    /**
     * Returns the backup-side name when oldPkgNameMap has a non-empty one, otherwise the input. A
     * null input with no mapping becomes "", so callers never receive null. For example, "b"
     * mapped to "a" returns "a".
     */
    public final String getOldPackageName(String newPackageName) {
        if (!TextUtils.isEmpty((CharSequence) this.oldPkgNameMap.get(newPackageName))) {
            newPackageName = (String) this.oldPkgNameMap.get(newPackageName);
        }
        return newPackageName == null ? "" : newPackageName;
    }

    public final int getUserIdFor(int userType) {
        // Type 0 selects this process's user; any other value selects the clone user.
        return userType == 0 ? UserHandleEx.getUserId(Process.myUid()) : UserHandleUtils.getCloneUserId(this.context);
    }

    /**
     * pkgInfo supplies only the package name. If AppPermissions2 resolved appInfo, a seed item
     * carries the compare code as both code and config, plus the uid; otherwise
     * buildPermissionItem receives null. The result is [code, config], with null parts replaced by
     * zero.
     */
    public final BigInteger[] getBackupPermissionCodes(PackageInfo pkgInfo, int userId, int uid) {
        DbPermissionItem dbPermissionItem = null;
        String packageName = pkgInfo.packageName;
        AppPermissions2 appPermissionsCreate = AppPermissions2.create(this.context, packageName, userId, "backup_sys_app");
        if (appPermissionsCreate.appInfo != null && !TextUtils.isEmpty(packageName)) {
            DbPermissionItem seededItem = new DbPermissionItem(packageName);
            BigInteger comparePermissionCode = AppInfo.getComparePermissionCode(appPermissionsCreate.context, packageName, userId);
            seededItem.setPermissionCode(comparePermissionCode);
            seededItem.setPermissionCfg(comparePermissionCode);
            seededItem.setUid(uid);
            dbPermissionItem = seededItem;
        }
        DbPermissionItem builtItem = appPermissionsCreate.buildPermissionItem(dbPermissionItem);
        BigInteger[] codes = new BigInteger[2];
        BigInteger permissionCode = builtItem.getPermissionCode();
        if (permissionCode == null) {
            permissionCode = BigInteger.ZERO;
        }
        codes[0] = permissionCode;
        BigInteger permissionCfg = builtItem.getPermissionCfg();
        if (permissionCfg == null) {
            permissionCfg = BigInteger.ZERO;
        }
        codes[1] = permissionCfg;
        return codes;
    }

    /**
     * Unlike getBackupPermissionCodes, this changes permissionItem in place before building. It
     * returns {0, 0} and leaves the item untouched when the context is null, the name is empty, or
     * the package is not found for userId.
     */
    public final BigInteger[] updatePermissionCodes(DbPermissionItem permissionItem, PackageInfo pkgInfo, int userId) {
        String packageName = pkgInfo.packageName;
        BigInteger zero = BigInteger.ZERO;
        BigInteger[] codes = {zero, zero};
        HashMap<String, Boolean> blackListSetting = AddViewAppManager.getInstance(this.context).getCurrentAddViewBlackListSetting();
        Context context = this.context;
        AppPermissions2 appPermissionsCreate;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            PackageInfo packageInfo = AppPermissions2.getPackageInfo(context, packageName, userId);
            if (packageInfo != null) {
                appPermissionsCreate = new AppPermissions2(context, packageInfo, blackListSetting);
            } else {
                Logger2.logError("HwAppPermissions", "getPkgInfo null for " + packageName);
                appPermissionsCreate = null;
            }
        } else {
            Logger2.logError("HwAppPermissions", "create param is invalid!");
            appPermissionsCreate = null;
        }
        if (appPermissionsCreate == null) {
            return codes;
        }
        BigInteger comparePermissionCode = AppInfo.getComparePermissionCode(this.context, packageName, userId);
        // Keeps only the compare-code bits covered by dangerousMask and ORs them into the existing
        // config. For example, a compare code of 0b1011 with a mask of 0b0011 gives 0b0011, and an
        // old config of 0b0100 becomes 0b0111.
        BigInteger andNot = comparePermissionCode.and(PermissionGroups.dangerousMask);
        permissionItem.setPermissionCode(comparePermissionCode);
        permissionItem.setPermissionCfg(andNot.or(permissionItem.getPermissionCfg()));
        DbPermissionItem builtItem = appPermissionsCreate.buildPermissionItem(permissionItem);
        BigInteger permissionCode = builtItem.getPermissionCode();
        if (permissionCode == null) {
            permissionCode = zero;
        }
        codes[0] = permissionCode;
        BigInteger permissionCfg = builtItem.getPermissionCfg();
        if (permissionCfg == null) {
            permissionCfg = zero;
        }
        codes[1] = permissionCfg;
        return codes;
    }

    /**
     * Resolves the caller from Binder's calling uid and pid and compares it with one fixed
     * backup-app package name. Outside an incoming binder call, those ids are this process's own,
     * so the result is meaningful only while serving an IPC call.
     */
    public static boolean isCloneByAssistant(Context context) {
        if (context == null) {
            return false;
        }
        int callingUid = Binder.getCallingUid();
        int callingPid = Binder.getCallingPid();
        String callerPackageName = AppInfoHelper.getCallerPackageName(context, callingUid, callingPid);
        Logger2.logInfo("PermissionCloneHelper", "isCloneByAssistant pkgName " + callerPackageName);
        return "com.hihonor.koBackup".equals(callerPackageName);
    }

    // Reads a JSON asset, but only if the file is listed in the "permission" asset folder.
    public static JSONObject loadPermissionJson(Context context, String path, String fileName) {
        try {
            // If the listing throws IOException or returns null, the presence check is skipped and
            // the read below is still attempted.
            String[] assetNames = context.getAssets().list("permission");
            if (assetNames != null && !SystemUtils.listOf(Arrays.copyOf(assetNames, assetNames.length)).contains(fileName)) {
                Logger2.logError("PermissionCloneHelper", "permissionPkgNameList file is not exists!");
                return null;
            }
        } catch (IOException e) {
            Logger2.logError("PermissionCloneHelper", "read permissionPkgNameList file error" + e.getMessage());
        }
        // Returns whatever AssetUtils.readJson yields for the full path.
        return AssetUtils.readJson(context, path);
    }

    /**
     * The sizes are only initial capacities. Every collection starts empty, and permissionHelper
     * and cloneFromOversea keep their default values.
     */
    public PermissionCloneHelper(Context context) {
        this.context = context;
        this.blacklistPackages = new ArraySet<>(16);
        this.whitelistPackages = new ArraySet<>(16);
        this.pkgNameMap = new LinkedHashMap(16);
        this.oldPkgNameMap = new LinkedHashMap(16);
        this.permissionItemMap = new HashMap<>(128);
        this.launcherIconMap = new LinkedHashMap(16);
    }
}
