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

/**
 * IntentService that builds or upgrades the stored permission rows for every monitored package.
 * Owner-user and clone-user rows are written separately, and intents run one at a time on the
 * worker thread.
 */
public class HwPermissionInitService extends IntentService {
    /**
     * Compared with the addview value read from the database. When they are equal, the package
     * takes the cloud mask instead of the stored switches.
     */
    public static final BigInteger INVALID_PERMISSION_CODE = BigInteger.valueOf(-1);
    private static final String TAG = "HwPermissionInitService";
    public AppOpsManager appOpsManager = null;
    public CloudConfigManager cloudConfigManager;
    public HwPermissionHelper hwPermissionHelper;

    public HwPermissionInitService() {
        super(TAG);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // When this is true the helpers below are never created, and the init action stops at its
        // null checks.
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
        if (!BrainUtils.hasValidAction(this, intent)) {
            Logger2.logError(TAG, "invalid intent!");
            return;
        }
        String action = intent.getAction();
        if (action != null && action.length() != 0) {
            String str = TAG;
            // Upgrade keeps what was stored for known packages and merges in fresh system state.
            // The compare code is read with myUserId for every package, clone packages included.
            if (action.equals("com.hihonor.securitycenter.action.upgrade_hw_permission")) {
                int myUserId = UserHandleEx.myUserId();
                int cloneUserId = UserHandleUtils.getCloneUserId(this);
                ArrayMap<String, DbPermissionItem> allPermissionItems = PermissionDbAdapter.getInstance(this).getAllPermissionItems(myUserId);
                Logger2.logInfo(str, "setPermissionDataForUpgrade" + allPermissionItems);
                List<PackageInfo> privacyPackageInfoListByFlag = SearchUiUtils.getPrivacyPackageInfoListByFlag(getPackageManager(), 134217728);
                ArrayList<DbPermissionItem> arrayList = new ArrayList<>(16);
                ArrayList<DbPermissionItem> arrayList2 = new ArrayList<>(16);
                List<String> allRecommendPermPkgNames = this.cloudConfigManager.getAllRecommendPermPkgNames();
                // Without the recommend list no row is rewritten, but SMS auth results are still
                // refreshed below.
                if (allRecommendPermPkgNames == null) {
                    Logger2.logError(str, "recommendPermPackages is null");
                } else {
                    HashSet hashSet = new HashSet(allRecommendPermPkgNames);
                    for (PackageInfo packageInfo : privacyPackageInfoListByFlag) {
                        String str2 = packageInfo.packageName;
                        if (!TextUtils.isEmpty(str2)) {
                            if (PermissionUtils.shouldMonitorPackageByName(this, str2)) {
                                BigInteger comparePermissionCode = PackagePermissionUtil.getComparePermissionCode(this, str2, myUserId);
                                if (PermissionGroups.isHwMonitorPermission(comparePermissionCode)) {
                                    DbPermissionItem dbPermissionItem = null;
                                    // Packages already stored keep their earlier settings through
                                    // the merge below. New packages are built as on first init.
                                    if (allPermissionItems.containsKey(str2)) {
                                        DbPermissionItem dbPermissionItem2 = allPermissionItems.get(str2);
                                        // Clears each bit of the current code that the stored code
                                        // had set while the stored cfg had it cleared. Example:
                                        // code 0b111, stored code 0b101, stored cfg 0b001: stored
                                        // code & ~cfg is 0b100, so the result is 0b011.
                                        BigInteger not = comparePermissionCode.and(comparePermissionCode.and(dbPermissionItem2.getPermissionCode().and(dbPermissionItem2.getPermissionCfg().not())).not());
                                        BigInteger permissionCfg = this.cloudConfigManager.getPermissionCodesByPkg(str2);
                                        BigInteger applyOpMask = AddViewAppManager.getInstance(this).applyOpMask(permissionCfg);
                                        PermissionDbAdapter instance = PermissionDbAdapter.getInstance(this);
                                        instance.getClass();
                                        // Stays PermissionDbAdapter.MINUS_ONE when the package has
                                        // no addview row or the query fails, and the branch below
                                        // then depends on that value.
                                        BigInteger obj = PermissionDbAdapter.MINUS_ONE;
                                        if (TextUtils.isEmpty(str2)) {
                                            Logger2.logError("PermissionDbAdapter", "pkgName is null");
                                        } else {
                                            Cursor cursor = null;
                                            try {
                                                Logger2.logInfo("MonitorDBHelper", "queryAddviewPermissionSettings()");
                                                cursor = instance.monitorDb.query2("addview_permission_settings", "packageName= ?", new String[]{str2});
                                                if (cursor != null && cursor.getCount() > 0) {
                                                    int columnIndex = cursor.getColumnIndex("addview_switcher");
                                                    int columnIndex2 = cursor.getColumnIndex("activity_on_lock_screen");
                                                    int columnIndex3 = cursor.getColumnIndex("activity_when_background");
                                                    int columnIndex4 = cursor.getColumnIndex("toast_when_background");
                                                    if (cursor.moveToFirst()) {
                                                        // Sum of the stored addview switches, moved to bit 34 of the permission code
                                                        obj = BigInteger.valueOf((long) (cursor.getInt(columnIndex) + cursor.getInt(columnIndex2) + cursor.getInt(columnIndex3) + cursor.getInt(columnIndex4))).shiftLeft(34);
                                                    }
                                                }
                                            } catch (SQLException unused) {
                                                // A failed query leaves obj unchanged, and the
                                                // cursor is still closed after the try.
                                                Logger2.logError("PermissionDbAdapter", "getAddviewBlacklistForUpdate error");
                                            } catch (Throwable th) {
                                                // Any other throwable closes the cursor before
                                                // propagating, because the close after the try is
                                                // skipped.
                                                AppDataHelper.closeCursor(cursor);
                                                throw th;
                                            }
                                            AppDataHelper.closeCursor(cursor);
                                        }
                                        // Second value stored with the row: the current code plus
                                        // the cloud mask bits.
                                        BigInteger or = comparePermissionCode.or(applyOpMask);
                                        BigInteger permissionCode;
                                        StringBuilder sb = new StringBuilder();
                                        // A stored addview row wins over the cloud mask, and the
                                        // log text records which source was used.
                                        if (!obj.equals(INVALID_PERMISSION_CODE)) {
                                            permissionCode = not.or(obj);
                                            sb.append("setPermissionDataForUpgradeInner pkg in old blacklist: ");
                                        } else {
                                            permissionCode = not.or(applyOpMask);
                                            sb.append("setPermissionDataForUpgradeInner pkg in new blacklist: ");
                                        }
                                        sb.append(str2);
                                        Logger2.logInfo(str, sb.toString());
                                        dbPermissionItem = new DbPermissionItem(str2, permissionCode, or, packageInfo.applicationInfo.uid);
                                        Logger2.logInfo(str, "setPermissionDataForUpgradeInner DbPermissionItem: " + dbPermissionItem);
                                    } else {
                                        dbPermissionItem = createPermissionItem(hashSet, str2, comparePermissionCode, packageInfo);
                                    }
                                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                                    // Clone-user packages go to their own list, which is written
                                    // under the clone user id.
                                    if (applicationInfo != null && UserHandleUtils.isCloneUser(applicationInfo.uid)) {
                                        arrayList2.add(dbPermissionItem);
                                    } else {
                                        arrayList.add(dbPermissionItem);
                                    }
                                }
                            }
                        }
                    }
                    this.hwPermissionHelper.replacePermissionForAllApps(arrayList, myUserId);
                    // The owner list is always replaced, even when empty. The clone list is
                    // written only when it has items.
                    if (arrayList2.size() > 0) {
                        this.hwPermissionHelper.replacePermissionForAllApps(arrayList2, cloneUserId);
                    }
                    AddViewAppManager.getInstance(this).initAddViewSettings();
                }
                PermissionDbAdapter.getInstance(this).refreshSmsAuthResults();
            } else if (action.equals("com.hihonor.securitycenter.action.init_hw_permission")) {
                Logger2.logInfo(str, "initPermData");
                if (this.hwPermissionHelper == null) {
                    Logger2.logError(str, "mHwPermissionHelper is null!");
                    return;
                }
                List<PackageInfo> privacyPackageInfoListByFlag2 = SearchUiUtils.getPrivacyPackageInfoListByFlag(getPackageManager(), 134217728);
                ArrayList<DbPermissionItem> arrayList3 = new ArrayList<>(privacyPackageInfoListByFlag2.size());
                ArrayList<DbPermissionItem> arrayList4 = new ArrayList<>(privacyPackageInfoListByFlag2.size());
                CloudConfigManager cloudConfigManager2 = this.cloudConfigManager;
                if (cloudConfigManager2 == null) {
                    Logger2.logError(str, "mCloudConfigManager is null!");
                    return;
                }
                List<String> allRecommendPermPkgNames2 = cloudConfigManager2.getAllRecommendPermPkgNames();
                if (allRecommendPermPkgNames2 != null) {
                    HashSet hashSet2 = new HashSet(allRecommendPermPkgNames2);
                    int myUserId2 = UserHandleEx.myUserId();
                    int cloneUserId2 = UserHandleUtils.getCloneUserId(this);
                    for (PackageInfo packageInfo2 : privacyPackageInfoListByFlag2) {
                        ApplicationInfo applicationInfo2 = packageInfo2.applicationInfo;
                        // A package without applicationInfo is counted as owner user.
                        if (applicationInfo2 == null || !UserHandleUtils.isCloneUser(applicationInfo2.uid)) {
                            collectPermissionItem(arrayList3, hashSet2, packageInfo2);
                        } else {
                            collectPermissionItem(arrayList4, hashSet2, packageInfo2);
                        }
                    }
                    this.hwPermissionHelper.replacePermissionForAllApps(arrayList3, myUserId2);
                    if (arrayList4.size() > 0) {
                        this.hwPermissionHelper.replacePermissionForAllApps(arrayList4, cloneUserId2);
                    }
                    AddViewAppManager.getInstance(this).initAddViewSettings();
                    return;
                }
                Logger2.logError(str, "initPermData recommendPermPackages is null");
            }
        }
    }

