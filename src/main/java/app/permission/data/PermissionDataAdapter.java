/*
 * Keeps an in-memory cache of per-app permission state (AppInfo objects holding a permission code
 * and a config bit mask) in step with package installs, updates and removals, with changes to a
 * device whitelist and with changes to a sensor-data app op. Broadcast receivers and the op
 * listener turn these events into messages for PermissionHandler, which runs them one at a time on
 * its own HandlerThread. refreshAllCachedData rebuilds the whole cache from the installed packages
 * and the stored permission items. It then hands apps with no stored item to NewAppsInitThread,
 * which computes and writes their initial values. Class-E permission changes are collected in
 * permissionSettingsCache and written in one batch per user after a short delay, and the receivers
 * live from the first registerPackageChangeListener call until the last listener is unregistered.
 */
package app.permission.data;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.addview.AddViewAppManager;
import app.context2.SystemUtils;
import app.permission.ops.AppOpsHelper;
import app.brain.util.BrainUtils;
import permission.cloud.PermCloudHelper;
import cloudconfig2.CloudConfigManager;
import app.helper.LogBuilder;
import app.helper.LogUtil;
import app.log2.Logger2;
import perf.PerfTraceLogger;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;
import app.permission.util.CommonFunctionUtil;
import app.permission.util.PackagePermissionUtil;
import app.permission.util.PermissionUtils;
import app.pkg2.PackageUtils;
import app.sensor.utils.SensorDataUtils;
import app.backup.store.HwPermissionHelper;
import app.log.HwLog2;
import app.user2.UserHandleUtils;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.AppOpsManagerEx;
import com.hihonor.android.app.HnAppOpsManager;
import com.hihonor.android.app.admin.DeviceHwSystemManager;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.securitycenter.permission.library.struct.HwPermissionInfo;
import com.hihonor.securitycenter.permission.ui.model.DbPermissionItem;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public final class PermissionDataAdapter {
    private static final String ACTION_ADDVIEW_PERMISSION = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";
    private static final String ADD_NOTIFICATION_WHITELIST_ACTION = "com.hihonor.notificationmanager.superwhitelist";
    private static final String ADD_NOTIFICATION_WHITELIST_REMOVE_ACTION = "com.hihonor.notificationmanager.superwhitelist.remove";
    /**
     * Both values are in milliseconds. A batch is flushed 1000 ms after its first change, and each
     * later change resets the wait to at most 1000 ms. Once 1500 ms have passed since the batch
     * began, the flush is sent at once; setHwPermission does this arithmetic.
     */
    private static final long CLASS_E_UPDATE_DELAY_TIME = 1000;
    private static final long CLASS_E_UPDATE_MAX_TIME = 1500;

    private static final String ONE_TIME_PERMISSION_BLOCKED = "blocked";
    private static final String ONE_TIME_PERMISSION_OPERATION_TYPE = "info_type";
    private static final String ONE_TIME_PERMISSION_SUPPORTED = "supported";
    private static final String ONE_TIME_PACKAGE = "package_name";
    /**
     * Message codes handled by PermissionHandler. The package and whitelist receivers send 1001 to
     * 1004 as bare literals, so any change to a value here must also be made where those messages
     * are sent.
     */
    private static final int OPERATION_UPDATE_APP_MDM = 1004;
    private static final int OPERATION_UPDATE_APP_PACKAGE_CHANGED = 1003;
    private static final int OPERATION_UPDATE_APP_PACKAGE_INSTALL = 1001;
    private static final int OPERATION_UPDATE_APP_PACKAGE_UNINSTALL = 1002;
    private static final int OPERATION_UPDATE_CLASSE_PERMISSION = 1000;
    private static final String TAG = "PermissionDataAdapter";
    /**
     * Lazily created singleton, see getInstance. It is volatile so that the first, unlocked null
     * check sees a fully built object.
     */
    public static volatile PermissionDataAdapter instance = null;
    /**
     * Held by NewAppsInitThread while it builds items, so two refreshes that each start a thread
     * compute their batches one after the other.
     */
    public static final Object initLock = new Object();
    public static final Object instanceLock = new Object();
    /**
     * Guards oneTimePermissionMode and oneTimePackages together, so getAppInfo never pairs a mode
     * from one load with a package set from another.
     */
    public static final Object oneTimeLock = new Object();
    /**
     * Cached AppInfo per app, guarded by its own monitor. Most paths key it by
     * PermissionUtils.getUserScopedName(uid, pkg), while the sensor op listener, getAppInfoByPkg
     * and onMdmChanged use the bare package name.
     */
    public final HashMap<String, AppInfo> appInfoMap;
    /**
     * Uptime in milliseconds when the current class-E batch was first scheduled. Later changes in
     * the same batch measure the 1500 ms limit from this value.
     */
    public long lastUpdateTime;
    /**
     * Set true only at the end of a rebuild in refreshAllCachedData. While it is true,
     * refreshAllCachedData returns at once, so a caller that wants a rebuild must reset it first.
     */
    public boolean appCacheLoaded;
    public final BroadcastReceiver packageStatusReceiver;
    public BroadcastReceiver mdmChangeReceiver;
    public Context context;
    public PermissionHandler handler;
    public HwPermissionHelper dbAdapter;
    /**
     * Pending class-E changes waiting for the batched write. setHwPermission adds an entry only
     * when the list is empty or its first entry has the same permission code, so all entries share
     * one code.
     */
    public final ArrayList<PendingPermissionUpdate> permissionSettingsCache;
    /**
     * Snapshot of the whitelist seen by the last onMdmChanged, used to work out which packages
     * joined or left it. Null or empty means there is no snapshot yet, and refreshAllCachedData
     * and cleanData both empty it.
     */
    public ArrayList<String> lastMdmPackageList;
    public volatile String oneTimePermissionMode;
    public volatile HashSet oneTimePackages;
    /**
     * Holds each user-scoped name found during the last rebuild, mapped to TRUE. It is cleared at
     * the start of every rebuild and by cleanData.
     */
    public HashMap appRepairFlags;
    /**
     * Add-view blacklist taken from AddViewAppManager at each rebuild. getAppInfo adds the system
     * alert window entry for any package present as a key. It stays null before the first rebuild.
     */
    public HashMap<String, Boolean> viewBlackList;
    /**
     * PolicyCallback objects that are told about package changes and removals. The list is guarded
     * by its own monitor, which onPackageChange and unregisterPackageChangeListener take while
     * already holding appInfoMap.
     */
    public final ArrayList packageChangeListeners;
    public HnAppOpsManager.OnOpChangedListener sensorOpListener;
    /**
     * True while sensorOpListener is registered with the op watcher. It keeps startSensorWatching
     * and stopSensorWatching from acting twice in a row.
     */
    public boolean sensorWatching;
    /**
     * True once the package and whitelist receivers are registered. cleanData resets it, so the
     * next registerPackageChangeListener call registers them again.
     */
    public boolean receiversRegistered;

    /**
     * Only the application context is kept, so the long-lived singleton holds no Activity. The
     * HandlerThread started at the end runs every PermissionHandler message, so package events,
     * whitelist updates and batched writes never run at the same time as each other.
     */
    public PermissionDataAdapter(@NonNull Context context) {
        appInfoMap = new HashMap<>(16);
        permissionSettingsCache = new ArrayList<>(16);
        packageChangeListeners = new ArrayList<>(10);
        lastMdmPackageList = null;

        receiversRegistered = false;
        appCacheLoaded = false;
        sensorWatching = false;

        // Only looks up the package and posts a message. The cache update itself runs later on the
        // handler thread.
        packageStatusReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if (!BrainUtils.hasValidAction(context, intent)) {
                    Logger2.logError(TAG, "mPackageStatusReceiver intent invalid!");
                } else {
                    String action = intent.getAction();
                    String pkg = getPackageNameFromIntent(PermissionDataAdapter.this, intent);
                    // Falls back to -1 when the broadcast carries no uid.
                    int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);
                    boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    Logger2.logInfo(TAG, "mReceiver onReceive intent.getAction(): " + action + " pkg " + pkg + " isReplacing = " + isReplacing + "uid = " + uid);
                    if (TextUtils.isEmpty(pkg)) {
                        Logger2.logError(TAG, "mPackageStatusReceiver pkg is null!");
                    } else {
                        // Added and replaced broadcasts reach SensorDataUtils before the cache
                        // lookup, including the ADDED half of an app update.
                        if (!Objects.equals(action, Intent.ACTION_PACKAGE_REMOVED)) {
                            SensorDataUtils.onPackageAdded(uid, pkg);
                        }
                        Optional<AppInfo> appInfoOp = PermissionDataAdapter.this.getAppInfo(UserHandleEx.getUserId(uid), null, pkg);
                        AppInfo appInfo;
                        if (appInfoOp.isPresent()) {
                            appInfo = appInfoOp.get();
                        } else {
                            // A removed package can no longer be queried, so a bare AppInfo
                            // holding only the name and uid is built. That is enough for
                            // onPackageRemove, which needs just those two values to find the cache
                            // key.
                            if ((action.equals(Intent.ACTION_PACKAGE_REMOVED))) {
                                appInfo = new AppInfo();
                                appInfo.setPkgName(pkg);
                                appInfo.setAppUid(uid);
                            } else {
                                Logger2.logError(TAG, "mPackageStatusReceiver appInfoOp is null!");
                                return;
                            }
                        }
                        // An app update arrives as REMOVED and ADDED, both with EXTRA_REPLACING
                        // set, followed by REPLACED. The replacing checks drop the first two, so
                        // an update is handled once, as a change (1003), rather than as a removal
                        // and a fresh install.
                        switch (action) {
                            case Intent.ACTION_PACKAGE_ADDED:
                                if (!isReplacing) {
                                    PermissionDataAdapter.this.handler.obtainMessage(1001, appInfo).sendToTarget();
                                }
                                return;
                            case Intent.ACTION_PACKAGE_REPLACED:
                                PermissionDataAdapter.this.handler.obtainMessage(1003, appInfo).sendToTarget();
                                return;
                            case Intent.ACTION_PACKAGE_REMOVED:
                                if (!isReplacing) {
                                    PermissionDataAdapter.this.handler.obtainMessage(1002, appInfo).sendToTarget();
                                }
                                return;
                            default:
                                return;
                        }
                    }
                }
            }
        };


        // Called when the sensor-data op changes for a package. A mode of 3 drops the package's
        // entry, keyed by bare package name, if it is present. Any other mode re-queries the
        // package and stores it under that same key. A full rebuild follows after a drop, and
        // after a re-query only while AppOpsHelper reports it is not enabled.
        sensorOpListener = new HnAppOpsManager.OnOpChangedListener() {
            @Override
            public final void onOpChanged(String op, String packageName) {
                try {
                    PackageManager pm = PermissionDataAdapter.this.context.getPackageManager();
                    ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                    int mode = HnAppOpsManager.checkOp("hihonor:read_sensor_data", info.uid, packageName);
                    Logger2.logInfo(TAG, packageName + " sensor op change, mode = " + mode);
                    boolean shouldRefresh = false;
                    synchronized (PermissionDataAdapter.this.appInfoMap) {
                        if (mode == 3 && PermissionDataAdapter.this.appInfoMap != null
                                && PermissionDataAdapter.this.appInfoMap.containsKey(packageName)) {
                            PermissionDataAdapter.this.appInfoMap.remove(packageName);
                            shouldRefresh = true;
                        } else if (PermissionDataAdapter.this.appInfoMap != null) {
                            Optional<AppInfo> opAppInfo = PermissionDataAdapter.this.getAppInfo(UserHandleEx.getUserId(info.uid), null, packageName);
                            if (opAppInfo.isPresent()) {
                                AppInfo appInfo = opAppInfo.get();
                                PermissionDataAdapter.this.appInfoMap.put(packageName, appInfo);
                                if (!AppOpsHelper.getInstance().isEnabled()) {
                                    shouldRefresh = true;
                                }
                            }
                        }
                    }
                    // appCacheLoaded is cleared first because refreshAllCachedData returns at once
                    // while it is true. The rebuild then clears and refills the whole map,
                    // including the entry touched above.
                    if (shouldRefresh) {
                        PermissionDataAdapter.this.appCacheLoaded = false;
                        PermissionDataAdapter.this.refreshAllCachedData("init the application fragment!");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Logger2.logError(TAG, "onOpChanged error");
                }
            }
        };

        // Reacts to either whitelist action by posting 1004, so onMdmChanged runs on the handler
        // thread in sequence with the package messages.
        mdmChangeReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if (!BrainUtils.hasValidAction(context, intent)) {
                    Logger2.logError(TAG, "mMdmChangeReceiver intent invalid!");
                } else {
                    String mAction = intent.getAction();
                    Logger2.logInfo(TAG, "mMdmChangeReceiver onReceive action = " + mAction);
                    if (ADD_NOTIFICATION_WHITELIST_ACTION.equals(mAction) || ADD_NOTIFICATION_WHITELIST_REMOVE_ACTION.equals(intent.getAction())) {
                        PermissionDataAdapter.this.handler.sendEmptyMessage(1004);
                    }
                }
            }
        };
        // Until loadOneTimePermissionInfo first reads the framework, the mode is "supported" with
        // an empty package set. getAppInfo treats that state as blocking one-time permission for
        // every package.
        oneTimePermissionMode = ONE_TIME_PERMISSION_SUPPORTED;
        oneTimePackages = new HashSet(16);
        appRepairFlags = new HashMap(16);
        viewBlackList = null;
        this.context = context.getApplicationContext();
        HandlerThread thread = new HandlerThread(TAG, -8);
        thread.start();
        this.handler = new PermissionHandler(thread.getLooper());
        this.dbAdapter = new HwPermissionHelper();
        Logger2.logInfo(TAG, "PermissionDataAdapter constructor!");
    }

    /**
     * Returns the scheme-specific part of the intent data, which for a "package:" URI is the
     * package name. It returns "" when the intent has no data, and the receiver then rejects it.
     */
    public static String getPackageNameFromIntent(PermissionDataAdapter adapter, Intent intent) {
        return intent.getData() != null ? intent.getData().getSchemeSpecificPart() : "";
    }

    public static PermissionHandler getHandler(PermissionDataAdapter adapter) {
        return adapter.handler;
    }

    /**
     * Runs on the handler thread for message 1000. The pending list is copied and cleared under
     * its lock, so changes that arrive during the write start a new batch. Entries are split by
     * clone user into two maps of package name to operation, and a package listed twice keeps its
     * last operation. Each map is written with one setHwPermissions call, using the last entry's
     * code, which equals every other entry's code because of the rule setHwPermission keeps.
     */
    public static void updateAppsHwPermissions(PermissionDataAdapter adapter) {
        PendingPermissionUpdate update;
        ArrayList<PendingPermissionUpdate> permissionsItems;
        synchronized (adapter.permissionSettingsCache) {
            if (adapter.permissionSettingsCache.isEmpty()) {
                Logger2.logError(TAG, "updateAppsHwPermissions the mPermissionSettingsCache is empty!");
                return;
            }
            permissionsItems = new ArrayList<>(adapter.permissionSettingsCache.size());
            permissionsItems.addAll(adapter.permissionSettingsCache);
            adapter.permissionSettingsCache.clear();
        }
        // The main batch goes to the current foreground user from ActivityManagerEx, not to the
        // user of each entry's uid.
        int userId = ActivityManagerEx.getCurrentUser();
        // Ends up holding the user id of the last clone entry seen, and the whole clone map is
        // written for that one user. It stays -1 only when there is no clone entry, in which case
        // the clone write is skipped.
        int cloneId = -1;
        int size = permissionsItems.size();
        HashMap mainPkgs = new HashMap(size);
        HashMap clonePkgs = new HashMap(size);
        BigInteger perm = PermissionBits.allPermissionBits;
        Iterator iter = permissionsItems.iterator();
        while (iter.hasNext()) {
            update = (PendingPermissionUpdate) iter.next();
            perm = PendingPermissionUpdate.getPermissionCode(update);
            if (UserHandleUtils.isCloneUser(PendingPermissionUpdate.getUid(update))) {
                cloneId = UserHandleEx.getUserId(PendingPermissionUpdate.getUid(update));
                clonePkgs.put(PendingPermissionUpdate.getPkgName(update), PendingPermissionUpdate.getOperation(update));
            } else {
                mainPkgs.put(PendingPermissionUpdate.getPkgName(update), PendingPermissionUpdate.getOperation(update));
            }
        }
        HwPermissionHelper.setHwPermissions(mainPkgs, userId, perm);
        if (clonePkgs.size() > 0) {
            HwPermissionHelper.setHwPermissions(clonePkgs, cloneId, perm);
        }
    }

    /**
     * Runs on the handler thread for message 1004 and reads the whitelist from
     * DeviceHwSystemManager. A null result leaves both the cache and the snapshot untouched.
     */
    public static void onMdmChanged(PermissionDataAdapter adapter) {
        DeviceHwSystemManager hwSystemManager = new DeviceHwSystemManager();
        List<String> superPkgs = hwSystemManager.getSuperWhiteListForHwSystemManger(null);
        if (superPkgs == null) {
            Logger2.logError(TAG, "super white list is null or empty");
        } else {
            // With no earlier snapshot, the new list is stored and each of its packages is dropped
            // from the cache through onPackageRemove, looked up by bare package name. A name with
            // no entry reaches onPackageRemove as null and is only logged.
            if (adapter.lastMdmPackageList == null || adapter.lastMdmPackageList.isEmpty()) {
                adapter.lastMdmPackageList = new ArrayList<>(superPkgs.size());
                adapter.lastMdmPackageList.addAll(superPkgs);
                Logger2.logInfo(TAG, "onMdmChanged size = " + adapter.lastMdmPackageList.size());
                Iterator iter = adapter.lastMdmPackageList.iterator();
                while (iter.hasNext()) {
                    String packageName = (String) iter.next();
                    adapter.onPackageRemove(adapter.appInfoMap.get(packageName));
                }
            } else {
                Logger2.logInfo(TAG, LogUtil.newBuilder("onMdmChanged mLastMdmPackageList size = ").append(adapter.lastMdmPackageList.size()).append(" super size = ").append(superPkgs.size()).toString());
                // An empty list means every previously listed package has left it. Each one that
                // can still be queried is passed to AppInfoConsumer with 0 before the stored list
                // is cleared.
                if (superPkgs.isEmpty()) {
                    Iterator iter = adapter.lastMdmPackageList.iterator();
                    while (iter.hasNext()) {
                        String lastMdmPackage = (String) iter.next();
                        adapter.getAppInfo(UserHandleEx.myUserId(), null, lastMdmPackage).ifPresent(new AppInfoConsumer(adapter, 0));
                    }
                    adapter.lastMdmPackageList.clear();
                } else {
                    // Packages that just joined the list are dropped from the cache. Packages that
                    // left it are passed to AppInfoConsumer with 1 when they can still be queried.
                    // Then the stored list becomes a copy of the new one.
                    Iterator iter = superPkgs.iterator();
                    // Example: a stored list of [a, b] and a new list of [b, c]. Here c is dropped
                    // from the cache, a is passed to AppInfoConsumer with 1, b is left alone, and
                    // the stored list becomes [b, c].
                    while (iter.hasNext()) {
                        String superPackage = (String) iter.next();
                        if (TextUtils.isEmpty(superPackage)) {
                            continue;
                        }
                        if (!adapter.lastMdmPackageList.contains(superPackage)) {
                            adapter.onPackageRemove(adapter.appInfoMap.get(superPackage));
                        }
                    }
                    Iterator iterator = adapter.lastMdmPackageList.iterator();
                    while (iterator.hasNext()) {
                        String lastMdmPackage = (String) iterator.next();
                        if (TextUtils.isEmpty(lastMdmPackage)) {
                            continue;
                        }
                        if (!superPkgs.contains(lastMdmPackage)) {
                            adapter.getAppInfo(UserHandleEx.myUserId(), null, lastMdmPackage).ifPresent(new AppInfoConsumer(adapter, 1));
                        }
                    }
                    adapter.lastMdmPackageList.clear();
                    adapter.lastMdmPackageList.addAll(superPkgs);
                }
            }
        }
    }

    public static Context getContext(PermissionDataAdapter adapter) {
        return adapter.context;
    }

    public static HashMap getAppInfoMap(PermissionDataAdapter adapter) {
        return adapter.appInfoMap;
    }

    /**
     * Makes the next refreshAllCachedData call rebuild the cache instead of returning at once.
     */
    public static void resetAppCacheLoaded(PermissionDataAdapter adapter) {
        adapter.appCacheLoaded = false;
    }

    public static Optional getPackageInfoForUser(PermissionDataAdapter adapter, String packageName, int userId) {
        return adapter.queryPackageInfo(null, packageName, userId);
    }

    public static HwPermissionHelper getDbAdapter(PermissionDataAdapter adapter) {
        return adapter.dbAdapter;
    }

    /**
     * Computes the initial permission code and config for a package and does not touch the cache.
     * It returns empty for an empty name or a null context, and on the isCloneApl path for a
     * package whose compare code is not a monitored permission set. Both paths end masked by
     * AppInfo.getComparePermissionCode, so only bits set in that mask survive.
     */
    public static Optional buildPermissionItem(int uid, @NonNull Context context, @NonNull String packageName, boolean isCloneApl) {
        DbPermissionItem finalDb;
        if (TextUtils.isEmpty(packageName) || context == null) {
            Logger2.logError(TAG, "pkgName or context null error");
            return Optional.empty();
        }
        BigInteger mask = AppInfo.getComparePermissionCode(context, packageName, UserHandleEx.getUserId(uid));
        BigInteger cloudDefault = PermCloudHelper.getInstance(context).getRecommendPermission(packageName);
        // Taken when isCloneApl is true, which is what NewAppsInitThread passes for every new app.
        // onPackageAdd and onPackageChange pass false and get a zero code with the cloud
        // recommendation as their config.
        if (isCloneApl) {
            CloudConfigManager configManager = new CloudConfigManager(context);
            BigInteger compareDefault = PackagePermissionUtil.getComparePermissionCode(context, packageName, UserHandleEx.getUserId(uid));
            if (!PermissionGroups.isHwMonitorPermission(compareDefault)) {
                return Optional.empty();
            }
            BigInteger cloudCode = configManager.getPermissionCodesByPkg(packageName);
            AddViewAppManager manager = AddViewAppManager.getInstance(context);
            BigInteger maskedCode = manager.applyOpMask(cloudCode);
            BigInteger initCfg = compareDefault.or(maskedCode);
            // initCode reduces to (initCfg and not cloudCode) or maskedCode. Example with
            // compareDefault 0110, cloudCode 0011 and maskedCode 0001: initCfg is 0111, initCfg
            // and cloudCode is 0011, its complement and initCfg is 0100, and or maskedCode gives
            // 0101.
            BigInteger initCode = initCfg.and(initCfg.and(cloudCode).not()).or(maskedCode);
            finalDb = new DbPermissionItem(packageName, initCode, initCfg, uid);
        } else {
            finalDb = new DbPermissionItem(packageName, BigInteger.valueOf(0), cloudDefault, uid);
        }
        // Example: a mask of 1100 with code 0101 and config 0111 gives code 0100 and config 0100.
        BigInteger permCode = mask.and(finalDb.getPermissionCode());
        BigInteger permCfg = mask.and(finalDb.getPermissionCfg());
        boolean isSmsApp = CommonFunctionUtil.isDefaultSmsApp(context, packageName);
        // The default SMS app always ends with permissionBit13 set in the code and cleared in the
        // config, whatever the cloud or compare values gave.
        if (isSmsApp) {
            Logger2.logInfo(TAG, "pkg:" + packageName + " is default sms app, make sure sms perms is Allow!");
            BigInteger[] smsPermissions = new BigInteger[]{PermissionBits.permissionBit13};
            for (BigInteger sms : smsPermissions) {
                permCode = permCode.or(sms);
                permCfg = permCfg.and(sms.not());
            }
        }
        // For a package found to have a restricted permission in its code, the code bits inside
        // PERM_MASK are also set in the config.
        boolean hasRestricted = PermissionUtils.hasRestrictedPermission(packageName, permCode);
        if (hasRestricted) {
            Logger2.logInfo(TAG, "getInitialConfig for " + packageName + " is Malicious, permCode " + permCode + ", permCfg " + permCfg);
            permCfg = permCfg.or(permCode.and(PermissionUtils.PERM_MASK));
        }
        finalDb.setPermissionCode(permCode);
        finalDb.setPermissionCfg(permCfg);
        return Optional.of(finalDb);
    }

    /**
     * Creation is guarded by both the synchronized method and instanceLock, so at most one
     * instance is built. It uses SystemUtils.appContext, which must be set before the first call
     * because the constructor calls getApplicationContext on it.
     */
    public static synchronized PermissionDataAdapter getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new PermissionDataAdapter(SystemUtils.appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Applies one class-E change to the cached AppInfo first, then writes it to storage. Nothing
     * happens for an empty name, a code that is not class E, a package with a restricted
     * permission, or an app whose entry is absent from a non-empty cache. A change with the same
     * code as the pending batch is queued. A change with a different code, while a batch is
     * pending, is written at once.
     */
    public final void setHwPermission(int uid, int status, @NonNull String pkgName, BigInteger permCode) {
        Logger2.logInfo(TAG, "setHwPermission pkgName:" + pkgName + ",uid = " + uid + ",permissionType: " + permCode + " operation:" + status);
        if (TextUtils.isEmpty(pkgName)) {
            Logger2.logError(TAG, "setHwPermission package name is null!");
        } else if (!PermissionGroups.isClassEType(permCode)) {
            Logger2.logError(TAG, "setHwPermission the permission type is invalid!");
        } else if (PermissionUtils.hasRestrictedPermission(pkgName, permCode)) {
            Logger2.logError(TAG, "setHwPermission the pkg " + pkgName + " is malicious app!");
        } else {
            AppInfo appInfo = getAppInfoByUid(uid, pkgName);
            if (appInfo == null) {
                Logger2.logError(TAG, "setHwPermission app info is null!");
            } else {
                updateHwPermissionForAppInfo(appInfo, permCode, status);
                // Changes of the same permission type are batched and written together after a short delay.
                boolean useCacheData = false;
                synchronized (this.permissionSettingsCache) {
                    if (this.permissionSettingsCache.isEmpty() || this.permissionSettingsCache.isEmpty() || this.permissionSettingsCache.get(0).permissionCode.equals(permCode)) {
                        PendingPermissionUpdate data = new PendingPermissionUpdate(pkgName, uid, permCode, status);
                        this.permissionSettingsCache.add(data);
                        useCacheData = true;
                    }
                }
                if (useCacheData) {
                    long currentTime = SystemClock.uptimeMillis();
                    // Example: the first change at t=0 finds no pending message, so lastUpdateTime
                    // becomes 0 and the flush is due at 1000. A change at 300 reschedules after
                    // min(1500 - 300, 1000) = 1000 ms, so the flush is due at 1300. A change at
                    // 900 reschedules after 600 ms, so the flush lands at 1500.
                    if (!this.handler.hasMessages(OPERATION_UPDATE_CLASSE_PERMISSION)) {
                        this.lastUpdateTime = currentTime;
                        Message msg = this.handler.obtainMessage(OPERATION_UPDATE_CLASSE_PERMISSION);
                        this.handler.sendMessageDelayed(msg, CLASS_E_UPDATE_DELAY_TIME);
                    } else {
                        this.handler.removeMessages(OPERATION_UPDATE_CLASSE_PERMISSION);
                        currentTime = SystemClock.uptimeMillis();
                        // Reached when a message is still pending but 1500 ms or more have passed
                        // since the batch began. The flush is then sent with no delay.
                        if (currentTime - this.lastUpdateTime >= CLASS_E_UPDATE_MAX_TIME) {
                            this.handler.obtainMessage(OPERATION_UPDATE_CLASSE_PERMISSION).sendToTarget();
                        } else {
                            long delayTime = this.lastUpdateTime + CLASS_E_UPDATE_MAX_TIME - currentTime;
                            if (delayTime <= 0) {
                                delayTime = 0;
                            }
                            if (delayTime >= CLASS_E_UPDATE_DELAY_TIME) {
                                delayTime = CLASS_E_UPDATE_DELAY_TIME;
                            }
                            Message msg = this.handler.obtainMessage(OPERATION_UPDATE_CLASSE_PERMISSION);
                            this.handler.sendMessageDelayed(msg, delayTime);
                        }
                    }
                } else {
                    // Written straight away for the uid's own user, bypassing the batch.
                    int userId = UserHandleEx.getUserId(uid);
                    int opStatus = status;
                    HwPermissionHelper.setHwPermission(userId, opStatus, pkgName, permCode);
                }
            }
        }
    }

    /**
     * Only apps whose cached request list holds permCode are considered. For class E, the apps
     * also named in allPkgs and not skipped below get their cache entry updated and are written in
     * one batch per user. For class F, every considered app gets the install-packages op set and
     * allPkgs is not consulted. For class G, one global add-view switch is set, and status 1 means
     * allow in both the F and G branches.
     */
    public final void setPermissionForAllApp(BigInteger permCode, int status, ArrayList<String> allPkgs) {
        ArrayList<AppInfo> appInfos = getAppInfoListByPermissionType(permCode);
        if (appInfos.isEmpty()) {
            Logger2.logWarning(TAG, "setPermissionForAllApp : Fail to get app list");
        } else {
            if (PermissionGroups.isClassEType(permCode)) {
                HashMap mainPkgs = new HashMap(appInfos.size());
                HashMap clonePkgs = new HashMap(appInfos.size());
                int userId = ActivityManagerEx.getCurrentUser();
                int cloneId = -1;
                Iterator iterator = appInfos.iterator();
                while (iterator.hasNext()) {
                    AppInfo appInfo = (AppInfo) iterator.next();
                    if (appInfo == null) {
                        continue;
                    } else if (!allPkgs.contains(appInfo.getPkgName())) {
                        continue;
                    } else if (PermissionUtils.hasRestrictedPermission(appInfo.getPkgName(), permCode)) {
                        continue;
                    } else if (CommonFunctionUtil.isDefaultSmsAppForCode(this.context, appInfo.getPkgName(), permCode) && permCode.equals(PermissionBits.permissionBit13)) {
                        continue;
                    }
                    updateHwPermissionForAppInfo(appInfo, permCode, status);
                    int uid = appInfo.getAppUid();
                    if (UserHandleUtils.isCloneUser(uid)) {
                        cloneId = UserHandleEx.getUserId(uid);
                        clonePkgs.put(appInfo.getPkgName(), status);
                    } else {
                        mainPkgs.put(appInfo.getPkgName(), status);
                    }
                }
                // The main batch goes to the current foreground user and is passed even when its
                // map is empty. The clone batch goes to the user of the last clone app seen.
                HwPermissionHelper.setHwPermissions(mainPkgs, userId, permCode);
                if (clonePkgs.size() > 0) {
                    HwPermissionHelper.setHwPermissions(clonePkgs, cloneId, permCode);
                }
            } else if (PermissionGroups.isClassFType(permCode)) {
                Iterator iterator = appInfos.iterator();
                while (iterator.hasNext()) {
                    AppInfo appInfo = (AppInfo) iterator.next();
                    setInstallPackagesMode(appInfo.getAppUid(), status, appInfo.getPkgName());
                }
            } else {
                if (PermissionGroups.isClassGType(permCode)) {
                    boolean allow = status == 1;
                    AddViewAppManager.getInstance(this.context).setAllAddviewPermission(allow);
                }
            }
        }
    }

    /**
     * status 1 maps to MODE_ALLOWED and any other value maps to MODE_ERRORED. A SecurityException
     * from setting the mode is only logged.
     */
    public final void setInstallPackagesMode(int uid, int status, String pkgName) {
        AppOpsManager appOps = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
        boolean allow = status == 1;
        int mode = allow ? android.app.AppOpsManager.MODE_ALLOWED : android.app.AppOpsManager.MODE_ERRORED;
        try {
            Logger2.logInfo(TAG, "Set install packages mode " + mode + " for pkg " + pkgName);
            // 66 is the app op for requesting package installs.
            AppOpsManagerEx.setMode(appOps, 66, uid, pkgName, mode);
        } catch (SecurityException e) {
            Logger2.logError(TAG, LogUtil.newBuilder("Set permission status occurs SecurityException").append(e.getMessage()).toString());
        }
    }

    public final void stopSensorWatching() {
        if (sensorWatching) {
            HnAppOpsManager.stopWatchingMode(sensorOpListener);
            sensorWatching = false;
        }
    }

    /**
     * When the last listener leaves, the receivers are unregistered if they were registered and
     * sensor watching stops. cleanData then empties every cache, so the next registration and
     * refresh start from nothing.
     */
    public final void unregisterPackageChangeListener(final PolicyCallback callback) {
        if (callback == null) {
            Logger2.logError(TAG, "unregisterPackageChangeListener listener is null!");
        }
        boolean isEmpty = false;
        // appInfoMap is taken before packageChangeListeners, in the same order as onPackageChange.
        synchronized (this.appInfoMap) {
            synchronized (this.packageChangeListeners) {
                this.packageChangeListeners.remove(callback);
                isEmpty = this.packageChangeListeners.isEmpty();
                if (isEmpty) {
                    Logger2.logError(TAG, "unregisterPackageChangeListener no need the listener!");
                    // unregisterReceiver throws for a receiver that was never registered, which is
                    // why the flag is tested here. cleanData below then resets the flag.
                    if (receiversRegistered) {
                        context.unregisterReceiver(packageStatusReceiver);
                        context.unregisterReceiver(mdmChangeReceiver);
                    }
                    stopSensorWatching();
                    this.cleanData();
                }
            }
        }
    }

    /**
     * Performs the same cache update as setHwPermission, but without the restriction check and
     * without writing anything to storage. updateHwPermissionForAppInfo still ignores codes that
     * are not class E.
     */
    public final void updateAppPermission(int status, int uid, String pkgName, BigInteger permCode) {
        if (TextUtils.isEmpty(pkgName)) {
            Logger2.logError(TAG, "updateAppPermission invalid package name!");
        } else {
            AppInfo appInfo = getAppInfoByUid(uid, pkgName);
            if (appInfo == null) {
                Logger2.logError(TAG, "updateAppPermission app info is null!");
            } else {
                updateHwPermissionForAppInfo(appInfo, permCode, status);
            }
        }
    }

    /**
     * Example with operation 0100, code 0001 and config 0101. Status 1 gives code 0101 and config
     * 0001, and status 2 gives code 0101 and config 0101. Any other status writes both back
     * unchanged. An operation that is not class E, or a default SMS app for that operation,
     * returns before anything is set.
     */
    public final void updateHwPermissionForAppInfo(@NonNull AppInfo appInfo, BigInteger operation, int newStatus) {
        if (!PermissionGroups.isClassEType(operation)) {
            Logger2.logError(TAG, "updateHwPermissionForAppInfo the param is invalid!");
            return;
        }
        BigInteger permCode = appInfo.getPermissionCode();
        BigInteger permCfg = appInfo.getPermissionCfg();
        if (CommonFunctionUtil.isDefaultSmsAppForCode(context, appInfo.getPkgName(), operation)) {
            return;
        }
        if (newStatus == 1) {
            permCode = permCode.or(operation);
            permCfg = permCfg.and(operation.not());
        } else {
            if (newStatus == 2) {
                permCode = permCode.or(operation);
                permCfg = permCfg.or(operation);
            }
        }
        appInfo.setPermissionCode(permCode);
        appInfo.setPermissionCfg(permCfg);
    }

    /**
     * Reads the one-time permission mode and package set from HwPermissionHelper. A null bundle or
     * an unknown type leaves both fields as they were. Otherwise the package set is replaced, and
     * it is left empty when the bundle has no package list.
     */
    public final void loadOneTimePermissionInfo() {
        synchronized (oneTimeLock) {
            try {
                Bundle info = HwPermissionHelper.getOneTimePermissionInfo();
                if (info == null) {
                    Logger2.logError(TAG, "get null bundle");
                    return;
                }
                String typeString = info.getString(ONE_TIME_PERMISSION_OPERATION_TYPE);
                if (ONE_TIME_PERMISSION_SUPPORTED.equals(typeString)) {
                    oneTimePermissionMode = ONE_TIME_PERMISSION_SUPPORTED;
                } else if (ONE_TIME_PERMISSION_BLOCKED.equals(typeString)) {
                    oneTimePermissionMode = ONE_TIME_PERMISSION_BLOCKED;
                } else {
                    Logger2.logError(TAG, "update one time permission control info get invalid info");
                    return;
                }
                this.oneTimePackages.clear();
                ArrayList oneTimePackages = info.getStringArrayList(ONE_TIME_PACKAGE);
                if (oneTimePackages != null) {
                    this.oneTimePackages.addAll(oneTimePackages);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                Logger2.logError(TAG, "get one time permission info occurs array index out bounds exception!");
            } catch (IndexOutOfBoundsException e) {
                Logger2.logError(TAG, "get one time permission info occurs index out bounds exception!");
            }
        }
    }

    /**
     * Empties this adapter's caches and the shared BigIntConstants collections, and clears
     * appCacheLoaded and receiversRegistered. It unregisters nothing, so any registered receiver
     * must be released first, as unregisterPackageChangeListener does.
     */
    public final void cleanData() {
        if (lastMdmPackageList != null) {
            this.lastMdmPackageList.clear();
        }
        this.receiversRegistered = false;
        BigIntConstants strategy = BigIntConstants.getInstance();
        Logger2.logInfo("PermissionAppsController", "cleanData!");
        strategy.cachedApps.clear();
        synchronized (strategy.permissionApps) {
            strategy.permissionApps.clear();
        }
        synchronized (strategy.groupApps) {
            strategy.groupApps.clear();
        }
        synchronized (strategy.appPermissions) {
            strategy.appPermissions.clear();
        }
        strategy.dataLoaded = false;
        this.appRepairFlags.clear();
        synchronized (this.appInfoMap) {
            this.appInfoMap.clear();
        }
        this.appCacheLoaded = false;
    }

    /**
     * Builds a fresh AppInfo from the installed package and neither reads nor writes appInfoMap.
     * The result is empty when the package cannot be found or lists no requested permissions. An
     * entry of PermissionUtils.permissionInfos joins the request list when the
     * requested-permission mask overlaps its code, or when it has no permission strings and is a
     * unit. Of the remaining entries, the permissionBit32 entry joins when its app op is in any
     * mode but 3, and the permissionBit70 entry joins when SensorDataUtils permits it.
     */
    public final Optional<AppInfo> getAppInfo(int userId, @Nullable PackageManager packageManager, String packageName) {
        AppInfo appInfo;
        Optional<PackageInfo> optPackageInfo = queryPackageInfo(packageManager, packageName, userId);
        boolean shouldSkip = (!optPackageInfo.isPresent() || optPackageInfo.get().requestedPermissions == null);
        if (shouldSkip) {
            return Optional.empty();
        }
        appInfo = new AppInfo(context, optPackageInfo.get().applicationInfo, true);
        BigInteger packagePermissions = AppInfo.getCodeMaskByRequestedPermissions(optPackageInfo.get().requestedPermissions);
        Iterator iterator = PermissionUtils.permissionInfos.iterator();
        while (iterator.hasNext()) {
            HwPermissionInfo infoItem = (HwPermissionInfo) iterator.next();
            boolean canAdd = ((infoItem.getPermissionStr().length == 0) && infoItem.isUnit());
            if (!canAdd && PermissionGroups.compareToZero(packagePermissions.and(infoItem.getPermissionCode())) == 0) {
                if (infoItem.getPermissionCode().equals(PermissionBits.permissionBit32)) {
                    BigInteger permissionCode = infoItem.getPermissionCode();
                    AppOpsManager appOpsManager = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
                    int tmpOpsCode = PermissionUtils.getOpsCode(permissionCode);
                    int myCallingId = appInfo.getAppUid();
                    int isModeAllowed;
                    try {
                        // A SecurityException counts as MODE_ERRORED, which is not 3, so the entry
                        // is still added.
                        isModeAllowed = AppOpsManagerEx.checkOp(appOpsManager, tmpOpsCode, myCallingId, packageName);
                    } catch (SecurityException e) {
                        isModeAllowed = android.app.AppOpsManager.MODE_ERRORED;
                        Logger2.logError(TAG, "getAppInfo, checkOp exception!");
                    }
                    if ((isModeAllowed != 3)) {
                        appInfo.getRequestPermissions().add(infoItem);
                        continue;
                    }
                }
                if (infoItem.getPermissionCode().equals(PermissionBits.permissionBit70)) {
                    boolean sensorPermitted = SensorDataUtils.isPermitted(appInfo.getAppUid(), appInfo.getPkgName());
                    if (sensorPermitted) {
                        appInfo.getRequestPermissions().add(infoItem);
                    }
                    continue;
                }
                continue;
            }
            appInfo.getRequestPermissions().add(infoItem);
        }
        if (viewBlackList != null) {
            boolean needAddView = viewBlackList.get(packageName) != null;
            if (needAddView) {
                Logger2.logInfo(TAG, "getAppInfo pkg " + packageName + "in ADD VIEW BLACK LIST!");
                appInfo.getRequestPermissions().add(PermissionUtils.systemAlertWindowInfo);
            }
        }
        synchronized (oneTimeLock) {
            // In "supported" mode only the listed packages get one-time support, and in "blocked"
            // mode every package except the listed ones gets it. Example with the set {a}: a is
            // supported in the first mode and blocked in the second, and b is the other way round.
            boolean isOneTimeAllowed = (ONE_TIME_PERMISSION_SUPPORTED.equals(oneTimePermissionMode) && oneTimePackages.contains(packageName));
            boolean isOneTimeBlocked = (ONE_TIME_PERMISSION_BLOCKED.equals(oneTimePermissionMode) && !oneTimePackages.contains(packageName));
            boolean isOneTimePermission = (isOneTimeAllowed || isOneTimeBlocked);
            if (isOneTimePermission) {
                appInfo.setSupportOneTimePermission();
            } else {
                appInfo.setBlockOneTimePermission();
            }
        }
        return Optional.ofNullable(appInfo);
    }

    /**
     * Looks up by user-scoped name. An empty name or an empty cache gives a new blank AppInfo
     * rather than null. An absent key in a non-empty cache gives null, which callers check for.
     */
    public final AppInfo getAppInfoByUid(int uid, String pkgName) {
        String uniqueAppName;
        if (TextUtils.isEmpty(pkgName) || isAppInfoMapEmpty()) {
            return new AppInfo();
        }
        uniqueAppName = PermissionUtils.getUserScopedName(uid, pkgName);
        synchronized (this.appInfoMap) {
            return this.appInfoMap.get(uniqueAppName);
        }
    }

    /**
     * Works like getAppInfoByUid but looks up by bare package name, with the same blank AppInfo
     * for an empty name or an empty cache.
     */
    public final AppInfo getAppInfoByPkg(String pkgName) {
        if (TextUtils.isEmpty(pkgName) || isAppInfoMapEmpty()) {
            return new AppInfo();
        }
        synchronized (this.appInfoMap) {
            return this.appInfoMap.get(pkgName);
        }
    }

    /**
     * Returns a new list that holds the cached objects themselves. Changes to an element reach the
     * cache, while adding to or removing from the list does not.
     */
    public final ArrayList<AppInfo> getAllAppInfos() {
        if (isAppInfoMapEmpty()) {
            Logger2.logError(TAG, "The mAppInfoMap is null or empty!");
            return new ArrayList(0);
        }
        synchronized (appInfoMap) {
            ArrayList<AppInfo> appList = new ArrayList<>(appInfoMap.size());
            appList.addAll(appInfoMap.values());
            return appList;
        }
    }

    /**
     * If SensorDataUtils treats permCode as its default value, every cached app whose sensor-data
     * op mode is not 3 is returned, whatever it requests. Otherwise an app is returned when its
     * request list has an entry whose code equals permCode exactly. A combined mask therefore
     * matches only an entry with that same combined code.
     */
    public final ArrayList<AppInfo> getAppInfoListByPermissionType(BigInteger permCode) {
        ArrayList<AppInfo> appList = new ArrayList<>(16);
        if (isAppInfoMapEmpty()) {
            Logger2.logError(TAG, "getAppInfoListByPermissionType app info list is empty!");
            return appList;
        }
        AppOpsManager appOpsManager = null;
        boolean isSensorPermission = false;
        if (SensorDataUtils.isDefaultValue(permCode)) {
            isSensorPermission = true;
            appOpsManager = context.getSystemService(AppOpsManager.class);
        }
        synchronized (appInfoMap) {
            Iterator iterator = appInfoMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, AppInfo> entry = (Map.Entry) iterator.next();
                AppInfo appInfo = entry.getValue();
                if (appInfo == null) {
                    continue;
                } else if (isSensorPermission) {
                    int tmpOp = appOpsManager.unsafeCheckOp("hihonor:read_sensor_data", appInfo.getAppUid(), appInfo.getPkgName());
                    if (tmpOp != 3) {
                        appList.add(appInfo);
                    }
                    continue;
                }
                Iterator requestIterator = appInfo.getRequestPermissions().iterator();
                while (requestIterator.hasNext()) {
                    HwPermissionInfo request = (HwPermissionInfo) requestIterator.next();
                    boolean hasPerm = permCode.equals(request.getPermissionCode());
                    if (hasPerm) {
                        appList.add(appInfo);
                        break;
                    }
                }
            }
            return appList;
        }
    }

    /**
     * A null packageManager falls back to the context's own. NameNotFoundException becomes an
     * empty result instead of propagating.
     */
    public final Optional<PackageInfo> queryPackageInfo(@Nullable PackageManager packageManager, String packageName, int userId) {
        PackageInfo packageInfo;
        PackageManager mPackageManager = packageManager == null ? context.getPackageManager() : packageManager;
        try {
            packageInfo = PermissionUtils.getPackageInfoAsUserFiltered(this.context, mPackageManager, packageName, PackageManager.GET_PERMISSIONS | PackageManager.MATCH_UNINSTALLED_PACKAGES, userId);
            return Optional.of(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(TAG, "getPackageInfo NameNotFoundException for " + packageName);
            return Optional.empty();
        }
    }

    /**
     * Returns null for an empty name or a package that cannot be queried. Otherwise it returns a
     * fresh AppInfo from getAppInfo, with code and config copied from a DbPermissionItem built
     * from the package name alone. The result is not put in the cache.
     */
    public final AppInfo getAppInfoWithDbItem(int userId, String pkgName) {
        AppInfo appInfo;
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        DbPermissionItem db = new DbPermissionItem(pkgName);
        Optional<AppInfo> appInfoOption = getAppInfo(userId, null, pkgName);
        if (!appInfoOption.isPresent()) {
            return null;
        }
        appInfo = appInfoOption.get();
        appInfo.setPermissionCode(db.getPermissionCode());
        appInfo.setPermissionCfg(db.getPermissionCfg());
        return appInfo;
    }

    public final boolean isAppInfoMapEmpty() {
        synchronized (appInfoMap) {
            return appInfoMap.isEmpty();
        }
    }

    /**
     * Rebuilds appInfoMap unless appCacheLoaded is already true. Stored items are collected first:
     * main-user items keyed by bare package name, and clone-user items keyed by user-scoped name,
     * read only when the main list is non-empty. Each kept package takes its code and config from
     * the item found under its user-scoped name, and packages without an item go to
     * NewAppsInitThread. BigIntConstants is notified at the end of every call that gets past the
     * early return.
     */
    public final void refreshAllCachedData(String reason) {
        HwLog2.infoLog("PermissionDataAdapter", "refreshAllCachedData, reason:" + reason);
        if (appCacheLoaded) {
            Logger2.logError(TAG, "loadAllAppInfoData the cache has loaded!");
            return;
        }
        Map<String, DbPermissionItem> dbItemMap = Collections.synchronizedMap(new HashMap<>(16));
        int userId = UserHandleEx.getUserId(Process.myUid());
        ArrayList<DbPermissionItem> permissionItems = HwPermissionHelper.getAllAppPermissionItems(userId);
        if (permissionItems == null || permissionItems.isEmpty()) {
            Logger2.logError(TAG, "loadHwPermissionDataOfApps there is no any data in framework!");
        } else {
            Iterator iterator = permissionItems.iterator();
            while (iterator.hasNext()) {
                DbPermissionItem db = (DbPermissionItem) iterator.next();
                if (db == null) {
                    continue;
                }
                dbItemMap.put(db.getPackageName(), db);
            }
            int cloneUserId = UserHandleUtils.getCloneUserId(context);
            if (cloneUserId != -1) {
                permissionItems = HwPermissionHelper.getAllAppPermissionItems(cloneUserId);
                if (permissionItems != null && !permissionItems.isEmpty()) {
                    iterator = permissionItems.iterator();
                    while (iterator.hasNext()) {
                        DbPermissionItem db = (DbPermissionItem) iterator.next();
                        if (db == null) {
                            continue;
                        }
                        String pkgName = db.getPackageName();
                        String staticKey = PermissionUtils.getUserScopedName(db.getUid(), pkgName);
                        dbItemMap.put(staticKey, db);
                    }
                } else {
                    Logger2.logInfo(TAG, "clone application there is no any data in framework!");
                }
            }
        }
        Logger2.logInfo(TAG, LogBuilder.newBuilder("refreshAppList. reason:", reason, ", db items size:").append(dbItemMap.size()).toString());
        PackageManager pm = context.getPackageManager();
        boolean haveNew = false;
        Map<String, Integer> newAppMap;
        if (pm == null) {
            newAppMap = Collections.emptyMap();
        } else {
            PerfTraceLogger.trace("refreshAppInfoList", "\u8bfb\u53d6\u5e94\u7528\u8f6f\u4ef6\u5217\u8868");
            ArrayList<PackageInfo> packages = PackageUtils.getInstalledPackageInfos(context, false);
            viewBlackList = AddViewAppManager.getInstance(context).getCurrentBlackListSetting(packages);
            appRepairFlags.clear();
            if (lastMdmPackageList != null) {
                lastMdmPackageList.clear();
            }
            loadOneTimePermissionInfo();
            appCacheLoaded = false;
            Logger2.logInfo(TAG, "getRealApps start");
            Map<String, Integer> realAppMap = new HashMap(16);
            Map<String, AppInfo> initApps = new HashMap(16);
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                CloudConfigManager configManager = new CloudConfigManager(context.getApplicationContext());
                ArrayList<String> whiteCloudList = configManager.getSupperWhiteListApps();
                DeviceHwSystemManager hwSystemManager = new DeviceHwSystemManager();
                ArrayList<String> whiteMdmList = hwSystemManager.getSuperWhiteListForHwSystemManger(null);
                Iterator iterator = packages.iterator();
                while (iterator.hasNext()) {
                    PackageInfo packageInfo = (PackageInfo) iterator.next();
                    // Skipped: null or nameless entries, packages that shouldMonitorPackage
                    // rejects given the cloud and device whitelists, and apps with no
                    // ApplicationInfo or that are disabled.
                    boolean isSystemApp = (packageInfo == null || TextUtils.isEmpty(packageInfo.packageName) || !PermissionUtils.shouldMonitorPackage(context, packageInfo, whiteCloudList, whiteMdmList, true) || packageInfo.applicationInfo == null || !packageInfo.applicationInfo.enabled);
                    if (isSystemApp) {
                        continue;
                    }
                    String packageName = packageInfo.packageName;
                    Optional<AppInfo> appInfoOptional = getAppInfo(UserHandleEx.getUserId(packageInfo.applicationInfo.uid), packageManager, packageName);
                    if (appInfoOptional.isPresent()) {
                        AppInfo appInfo = appInfoOptional.get();
                        // Apps whose request list ended up empty are left out of the cache
                        // entirely.
                        if (appInfo.getRequestPermissions() == null || appInfo.getRequestPermissions().size() <= 0) {
                            continue;
                        }
                        String uniqueAppName = PermissionUtils.getUserScopedName(appInfo.getAppUid(), packageName);
                        DbPermissionItem dbItem = dbItemMap.get(uniqueAppName);
                        if (dbItem != null) {
                            appInfo.setPermissionCode(dbItem.getPermissionCode());
                            appInfo.setPermissionCfg(dbItem.getPermissionCfg());
                        } else {
                            // Keyed by bare package name, so a package present for two users keeps
                            // only the uid seen last.
                            realAppMap.put(packageName, appInfo.getAppUid());
                        }
                        appRepairFlags.put(uniqueAppName, Boolean.TRUE);
                        initApps.put(uniqueAppName, appInfo);
                    }
                }
                // Clearing and refilling under one lock means readers that take the lock see
                // either the old map or the complete new one.
                synchronized (appInfoMap) {
                    appInfoMap.clear();
                    appInfoMap.putAll(initApps);
                }
                appCacheLoaded = true;
                initApps.clear();
                Logger2.logInfo(TAG, "getRealApps finish");
            }
            newAppMap = realAppMap;
        }
        haveNew = (newAppMap != null && !newAppMap.isEmpty());
        if (!haveNew) {
            Logger2.logError(TAG, "repairDbDataIfNeeded NO new app!");
        } else {
            // The thread only writes initial items to storage. The cache entries built above for
            // these apps are not updated by it.
            NewAppsInitThread thread = new NewAppsInitThread(newAppMap);
            thread.start();
        }
        BigIntConstants strategy = BigIntConstants.getInstance();
        strategy.notifyDataChanged();
    }

    /**
     * Runs on the handler thread for message 1001. It ignores apps outside the current space and
     * packages that shouldMonitorPackage rejects, but a package whose info cannot be read is still
     * added. The one-time data reloaded here affects later getAppInfo calls, not the AppInfo
     * passed in, which the receiver built earlier. Nothing is written to storage.
     */
    public final void onPackageAdd(@NonNull AppInfo appInfo) {
        if (appInfo == null) {
            Logger2.logInfo(TAG, "onPackageAdd appInfo is null");
        } else if (PermissionUtils.isOutsideCurrentSpace(appInfo.getAppUid())) {
        } else {
            final String packageName = appInfo.getPkgName();
            PackageInfo packageInfo = PermissionUtils.getPackageInfoByName(context, packageName);
            if (packageInfo != null && !PermissionUtils.shouldMonitorPackage(context, packageInfo, null, null, true)) {
                HwLog2.infoLog(TAG, "onPackageAdd should not monitor pkg " + packageName);
            } else {
                Logger2.logInfo(TAG, "onPackageAdd pkg " + packageName);
                this.loadOneTimePermissionInfo();
                Optional<DbPermissionItem> dbItem = buildPermissionItem(appInfo.getAppUid(), context, packageName, false);
                if (dbItem.isPresent()) {
                    appInfo.setPermissionCode(dbItem.get().getPermissionCode());
                    appInfo.setPermissionCfg(dbItem.get().getPermissionCfg());
                }
                synchronized (this.appInfoMap) {
                    String userScopedName = PermissionUtils.getUserScopedName(appInfo.getAppUid(), packageName);
                    this.appInfoMap.put(userScopedName, appInfo);
                }
                BigIntConstants strategy = BigIntConstants.getInstance();
                strategy.addAppInfo(appInfo);
            }
        }
    }

    /**
     * Runs on the handler thread for message 1003. With no old entry, the initial values come from
     * buildPermissionItem as for an add. Otherwise the old entry leaves BigIntConstants and each
     * listener gets onPolicyAdded while both monitors are held. The code becomes the compare code,
     * and the config keeps the old config plus bits newly set in the code. Example: old code 0011
     * with config 0001 and new code 0110 give xor 0101, which and the new code gives 0100, so the
     * config becomes 0101.
     */
    public final void onPackageChange(@NonNull AppInfo appInfo) {
        if (appInfo == null) {
            Logger2.logInfo(TAG, "onPackageChange appInfo is null");
        } else if (PermissionUtils.isOutsideCurrentSpace(appInfo.getAppUid())) {
        } else {
            String packageName = appInfo.getPkgName();
            int uid = appInfo.getAppUid();
            HwLog2.infoLog(TAG, "onPackageChangedInner pkg " + packageName);
            synchronized (this.appInfoMap) {
                String userScopedName = PermissionUtils.getUserScopedName(uid, packageName);
                AppInfo oldAppInfo = this.appInfoMap.get(userScopedName);
                if (oldAppInfo == null) {
                    Logger2.logError(TAG, "onPackageChange no package in map " + packageName);
                    Optional<DbPermissionItem> dbItem = buildPermissionItem(uid, context, packageName, false);
                    if (dbItem.isPresent()) {
                        appInfo.setPermissionCode(dbItem.get().getPermissionCode());
                        BigInteger permissionCfg = dbItem.get().getPermissionCfg();
                        appInfo.setPermissionCfg(permissionCfg);
                    }
                } else {
                    BigIntConstants strategy = BigIntConstants.getInstance();
                    strategy.removeAppInfo(oldAppInfo);
                    synchronized (this.packageChangeListeners) {
                        Iterator iterator = this.packageChangeListeners.iterator();
                        while (iterator.hasNext()) {
                            PolicyCallback policyCallback = (PolicyCallback) iterator.next();
                            policyCallback.onPolicyAdded(uid, packageName);
                        }
                    }
                    int userId = UserHandleEx.getUserId(uid);
                    BigInteger permissionCode = AppInfo.getComparePermissionCode(context, packageName, userId);
                    appInfo.setPermissionCode(permissionCode);
                    BigInteger addPermission = oldAppInfo.getPermissionCode().xor(appInfo.getPermissionCode());
                    addPermission = addPermission.and(appInfo.getPermissionCode());
                    BigInteger newPermissionCfg = addPermission.or(oldAppInfo.getPermissionCfg());
                    appInfo.setPermissionCfg(newPermissionCfg);
                }
                appInfoMap.put(userScopedName, appInfo);
            }
            BigIntConstants strategy = BigIntConstants.getInstance();
            strategy.addAppInfo(appInfo);
        }
    }

    /**
     * Reached from message 1002 and from onMdmChanged. The entry is removed under the appInfoMap
     * lock. BigIntConstants and each listener's onPolicyRemoved are then called outside that lock,
     * using the removed entry's own uid and name. When no entry exists, nothing beyond logging
     * happens.
     */
    public final void onPackageRemove(@NonNull AppInfo appInfo) {
        if (appInfo == null) {
            Logger2.logInfo(TAG, "onPackageRemove appInfo is null");
            return;
        }
        if (PermissionUtils.isOutsideCurrentSpace(appInfo.getAppUid())) {
        } else {
            String packageName = appInfo.getPkgName();
            int uid = appInfo.getAppUid();
            Logger2.logInfo(TAG, "onPackageRemove pkg = " + packageName + ", uid = " + uid);
            AppInfo mapInfo;
            synchronized (this.appInfoMap) {
                String userScopedName = PermissionUtils.getUserScopedName(uid, packageName);
                mapInfo = this.appInfoMap.remove(userScopedName);
            }
            if (mapInfo != null) {
                BigIntConstants strategy = BigIntConstants.getInstance();
                strategy.removeAppInfo(mapInfo);
                synchronized (this.packageChangeListeners) {
                    int i = 0;
                    while (i < this.packageChangeListeners.size()) {
                        PolicyCallback policyCallback = (PolicyCallback) this.packageChangeListeners.get(i);
                        String pkgName = mapInfo.getPkgName();
                        policyCallback.onPolicyRemoved(mapInfo.getAppUid(), pkgName);
                        i++;
                    }
                }
            } else {
                Logger2.logInfo(TAG, "onPackageRemove app info is null!");
            }
        }
    }

    /**
     * The flag makes a repeated call a no-op until stopSensorWatching runs.
     */
    public final void startSensorWatching() {
        if (!sensorWatching) {
            HnAppOpsManager.startWatchingMode("hihonor:read_sensor_data", null, sensorOpListener);
            sensorWatching = true;
        }
    }

    /**
     * The first call registers the package receiver for all users on the "package" data scheme. It
     * also registers the whitelist receiver with ACTION_ADDVIEW_PERMISSION as its broadcast
     * permission, so only senders holding that permission reach it. A callback added twice is kept
     * twice, and each unregister call removes one copy.
     */
    public final void registerPackageChangeListener(final PolicyCallback callback) {
        synchronized (this.packageChangeListeners) {
            if (!receiversRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                filter.addDataScheme("package");
                ContextEx.registerReceiverAsUser(context, packageStatusReceiver, UserHandleEx.ALL, filter, null, null);
                Logger2.logInfo(TAG, "registerMdmListChangeReceiver begin!");
                IntentFilter mdmChangeFilter = new IntentFilter();
                mdmChangeFilter.addAction(ADD_NOTIFICATION_WHITELIST_ACTION);
                mdmChangeFilter.addAction(ADD_NOTIFICATION_WHITELIST_REMOVE_ACTION);
                context.registerReceiver(mdmChangeReceiver, mdmChangeFilter, ACTION_ADDVIEW_PERMISSION, null, Context.RECEIVER_EXPORTED);
                receiversRegistered = true;
            }
            this.packageChangeListeners.add(callback);
        }
    }

    /**
     * One queued class-E change for the batched write. A null permission code is stored as zero.
     */
    public static final class PendingPermissionUpdate {
        public String pkgName;
        public BigInteger permissionCode;
        public int operation;
        public int uid;

        public PendingPermissionUpdate(String packageName, int uid, BigInteger permissionCode, int operation) {
            this.pkgName = packageName;
            this.uid = uid;
            this.permissionCode = permissionCode == null ? BigInteger.ZERO : permissionCode;
            this.operation = operation;
        }

        public static BigInteger getPermissionCode(PendingPermissionUpdate update) {
            return update.permissionCode;
        }

        public static int getUid(PendingPermissionUpdate update) {
            return update.uid;
        }

        public static String getPkgName(PendingPermissionUpdate update) {
            return update.pkgName;
        }

        public static int getOperation(PendingPermissionUpdate update) {
            return update.operation;
        }
    }

    /**
     * Dispatches on the message codes above. A package message whose obj is not an AppInfo is
     * dropped, and unknown codes are ignored.
     */
    public final class PermissionHandler extends Handler {

        public PermissionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case OPERATION_UPDATE_CLASSE_PERMISSION:
                    PermissionDataAdapter.updateAppsHwPermissions(PermissionDataAdapter.this);
                    return;
                case OPERATION_UPDATE_APP_PACKAGE_INSTALL:
                    if ((message.obj instanceof AppInfo)) {
                        AppInfo appInfo = (AppInfo) message.obj;
                        PermissionDataAdapter.this.onPackageAdd(appInfo);
                    }
                    return;
                case OPERATION_UPDATE_APP_PACKAGE_UNINSTALL:
                    if ((message.obj instanceof AppInfo)) {
                        AppInfo appInfo = (AppInfo) message.obj;
                        PermissionDataAdapter.this.onPackageRemove(appInfo);
                    }
                    return;
                case OPERATION_UPDATE_APP_PACKAGE_CHANGED:
                    if ((message.obj instanceof AppInfo)) {
                        AppInfo appInfo = (AppInfo) message.obj;
                        PermissionDataAdapter.this.onPackageChange(appInfo);
                    }
                    return;
                case OPERATION_UPDATE_APP_MDM:
                    PermissionDataAdapter.onMdmChanged(PermissionDataAdapter.this);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Copies the given map, so the caller's map may change afterwards. Under initLock it builds
     * items on the isCloneApl path, skipping packages that cannot be queried or that yield no
     * item, and splits them by clone user. The writes happen after the lock is released: main
     * items for this process's own user, and clone items for the last clone user seen.
     */
    public final class NewAppsInitThread extends Thread {
        public final HashMap newAppMap;

        public NewAppsInitThread(Map<String, Integer> newAppMap) {
            super("init_new_apps_permission");
            this.newAppMap = new HashMap(newAppMap.size());
            this.newAppMap.putAll(newAppMap);
        }

        @Override
        public final void run() {
            ArrayList<DbPermissionItem> mainPackages;
            ArrayList<DbPermissionItem> clonePackages;
            int cloneUserId;
            synchronized (initLock) {
                mainPackages = new ArrayList(this.newAppMap.size());
                clonePackages = new ArrayList(newAppMap.size());
                Logger2.logInfo(TAG, "repairDbDataIfNeeded NewAppsInitThread run! newApp size = " + newAppMap.size());
                cloneUserId = -1;
                Iterator iterator = newAppMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String packageName = (String) entry.getKey();
                    int uid = (Integer) entry.getValue();
                    Optional packageInfo = getPackageInfoForUser(PermissionDataAdapter.this, packageName, UserHandleEx.getUserId(uid));
                    if (!packageInfo.isPresent() || ((PackageInfo) packageInfo.get()).applicationInfo == null) {
                        Logger2.logError(TAG, "getNewAppsCfg get package info is null and package name is " + packageName);
                        continue;
                    }
                    Optional dbItems = buildPermissionItem(uid, PermissionDataAdapter.getContext(PermissionDataAdapter.this), packageName, true);
                    if (!dbItems.isPresent()) {
                        continue;
                    } else if (UserHandleUtils.isCloneUser(uid)) {
                        cloneUserId = UserHandleEx.getUserId(uid);
                        if (cloneUserId != -1) {
                            clonePackages.add((DbPermissionItem) dbItems.get());
                        }
                    } else {
                        mainPackages.add((DbPermissionItem) dbItems.get());
                    }
                }
            }
            int userId = UserHandleEx.getUserId(Process.myUid());
            HwPermissionHelper.replacePermissionForAllApps(mainPackages, userId);
            if (clonePackages.size() > 0) {
                HwPermissionHelper.replacePermissionForAllApps(clonePackages, cloneUserId);
            }
        }
    }
}
