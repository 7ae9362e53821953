/*
 * Keeps a per-package record of whether fudged location is in effect and starts DalreTroService
 * when the user switches to such an app. init stores the context and registers two callbacks: an
 * app-switch notifier that reads uidPermissionCache, computing and storing a missing entry through
 * updateFudgeLocationState, and a permission-change listener that recomputes the entries of every
 * package under the changed uid. release undoes both registrations. The static helpers grant or
 * revoke the fudge and fine location runtime permissions and set location permission flags from
 * permission bit masks. One shared instance is built lazily through InstanceFactory.
 */
package app.dalretro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;


import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.securitycenter.permission.service.dalretro.DalreTroService;

import java.math.BigInteger;
import java.util.LinkedHashMap;

import app.log2.Logger2;
import app.permission.model.PermissionBits;
import app.permission.util.PermissionUtils;
import app.user2.UserHandleUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

/**
 * class manager for cache uidPermissionCache.
 */
public final class FudgeLocationManager {

    /**
     * Built on the first getValue call; SYNCHRONIZED mode takes a lock, so concurrent first
     * callers all receive the same object.
     */
    public static final Lazy<FudgeLocationManager> instance =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.INSTANCE);

    private static final String TAG = "FudgeLocationManager";

    /**
     * Null until init runs with a non-null context; while it is null, the app-switch callback
     * returns early and updateFudgeLocationState returns false.
     */
    public Context context;

    /**
     * Set only by init; release does nothing unless it is true, so callbacks that were never
     * registered are not unregistered.
     */
    public boolean initialized;

    public PackageManagerEx packageManagerEx;

    public PackageManager packageManager;

    /**
     * Maps buildCacheKey results to the last computed fudge state. Only updateFudgeLocationState
     * writes it, overwriting the entry on each recompute, and nothing here removes entries.
     */
    public LinkedHashMap<String, Boolean> uidPermissionCache = new LinkedHashMap<>();

    /**
     * Runs on every "appSwitch" event after init registers it. It starts DalreTroService only
     * when the app being switched to has fudging in effect.
     */
    public final IHwActivityNotifierEx activityNotifier =
            new IHwActivityNotifierEx() {
                // Bundle.getInt yields 0 when toUid is absent, so a missing uid falls under the
                // 10000 check and is ignored.
                @Override
                public final void call(Bundle data) {
                    if (data == null) {
                        return;
                    }
                    String pkgName = data.getString("toPackage");
                    int toUid = data.getInt("toUid");
                    //uid 小于 10000 直接return
                    if (toUid < 10000) {
                        return;
                    }
                    // Cache reads and updates go through the shared instance, while the context
                    // comes from the manager that owns this callback; the two are one object when
                    // init ran on the singleton.
                    FudgeLocationManager manager = InstanceHolder.getInstance();
                    Context mContext = FudgeLocationManager.this.context;
                    if (mContext == null || TextUtils.isEmpty(pkgName)) {
                        return;
                    }
                    Intrinsics.checkNotNull(pkgName);
                    String uidInfo = buildCacheKey(toUid, pkgName);
                    Boolean hasFudgeState;
                    // A cached false counts as much as a cached true, and only a missing entry
                    // triggers a lookup. Lookups that fail or find targetSdk above 30 store
                    // nothing, so they repeat on every switch.
                    hasFudgeState = manager.uidPermissionCache.get(uidInfo);
                    if (hasFudgeState == null) {
                        hasFudgeState = manager.updateFudgeLocationState(toUid, pkgName, uidInfo);
                    }

                    // Unboxing cannot fail here because updateFudgeLocationState returns a
                    // primitive, so hasFudgeState is non-null on both paths.
                    if (hasFudgeState) {
                        Logger2.logInfo(TAG, "have observe to fudge app: "
                                + pkgName + ", toUid = " + toUid);
                        // The explicit component plus this action tells DalreTroService which
                        // request it is handling; package name and uid travel as extras.
                        Intent intent = new Intent(mContext, DalreTroService.class);
                        intent.setAction("com.hihonor.intent.action.APP_ACCESS_FUDGE_LOCATION");
                        intent.putExtra("packageName", pkgName);
                        intent.putExtra("uid", toUid);
                        mContext.startService(intent);
                    }
                }
            };
    /**
     * Holds this manager so permission callbacks reach handlePermissionsChanged for it; the same
     * object is passed to add and remove, which lets release unregister it.
     */
    public final PermissionsChangedListener permissionsChangedListener =
            new PermissionsChangedListener(this);

    /**
     * getInstance forces the lazy value, creating the manager on first use.
     */
    public static final class InstanceHolder {
        public static FudgeLocationManager getInstance() {
            return instance.getValue();
        }
    }

    /**
     * Called from PermissionsChangedListener with the uid whose permissions changed. App ids below
     * 10000 and uids with no packages are skipped, and each remaining package has its cache entry
     * recomputed and stored.
     */
    public static void handlePermissionsChanged(
            FudgeLocationManager manager, int uid) {
        Intrinsics.checkNotNullParameter(manager, "this$0");
        // The 10000 threshold is applied to the app id obtained from UserHandleEx, not to the raw
        // uid.
        int appId = UserHandleEx.getAppId(UserHandleEx.CURRENT, uid);
        if (appId < 10000) {
            return;
        }
        Context mntext = manager.context;
        Intrinsics.checkNotNull(mntext);
        PackageManager pm = mntext.getPackageManager();
        Intrinsics.checkNotNullExpressionValue(pm, "mContext!!.packageManager");
        // null or an empty array means the uid has no packages, so nothing is refreshed.
        String[] pkgNames = pm.getPackagesForUid(uid);
        if (pkgNames == null) {
            return;
        }
        if (pkgNames.length == 0) {
            return;
        }
        // A shared uid can hold several packages, and each one is refreshed.
        for (String pkgName : pkgNames) {
            Logger2.logInfo(TAG,
                    "mPermissionsChangedListener pkgName = " + pkgName + " ,uid = " + uid);
            Intrinsics.checkNotNullExpressionValue(pkgName, "pkgName");
            if (TextUtils.isEmpty(pkgName)) {
                continue;
            }
            // Passing a null key makes updateFudgeLocationState build it from uid and package.
            manager.updateFudgeLocationState(uid, pkgName, null);
        }
    }

    /**
     * Clone-user uids get "100" put in front of the key. This keeps the clone profile's entry for
     * a package apart from the owner's entry.
     */
    public static String buildCacheKey(int uid, String pkgName) {
        // The uid matters only through the clone check: "com.example.app" stays as is for an
        // ordinary uid and becomes "100com.example.app" for a clone uid, so all non-clone uids
        // share one entry per package.
        String cacheKey = pkgName + "";
        if (UserHandleUtils.isCloneUser(uid)) {
            String cloneUserId = "100";
            cacheKey = cloneUserId + cacheKey;
        }
        return cacheKey;
    }

    /**
     * Acts only when the package requests the fudge location permission. It grants that permission
     * when permCode has the FUDGE_LOCATION bit and permCfg does not, revokes it otherwise, then
     * sets the coarse and fine location flags to match; a NameNotFoundException stops the
     * remaining steps and is only logged.
     */
    public static void applyFudgeLocationPermission(
            Context context,
            BigInteger permCode,
            BigInteger permCfg,
            AppInfo appInfo) {
        Intrinsics.checkNotNullParameter(permCode, "permCode");
        Intrinsics.checkNotNullParameter(permCfg, "permCfg");
        if (context == null || appInfo == null) {
            return;
        }
        String packageName = appInfo.getPkgName();
        int userId = UserHandleEx.getUserId(appInfo.getAppUid());
        // userId comes from the app uid, so the request check and the later grant or revoke target
        // the same user.
        if (!PermissionUtils.isRequestedPermission(context, packageName, userId,
                "com.hihonor.permission.ACCESS_FUDGE_LOCATION")) {

            /**
             * if there is not to request FudgeLocation permission, we don't operate it.
             */
            Logger2.logInfo(TAG, "packageName = " + packageName
                    + "did not request FudgeLocation permission!");
            return;
        }
        boolean isGrantAction = false;
        // Worked cases: permCode bit set and permCfg bit clear gives grant; both bits set gives
        // revoke; permCode bit clear gives revoke whatever permCfg holds.
        if (permCode.and(PermissionBits.FUDGE_LOCATION).longValue() != 0L) {
            isGrantAction = permCfg.and(PermissionBits.FUDGE_LOCATION).longValue() == 0L;
        }
        try {
            PackageManager packageManage = context.getPackageManager();
            Intrinsics.checkNotNullExpressionValue(packageManage, "context.packageManager");
            UserHandle packageUserHandle = UserHandleEx.getUserHandle(userId);
            Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
            Intrinsics.checkNotNullExpressionValue(packageUserHandle, "packageUserHandle");
            if (isGrantAction) {
                PackageManagerEx.grantRuntimePermission(
                        packageManage,
                        packageName,
                        "com.hihonor.permission.ACCESS_FUDGE_LOCATION",
                        packageUserHandle);
            } else {
                PackageManagerEx.revokeRuntimePermission(
                        packageManage,
                        packageName,
                        "com.hihonor.permission.ACCESS_FUDGE_LOCATION",
                        packageUserHandle);
            }
            // Flags follow the action: granting fudge marks coarse on and fine off, revoking does
            // the reverse.
            if (isGrantAction) {
                PermissionUtils.setPermissionFlagForApp(context, appInfo,
                        "android.permission.ACCESS_COARSE_LOCATION", true);
                PermissionUtils.setPermissionFlagForApp(context, appInfo,
                        "android.permission.ACCESS_FINE_LOCATION", false);
            } else {
                PermissionUtils.setPermissionFlagForApp(context, appInfo,
                        "android.permission.ACCESS_FINE_LOCATION", true);
                PermissionUtils.setPermissionFlagForApp(context, appInfo,
                        "android.permission.ACCESS_COARSE_LOCATION", false);
            }
            // This lookup runs after the grant or revoke, so if the package is missing, the
            // permission and flag changes above are already applied when the exception is caught.
            ApplicationInfo applicationInfo = packageManage.getApplicationInfo(packageName, 0);
            Intrinsics.checkNotNullExpressionValue(applicationInfo,
                    "packageManager.getApplicationInfo(packageName, 0)");
            // Only for apps targeting above R (API 30): after a grant, a fine location permission
            // that is still granted is revoked, so the app keeps no precise grant alongside fudge
            // location.
            if (applicationInfo.targetSdkVersion > Build.VERSION_CODES.R
                    && isGrantAction
                    && PermissionUtils.isPermissionGrantedByPkg(context, packageName,
                    appInfo.getAppUid(), "android.permission.ACCESS_FINE_LOCATION")) {
                PackageManagerEx.revokeRuntimePermission(
                        packageManage,
                        packageName,
                        "android.permission.ACCESS_FINE_LOCATION",
                        packageUserHandle);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(TAG, "NameNotFoundException, message: " + e.getMessage());
        }
    }

    /**
     * Sets the fine location grant and the fine and coarse flags from the
     * OVERSEA_FINE_LOCATION_COARSE_LOCATION_CLONE mask, for apps targeting above M (API 23). Any
     * null argument is logged and ends the call; a missing PackageManager or application info does
     * nothing.
     */
    public static void restoreFineLocationPermission(
            Context context,
            BigInteger permCode,
            BigInteger permCfg,
            AppInfo appInfo,
            Integer userId) {
        if (context == null || permCode == null || permCfg == null || appInfo == null || userId == null) {
            Logger2.logError(TAG, "restoreFineLocationPermission params is null.");
            return;
        }
        try {
            Intrinsics.checkNotNull(appInfo);
            String packageName = appInfo.getPkgName();
            Intrinsics.checkNotNull(context);
            PackageManager packageMan = context.getPackageManager();
            ApplicationInfo applicationInfo = packageMan != null
                    ? packageMan.getApplicationInfo(packageName, 0)
                    : null;
            if (applicationInfo != null && applicationInfo.targetSdkVersion > Build.VERSION_CODES.M) {
                Intrinsics.checkNotNull(permCfg);
                BigInteger permCfgValue = PermissionBits.OVERSEA_FINE_LOCATION_COARSE_LOCATION_CLONE;
                Intrinsics.checkNotNullExpressionValue(permCfgValue,
                        "OVERSEA_FINE_LOCATION_COARSE_LOCATION_CLONE");
                BigInteger cfgValue = permCfg.and(permCfgValue);
                Intrinsics.checkNotNullExpressionValue(cfgValue, "this.and(other)");
                // permissionValue is permCfg limited to the mask bits, and whether it is zero
                // decides grant versus revoke below.
                BigInteger permissionValue = cfgValue.and(permCfgValue);
                Intrinsics.checkNotNullExpressionValue(permissionValue, "this.and(other)");
                Intrinsics.checkNotNull(permCode);
                cfgValue = permCode.and(permCfgValue);
                Intrinsics.checkNotNullExpressionValue(cfgValue, "this.and(other)");
                // isRevokeFineLocation is 1 when permCode has none of the mask bits and only
                // steers the flags, e.g. permCode 0 sets fine off and coarse on.
                int isRevokeFineLocation = cfgValue.compareTo(BigInteger.valueOf(0L)) == 0
                        ? 1
                        : 0;
                Intrinsics.checkNotNull(userId);
                // The grant or revoke targets the user handle built from the userId argument, not
                // one derived from the app uid.
                UserHandle packageUserHandle = UserHandleEx.getUserHandle(userId);
                // Worked case: if permCfg holds none of the mask bits, fine location is granted,
                // and any mask bit in permCfg revokes it. Both branches set the flag pair the same
                // way.
                if (permissionValue.compareTo(BigInteger.valueOf(0L)) == 0) {
                    if (isRevokeFineLocation != 0) {
                        PermissionUtils.setPermissionFlagForApp(context, appInfo,
                                "android.permission.ACCESS_FINE_LOCATION", false);
                        PermissionUtils.setPermissionFlagForApp(context, appInfo,
                                "android.permission.ACCESS_COARSE_LOCATION", true);
                    } else {
                        PermissionUtils.setPermissionFlagForApp(context, appInfo,
                                "android.permission.ACCESS_FINE_LOCATION", true);
                        PermissionUtils.setPermissionFlagForApp(context, appInfo,
                                "android.permission.ACCESS_COARSE_LOCATION", false);
                    }
                    PackageManagerEx.grantRuntimePermission(packageMan, packageName,
                            "android.permission.ACCESS_FINE_LOCATION",
                            packageUserHandle);
                    StringBuilder builder = new StringBuilder();
                    builder.append("restoreFineLocationPermission grant ACCESS_FINE_LOCATION ,packageName ");
                    builder.append(packageName);
                    builder.append(", userId=");
                    builder.append(userId);
                    Logger2.logInfo(TAG, builder.toString());
                } else {
                    if (isRevokeFineLocation != 0) {
                        PermissionUtils.setPermissionFlagForApp(context, appInfo,
                                "android.permission.ACCESS_FINE_LOCATION", false);
                        PermissionUtils.setPermissionFlagForApp(context, appInfo,
                                "android.permission.ACCESS_COARSE_LOCATION", true);
                    } else {
                        PermissionUtils.setPermissionFlagForApp(context, appInfo,
                                "android.permission.ACCESS_FINE_LOCATION", true);
                        PermissionUtils.setPermissionFlagForApp(context, appInfo,
                                "android.permission.ACCESS_COARSE_LOCATION", false);
                    }
                    PackageManagerEx.revokeRuntimePermission(packageMan, packageName,
                            "android.permission.ACCESS_FINE_LOCATION",
                            packageUserHandle);
                    StringBuilder builder = new StringBuilder();
                    builder.append("restoreFineLocationPermission revoke ACCESS_FINE_LOCATION ,packageName ");
                    builder.append(packageName);
                    builder.append(", userId=");
                    builder.append(userId);
                    Logger2.logInfo(TAG, builder.toString());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(TAG, "restoreFineLocationPermission NameNotFoundException.");
        }
    }

    /**
     * A null context leaves the manager uninitialized. Fields are set before the callbacks are
     * registered because both callbacks read context as soon as they fire.
     */
    public final void init(Context context) {
        if (context == null) {
            return;
        }
        initialized = true;
        this.context = context;
        packageManager = context.getPackageManager();
        packageManagerEx = new PackageManagerEx();
        packageManagerEx.addHwOnPermissionsChangedListener(
                packageManager, permissionsChangedListener);
        ActivityManagerEx.registerHwActivityNotifier(
                activityNotifier, "appSwitch");
    }

    /**
     * Returns whether the package holds a location permission plus the fudge permission, and
     * caches that under cacheKey. It returns false without caching when there is no context, the
     * package is not found for the uid's user, or the app targets above API 30; an app with no
     * application info is checked as if it targeted 30 or lower.
     */
    public final boolean updateFudgeLocationState(
            int uid,
            String pkgName,
            String cacheKey) {
        PackageManager packageManager = this.context != null
                ? this.context.getPackageManager()
                : null;
        int userId = UserHandleEx.getUserId(uid);
        if (packageManager == null) {
            return false;
        }
        boolean hasFudgePermission;
        PackageInfo packageInfo = null;
        try {
            // GET_PERMISSIONS fills the requested-permission data of the packageInfo that is
            // passed to the clone-user checks.
            packageInfo = PackageManagerEx.getPackageInfoAsUser(packageManager, pkgName, PackageManager.GET_PERMISSIONS, userId);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(TAG, "notificationFudgeLocation "
                    + "get packageInfo NameNotFoundException!");
            return false;
        }
        if (packageInfo == null) {
            return false;
        }
        if (packageInfo.applicationInfo == null || packageInfo.applicationInfo.targetSdkVersion <= 30) {
            boolean hasPreciseLocation;
            boolean hasCoarseLocation;
            boolean cloneUser = UserHandleUtils.isCloneUser(uid);
            // Clone uids are checked against the per-user package info; other uids use
            // PackageManager.checkPermission, which takes no user argument, with 0 meaning
            // PERMISSION_GRANTED.
            if (cloneUser) {
                hasPreciseLocation = PermissionUtils.isPermissionGrantedInInfo(this.context,
                        pkgName, "android.permission.ACCESS_FINE_LOCATION", packageInfo);
                hasCoarseLocation = PermissionUtils.isPermissionGrantedInInfo(this.context,
                        pkgName, "android.permission.ACCESS_COARSE_LOCATION", packageInfo);
                hasFudgePermission = PermissionUtils.isPermissionGrantedInInfo(this.context,
                        pkgName, "com.hihonor.permission.ACCESS_FUDGE_LOCATION", packageInfo);
            } else {
                Intrinsics.checkNotNull(this.context);
                PackageManager pm = this.context.getPackageManager();
                hasPreciseLocation = pm.checkPermission(
                        "android.permission.ACCESS_FINE_LOCATION", pkgName) == 0;
                hasCoarseLocation = pm.checkPermission(
                        "android.permission.ACCESS_COARSE_LOCATION", pkgName) == 0;
                hasFudgePermission = pm.checkPermission(
                        "com.hihonor.permission.ACCESS_FUDGE_LOCATION", pkgName) == 0;
            }

            // Fudging applies only when a location permission and the fudge location
            // permission are both granted.
            if ((hasPreciseLocation || hasCoarseLocation) && hasFudgePermission) {
                hasFudgePermission = true;
            } else {
                hasFudgePermission = false;
            }

            // A null or empty key, as passed by handlePermissionsChanged, is rebuilt so the entry
            // matches what the app-switch callback looks up.
            if (TextUtils.isEmpty(cacheKey)) {
                cacheKey = buildCacheKey(uid, pkgName);
            }
            Intrinsics.checkNotNull(cacheKey);
            uidPermissionCache.put(cacheKey, hasFudgePermission);
            return hasFudgePermission;
        } else {
            return false;
        }
    }

    /**
     * Unregisters the app-switch notifier and the permission listener that init registered; the
     * cache and context are left as they are.
     */
    public final void release() {
        if (!initialized) {
            return;
        }
        ActivityManagerEx.unregisterHwActivityNotifier(activityNotifier);
        PackageManagerEx current = packageManagerEx;
        if (current != null) {
            current.removeHwOnPermissionsChangedListener(packageManager, permissionsChangedListener);
        }
    }
}