    /**
     * Adds an item only for a monitored package that has a Hw-monitor permission. The compare code
     * is read for the user owning the app's uid, or for ActivityManagerEx.getCurrentUser() when
     * applicationInfo is null.
     */
    public final void collectPermissionItem(ArrayList<DbPermissionItem> arrayList, HashSet<String> hashSet, PackageInfo packageInfo) {
        String str = packageInfo.packageName;
        if (PermissionUtils.shouldMonitorPackageByName(this, str)) {
            int currentUser = ActivityManagerEx.getCurrentUser();
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo != null) {
                currentUser = UserHandleEx.getUserId(applicationInfo.uid);
            }
            BigInteger comparePermissionCode = PackagePermissionUtil.getComparePermissionCode(this, str, currentUser);
            if (PermissionGroups.isHwMonitorPermission(comparePermissionCode)) {
                arrayList.add(createPermissionItem(hashSet, str, comparePermissionCode, packageInfo));
            }
        }
    }

    /**
     * Builds a fresh row. Packages on the recommend list get the cloud permission codes applied,
     * and others store the compare code as both values. packageInfo.applicationInfo.uid is read
     * directly, so the package must carry applicationInfo.
     */
    public final DbPermissionItem createPermissionItem(HashSet<String> hashSet, String str, BigInteger bigInteger, PackageInfo packageInfo) {
        DbPermissionItem dbPermissionItem;
        if (hashSet.contains(str)) {
            BigInteger permissionCodesByPkg = this.cloudConfigManager.getPermissionCodesByPkg(str);
            BigInteger applyOpMask = AddViewAppManager.getInstance(this).applyOpMask(permissionCodesByPkg);
            BigInteger or = bigInteger.or(applyOpMask);
            // Clears the cloud-configured bits, then adds back the mask bits. Example: code
            // 0b1100, mask 0b0001, cloud codes 0b0100: or is 0b1101, clearing bit 2 gives 0b1001,
            // and adding the mask keeps 0b1001.
            BigInteger or2 = or.and(or.and(permissionCodesByPkg).not()).or(applyOpMask);
            dbPermissionItem = new DbPermissionItem(str, or2, or, packageInfo.applicationInfo.uid);
            // Only when bit 32 is set in or and cleared in or2 is app op 66 set to mode 0 for this
            // uid. Every other combination leaves the op untouched.
            if (!(PermissionGroups.compareToZero(or.and(PermissionBits.PERMISSION_BIT_32)) == 0 || PermissionGroups.compareToZero(or2.and(PermissionBits.PERMISSION_BIT_32)) != 0)) {
                Logger2.logInfo(TAG, "initPermData package " + str + " INSTALL_PACKAGES = 0");
                AppOpsManagerEx.setMode(this.appOpsManager, 66, packageInfo.applicationInfo.uid, str, 0);
            }
        } else {
            dbPermissionItem = new DbPermissionItem(str, bigInteger, bigInteger, packageInfo.applicationInfo.uid);
        }
        return dbPermissionItem;
    }
}
