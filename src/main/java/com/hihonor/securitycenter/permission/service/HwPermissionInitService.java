/*
 * Rebuilds the stored per-package permission records for the owner user and the clone user on an
 * IntentService worker. onCreate creates the cloud config manager, the permission helper and the
 * app-ops manager unless the system check is true, and both handled actions stop when a helper
 * they need is missing. The upgrade action merges each monitored package's current permission code
 * with its stored record, cloud config and addview settings. The init action builds fresh records
 * through collectPermissionItem and createPermissionItem. Both paths sort items by clone uid,
 * replace the owner list, replace the clone list only when it is non-empty, then initialise
 * addview settings.
 */
package com.hihonor.securitycenter.permission.service;

import applock.util.SearchUiUtils;

import android.app.AppOpsManager;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import app.addview.AddViewAppManager;
import app.backup.store.HwPermissionHelper;
import app.brain.util.BrainUtils;
import app.helper.SystemHelper;
import app.helper2.AppDataHelper;
import app.log2.Logger2;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;
import app.permission.util.PackagePermissionUtil;
import app.permission.util.PermissionUtils;
import app.permission3.PermissionDbAdapter;
import app.user2.UserHandleUtils;

import cloudconfig2.CloudConfigManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.AppOpsManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.permission.ui.model.DbPermissionItem;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HwPermissionInitService extends IntentService {
    /**
     * Sentinel -1 that addviewCode is compared with in the upgrade path. An addview code equal to
     * it selects the new-blacklist branch, which merges the cloud op mask instead of the stored
     * addview switches.
     */
    public static final BigInteger INVALID_PERMISSION_CODE = BigInteger.valueOf(-1);
    private static final String TAG = "HwPermissionInitService";
    /**
     * Set in onCreate and used by createPermissionItem to change the install-packages op. It stays
     * null when onCreate stops early.
     */
    public AppOpsManager appOpsManager = null;
    /**
     * Source of the recommended package list and of per-package cloud permission codes. It is null
     * when onCreate stops early, and both actions check for that.
     */
    public CloudConfigManager cloudConfigManager;
    public HwPermissionHelper hwPermissionHelper;

    /**
     * The name passed to IntentService names its worker thread. onHandleIntent runs there, one
     * intent at a time.
     */
    public HwPermissionInitService() {
        super(TAG);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // When this is true the helpers below are never created, and the init and upgrade actions
        // stop at their null checks.
        if (SystemHelper.isNotOptb156()) {
            Logger2.logInfo(TAG, "is abroad, stopSelf");
            stopSelf();
            return;
        }
        this.cloudConfigManager = new CloudConfigManager(this);
        this.hwPermissionHelper = new HwPermissionHelper();
        this.appOpsManager = (AppOpsManager) getSystemService("appops");
    }

    @Override
    public final void onHandleIntent(@Nullable Intent intent) {
        // Intents rejected by this check are logged and dropped before the action is read.
        if (!BrainUtils.hasValidAction(this, intent)) {
            Logger2.logError(TAG, "invalid intent!");
            return;
        }
        String action = intent.getAction();
        // A null or empty action does nothing.
        if (action != null && action.length() != 0) {
            if (action.equals("com.hihonor.securitycenter.action.upgrade_hw_permission")) {
                // The upgrade path needs both helpers. Returning here also skips the SMS refresh
                // at the end of this branch.
                if (this.cloudConfigManager == null || this.hwPermissionHelper == null) {
                    Logger2.logError(TAG, "mCloudConfigManager or mHwPermissionHelper is null!");
                    return;
                }
                int myUserId = UserHandleEx.myUserId();
                int cloneUserId = UserHandleUtils.getCloneUserId(this);
                // Stored records for the current user, keyed by package name. Lookups below use
                // the package name only, so clone-user packages are matched against these same
                // records.
                ArrayMap<String, DbPermissionItem> allPermissionItems = PermissionDbAdapter.getInstance(this).getAllPermissionItems(myUserId);
                Logger2.logInfo(TAG, "setPermissionDataForUpgrade" + allPermissionItems);
                List<PackageInfo> privacyPackageInfoListByFlag = SearchUiUtils.getPrivacyPackageInfoListByFlag(getPackageManager(), 134217728);
                ArrayList<DbPermissionItem> ownerItems = new ArrayList<>(16);
                ArrayList<DbPermissionItem> cloneItems = new ArrayList<>(16);
                List<String> allRecommendPermPkgNames = this.cloudConfigManager.getAllRecommendPermPkgNames();
                // With no recommended list, nothing is rebuilt and addview settings are not
                // initialised, but the SMS auth refresh after this block still runs.
                if (allRecommendPermPkgNames == null) {
                    Logger2.logError(TAG, "recommendPermPackages is null");
                } else {
                    // Copied into a set that createPermissionItem checks for membership.
                    HashSet recommendPkgs = new HashSet(allRecommendPermPkgNames);
                    for (PackageInfo packageInfo : privacyPackageInfoListByFlag) {
                        String packageName = packageInfo.packageName;
                        if (!TextUtils.isEmpty(packageName)) {
                            // Only packages that pass the monitor check and carry a monitored
                            // permission bit produce an item.
                            if (PermissionUtils.shouldMonitorPackageByName(this, packageName)) {
                                BigInteger comparePermissionCode = PackagePermissionUtil.getComparePermissionCode(this, packageName, myUserId);
                                if (PermissionGroups.isHwMonitorPermission(comparePermissionCode)) {
                                    DbPermissionItem dbPermissionItem = null;
                                    // Packages with a stored record are merged with it. New
                                    // packages are built the same way as on first init.
                                    if (allPermissionItems.containsKey(packageName)) {
                                        DbPermissionItem storedItem = allPermissionItems.get(packageName);
                                        // Clears from the current code the bits that the stored
                                        // record had set without a matching config bit, and keeps
                                        // every other current bit. Example: current 0b1110, stored
                                        // code 0b0110, stored cfg 0b0010. Stored code without cfg
                                        // is 0b0100, that bit is set in the current code, so
                                        // mergedCode is 0b1010.
                                        BigInteger mergedCode = comparePermissionCode.and(comparePermissionCode.and(storedItem.getPermissionCode().and(storedItem.getPermissionCfg().not())).not());
                                        BigInteger permissionCfg = this.cloudConfigManager.getPermissionCodesByPkg(packageName);
                                        // Cloud permission codes for the package, reduced by the
                                        // addview manager's mask. The result is used as part of
                                        // the new config and, when no addview row exists, as extra
                                        // code bits.
                                        BigInteger applyOpMask = AddViewAppManager.getInstance(this).applyOpMask(permissionCfg);
                                        PermissionDbAdapter instance = PermissionDbAdapter.getInstance(this);
                                        instance.getClass();
                                        // Stays at this value unless the package has an addview
                                        // settings row that moveToFirst can reach.
                                        BigInteger addviewCode = PermissionDbAdapter.MINUS_ONE;
                                        if (TextUtils.isEmpty(packageName)) {
                                            Logger2.logError("PermissionDbAdapter", "pkgName is null");
                                        } else {
                                            Cursor cursor = null;
                                            try {
                                                Logger2.logInfo("MonitorDBHelper", "queryAddviewPermissionSettings()");
                                                // Only the first row returned for the package is
                                                // read.
                                                cursor = instance.monitorDb.queryInner("addview_permission_settings", "packageName= ?", new String[]{packageName});
                                                if (cursor != null && cursor.getCount() > 0) {
                                                    int switcherIndex = cursor.getColumnIndex("addview_switcher");
                                                    int lockScreenIndex = cursor.getColumnIndex("activity_on_lock_screen");
                                                    int backgroundActivityIndex = cursor.getColumnIndex("activity_when_background");
                                                    int backgroundToastIndex = cursor.getColumnIndex("toast_when_background");
                                                    if (cursor.moveToFirst()) {
                                                        // Sum of the stored addview switches, moved to bit 34 of the permission code
                                                        addviewCode = BigInteger.valueOf((long) (cursor.getInt(switcherIndex) + cursor.getInt(lockScreenIndex) + cursor.getInt(backgroundActivityIndex) + cursor.getInt(backgroundToastIndex))).shiftLeft(34);
                                                    }
                                                }
                                            } catch (SQLException unused) {
                                                // A failed query leaves addviewCode unchanged, and
                                                // the cursor is still closed after the try.
                                                Logger2.logError("PermissionDbAdapter", "getAddviewBlacklistForUpdate error");
                                            } catch (Throwable throwable) {
                                                // Any other failure still closes the cursor before
                                                // propagating.
                                                AppDataHelper.closeCursor(cursor);
                                                throw throwable;
                                            }
                                            AppDataHelper.closeCursor(cursor);
                                        }
                                        // The new config is the current code plus the masked cloud
                                        // bits, whether or not an addview row was found.
                                        BigInteger newCfg = comparePermissionCode.or(applyOpMask);
                                        BigInteger permissionCode;
                                        StringBuilder sb = new StringBuilder();
                                        // An addview code other than the sentinel is ORed into the
                                        // permission code instead of the cloud mask. Example:
                                        // switches 1, 0, 1, 1 sum to 3, and 3 shifted left by 34
                                        // sets bits 34 and 35. All switches at 0 give 0, which
                                        // still takes this branch and adds no bits.
                                        if (!addviewCode.equals(INVALID_PERMISSION_CODE)) {
                                            permissionCode = mergedCode.or(addviewCode);
                                            sb.append("setPermissionDataForUpgradeInner pkg in old blacklist: ");
                                        } else {
                                            permissionCode = mergedCode.or(applyOpMask);
                                            sb.append("setPermissionDataForUpgradeInner pkg in new blacklist: ");
                                        }
                                        sb.append(packageName);
                                        Logger2.logInfo(TAG, sb.toString());
                                        dbPermissionItem = new DbPermissionItem(packageName, permissionCode, newCfg, packageInfo.applicationInfo.uid);
                                        Logger2.logInfo(TAG, "setPermissionDataForUpgradeInner DbPermissionItem: " + dbPermissionItem);
                                    } else {
                                        dbPermissionItem = createPermissionItem(recommendPkgs, packageName, comparePermissionCode, packageInfo);
                                    }
                                    // A clone uid sends the item to the clone list. A missing
                                    // ApplicationInfo counts as owner.
                                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                                    if (applicationInfo != null && UserHandleUtils.isCloneUser(applicationInfo.uid)) {
                                        cloneItems.add(dbPermissionItem);
                                    } else {
                                        ownerItems.add(dbPermissionItem);
                                    }
                                }
                            }
                        }
                    }
                    // The owner list is replaced even when it is empty. The clone user is only
                    // touched when it has items.
                    this.hwPermissionHelper.replacePermissionForAllApps(ownerItems, myUserId);
                    if (cloneItems.size() > 0) {
                        this.hwPermissionHelper.replacePermissionForAllApps(cloneItems, cloneUserId);
                    }
                    // Runs after both replacements, and only when a recommended list was
                    // available.
                    AddViewAppManager.getInstance(this).initAddViewSettings();
                }
                // Runs for every upgrade that got past the helper check.
                PermissionDbAdapter.getInstance(this).refreshSmsAuthResults();
            } else if (action.equals("com.hihonor.securitycenter.action.init_hw_permission")) {
                Logger2.logInfo(TAG, "initPermData");
                // Only the permission helper is checked before the package scan. The cloud config
                // check comes after it.
                if (this.hwPermissionHelper == null) {
                    Logger2.logError(TAG, "mHwPermissionHelper is null!");
                    return;
                }
                List<PackageInfo> privacyPackageInfoListByFlag = SearchUiUtils.getPrivacyPackageInfoListByFlag(getPackageManager(), 134217728);
                // Both lists are sized for the worst case, where every package lands in one of
                // them.
                ArrayList<DbPermissionItem> ownerItems = new ArrayList<>(privacyPackageInfoListByFlag.size());
                ArrayList<DbPermissionItem> cloneItems = new ArrayList<>(privacyPackageInfoListByFlag.size());
                CloudConfigManager configManager = this.cloudConfigManager;
                if (configManager == null) {
                    Logger2.logError(TAG, "mCloudConfigManager is null!");
                    return;
                }
                List<String> allRecommendPermPkgNames = configManager.getAllRecommendPermPkgNames();
                // Without a recommended list, no records are replaced and the error below is
                // logged. The return inside the branch skips that log on success.
                if (allRecommendPermPkgNames != null) {
                    HashSet recommendPkgs = new HashSet(allRecommendPermPkgNames);
                    int myUserId = UserHandleEx.myUserId();
                    int cloneUserId = UserHandleUtils.getCloneUserId(this);
                    for (PackageInfo packageInfo : privacyPackageInfoListByFlag) {
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        // Same split as the upgrade path: a missing ApplicationInfo or a non-clone
                        // uid goes to the owner list.
                        if (applicationInfo == null || !UserHandleUtils.isCloneUser(applicationInfo.uid)) {
                            collectPermissionItem(ownerItems, recommendPkgs, packageInfo);
                        } else {
                            collectPermissionItem(cloneItems, recommendPkgs, packageInfo);
                        }
                    }
                    this.hwPermissionHelper.replacePermissionForAllApps(ownerItems, myUserId);
                    if (cloneItems.size() > 0) {
                        this.hwPermissionHelper.replacePermissionForAllApps(cloneItems, cloneUserId);
                    }
                    AddViewAppManager.getInstance(this).initAddViewSettings();
                    return;
                }
                Logger2.logError(TAG, "initPermData recommendPermPackages is null");
            }
        }
    }

    /**
     * Appends one record to items if the package is monitored and its current code carries a
     * monitored permission bit. The user whose code is read comes from the package's uid, and
     * falls back to the current foreground user when ApplicationInfo is missing. Unlike the
     * upgrade path, this reads clone packages under the clone user.
     */
    public final void collectPermissionItem(ArrayList<DbPermissionItem> items, HashSet<String> recommendPkgs, PackageInfo packageInfo) {
        String packageName = packageInfo.packageName;
        if (PermissionUtils.shouldMonitorPackageByName(this, packageName)) {
            int currentUser = ActivityManagerEx.getCurrentUser();
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo != null) {
                currentUser = UserHandleEx.getUserId(applicationInfo.uid);
            }
            BigInteger comparePermissionCode = PackagePermissionUtil.getComparePermissionCode(this, packageName, currentUser);
            if (PermissionGroups.isHwMonitorPermission(comparePermissionCode)) {
                items.add(createPermissionItem(recommendPkgs, packageName, comparePermissionCode, packageInfo));
            }
        }
    }

    /**
     * Builds the record stored for one package. Recommended packages get the cloud codes folded in
     * and may have the install-packages op allowed. All other packages store compareCode as both
     * code and config. Uses cloudConfigManager and appOpsManager, so it depends on onCreate having
     * created them.
     */
    public final DbPermissionItem createPermissionItem(HashSet<String> recommendPkgs, String packageName, BigInteger compareCode, PackageInfo packageInfo) {
        DbPermissionItem dbPermissionItem;
        if (recommendPkgs.contains(packageName)) {
            // Masked by the addview manager before being ORed into the config.
            BigInteger permissionCodesByPkg = this.cloudConfigManager.getPermissionCodesByPkg(packageName);
            BigInteger applyOpMask = AddViewAppManager.getInstance(this).applyOpMask(permissionCodesByPkg);
            BigInteger permissionCfg = compareCode.or(applyOpMask);
            // Clears the cloud-configured bits, then adds back the mask bits. Example: code 0b1100,
            // mask 0b0001, cloud codes 0b0100: permissionCfg is 0b1101, clearing bit 2 gives
            // 0b1001, and adding the mask keeps 0b1001.
            BigInteger permissionCode = permissionCfg.and(permissionCfg.and(permissionCodesByPkg).not()).or(applyOpMask);
            dbPermissionItem = new DbPermissionItem(packageName, permissionCode, permissionCfg, packageInfo.applicationInfo.uid);
            // Only when bit 32 is set in permissionCfg and cleared in permissionCode is the
            // install-packages op allowed for this uid. Every other combination leaves the op
            // untouched.
            if (!(PermissionGroups.compareToZero(permissionCfg.and(PermissionBits.PERMISSION_BIT_32)) == 0 || PermissionGroups.compareToZero(permissionCode.and(PermissionBits.PERMISSION_BIT_32)) != 0)) {
                Logger2.logInfo(TAG, "initPermData package " + packageName + " INSTALL_PACKAGES = 0");
                AppOpsManagerEx.setMode(this.appOpsManager, AppOpsManager.OP_REQUEST_INSTALL_PACKAGES, packageInfo.applicationInfo.uid, packageName, AppOpsManager.MODE_ALLOWED);
            }
        } else {
            // Non-recommended packages keep their current code unchanged in both fields.
            dbPermissionItem = new DbPermissionItem(packageName, compareCode, compareCode, packageInfo.applicationInfo.uid);
        }
        return dbPermissionItem;
    }
}
