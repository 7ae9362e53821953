/*
 * Keeps the draw-over-other-apps app-op (SYSTEM_ALERT_WINDOW) and a per-package switch for
 * packages on the list read under cloudListKey in step, and pushes per-package values to the
 * system security proxy. getInstance lazily creates one shared instance, which owns a background
 * HandlerThread; messages 0 to 3 posted to it reach the same setOpsMode, setOpsModes and
 * sendDataToHsm paths that other methods call directly. initDefaultAddViewApps (on first run,
 * upgrade and reset) and processInstallPackage (for one package) sort packages into op items and
 * list items. Op items go through setOpsMode to AppOpsManager. List items go through
 * updateDataToFramework, which folds each choice into four bits of the stored permission code
 * before sendDataToHsm.
 */
package app.addview;

import applock.util.SearchUiUtils;

import app.helper.LogBuilder;
import app.helper.LogUtil;
import app.helper.SystemHelper;
import app.check.ProfileUtils;
import app.process.ProcessUtil;
import app.permission.model.PermissionBits;
import app.res.PackageHelper;
import app.permission.util.FunctionDispatcher;
import app.permission.util.PermissionUtils;
import app.permission.data.BigIntConstants;
import app.hsm.PermissionApp2;
import app.log2.Logger2;
import app.log2.SignatureVerifyHelper;
import app.backup.store.HwPermissionHelper;
import cloudconfig2.CloudConfigManager;
import app.context2.SystemUtils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import app.log.HwLog2;

import com.hihonor.android.app.AppOpsManagerEx;
import com.hihonor.android.app.admin.DeviceApplicationManager;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.hnsystemmanager.HsmSecurityProxy;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.util.NoExtAPIException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Each construction starts its own HandlerThread, so callers go through getInstance to share one
 * instance and one thread.
 */
public final class AddViewAppManager {
    private static final String TAG = "AddViewAppManager";
    /**
     * Used both to resolve the op code through PermissionUtils.getOpsCode and to fetch the
     * recommended package list in initDefaultAddViewApps and processInstallPackage.
     */
    public static final BigInteger addViewOpKey = PermissionBits.permissionBit29;
    // 云侧名单
    public static final BigInteger cloudListKey = PermissionBits.permissionBit34;
    /**
     * Only applyOpMask uses this mask; extractOpValue shifts and masks the code itself.
     */
    public static final BigInteger opValueMask = cloudListKey.or(PermissionBits.permissionBit35)
            .or(PermissionBits.permissionBit36).or(PermissionBits.permissionBit37);

    /**
     * Written only inside the class-locked block of getInstance, and left null until the first
     * call.
     */
    public static AddViewAppManager instance = null;
    public Context context = null;
    public final HwPermissionHelper permissionHelper;
    public final CloudConfigManager opsStore;
    /**
     * Messages run one at a time on handlerThread's looper, so queued op changes are applied in
     * the order they were posted.
     */
    public AddViewHandler handler;
    public HandlerThread handlerThread;
    /**
     * Package names read under cloudListKey. Loaded in the constructor and reloaded only by
     * restoreFrameworkCheckList, so every list check between reloads uses this snapshot.
     */
    public ArrayList cloudBlackListApps;
    private static final String SHARED_PREFS_NAME = "com.hihonor.addviewpermission";
    private static final String ADD_VIEW_PERMISSION = "AddviewpermissionFlag_V1";
    public ArrayList pendingInfos = new ArrayList(16);

    public final class AddViewHandler extends Handler {
        public AddViewHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            Logger2.logInfo(TAG, LogUtil.newBuilder("msg:").append(message.what).toString());
            switch (message.what) {
                // Code 0 carries one ItemState and code 1 an ArrayList of them; a payload of any
                // other type is dropped without logging.
                case 0:
                    Object state = message.obj;
                    if (state instanceof ItemState) {
                        setOpsMode((ItemState) state);
                        return;
                    }
                    return;
                case 1:
                    Object states = message.obj;
                    if (states instanceof ArrayList) {
                        setOpsModes((ArrayList) states);
                        return;
                    }
                    return;
                // Code 2 pushes the stored four-bit value for one listed package. When the item is
                // selected, bit 0 is cleared, so 7 becomes 6; otherwise the stored value goes out
                // unchanged. Packages off the list are only logged.
                case 2:
                    Object changedState = message.obj;
                    if (changedState instanceof ItemState) {
                        ItemState itemState = (ItemState) changedState;
                        if (isPackageInBlackList(itemState.title)) {
                            BigInteger permissionCodesByPkg = opsStore.getPermissionCodesByPkg(itemState.title);
                            int opValue = extractOpValue(permissionCodesByPkg);
                            if (itemState.selected) {
                                opValue &= 0xe;
                            }
                            // The 0 passed here reaches HsmSecurityProxy as the second argument of
                            // updateAddViewData.
                            updateHsmSingleEntry(opValue, 0, itemState.title);
                            return;
                        }
                        Logger2.logInfo(TAG,
                                LogUtil.newBuilder("handleMessage UPDATE_ADDVIEW_TO_TABLE_ONE ").append(itemState.title)
                                        .append(" not in black list!").toString());
                        return;
                    }
                    return;
                // Code 3 sends the stored values of every listed package in the batch and does not
                // apply their selected flags. If the batch is non-empty but none of its packages
                // is listed, an empty map is still sent.
                case 3:
                    Object allStates = message.obj;
                    if (allStates instanceof ArrayList) {
                        ArrayList stateList = (ArrayList) allStates;
                        if (stateList == null || stateList.isEmpty()) {
                            Logger2.logInfo(AddViewAppManager.TAG, "updateAll do nothing");
                            return;
                        }
                        Map opValues = new HashMap(16);
                        Iterator it = stateList.iterator();
                        while (it.hasNext()) {
                            ItemState listedState = (ItemState) it.next();
                            if (isPackageInBlackList(listedState.title)) {
                                opValues.put(listedState.title,
                                        extractOpValue(opsStore.getPermissionCodesByPkg(listedState.title)));
                            }
                        }
                        sendDataToHsm(opValues, 0);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The order matters: isAbroad, opsStore and cloudBlackListApps must be set before
     * initAddViewSettings, which reads isAbroad and, through initDefaultAddViewApps, uses the
     * store and the list.
     */
    public AddViewAppManager(@NonNull Context context) {
        this.context = context.getApplicationContext();
        this.handlerThread = new HandlerThread("ops_handler_thread");
        this.handlerThread.start();
        this.handler = new AddViewHandler(this.handlerThread.getLooper());
        // The field initializer for isAbroad (true) runs before this constructor body, so this
        // assignment is the value that takes effect.
        this.isAbroad = SystemHelper.isNotOptb156();
        this.opsStore = new CloudConfigManager(this.context);
        this.permissionHelper = new HwPermissionHelper();
        this.cloudBlackListApps = this.opsStore.getRecommendPermApps(cloudListKey);
        if (ProcessUtil.isMainProcess()) {
            initAddViewSettings();
        }
    }

    /**
     * Lazy singleton that stores the application context, so an Activity passed in is not kept.
     * The static synchronized method and the inner block both lock the class object.
     */
    public static synchronized AddViewAppManager getInstance(@NonNull Context context) {
        AddViewAppManager addViewAppManager;
        synchronized (AddViewAppManager.class) {
            if (instance == null) {
                instance = new AddViewAppManager(context.getApplicationContext());
            }
            addViewAppManager = instance;
        }
        return addViewAppManager;
    }

    /**
     * An empty name gives false. A package that declares SYSTEM_ALERT_WINDOW is decided by
     * checkAddViewOpAllowed. Any other package is decided by the switch stored under cloudListKey,
     * which blocks only when it equals 2.
     */
    public final boolean getAddviewPermissionByPackageName(int userId, String packageName) {
        boolean permissionGranted = TextUtils.isEmpty(packageName);
        if (permissionGranted) {
            ProfileUtils.logPair("getAddviewPermissionByPackageName, name is null ", packageName, TAG);
            return false;
        }
        // If the declare check fails here, control falls through to the same check below and then
        // to the stored switch.
        if (SystemHelper.isNotOptb156()) {
            Logger2.logInfo(TAG, "Abroad getAddviewPermissionByPackageName " + packageName);
            if (isApplyAddViewPermission(userId, packageName)) {
                return checkAddViewOpAllowed(userId, packageName);
            }
        }
        if (isApplyAddViewPermission(userId, packageName)) {
            Logger2.logInfo(TAG, "getAddviewPermissionByPackageName get ops setting for " + packageName);
            return checkAddViewOpAllowed(userId, packageName);
        }
        // Stays 0 when no helper is present, which ends in true below. Only 2, the value
        // changeAddViewSwitch writes for off, returns false; 1, 0 or any other value returns true.
        int forceFlag = 0;
        if (permissionHelper == null) {
            Logger2.logError(TAG, "Can't get HwPermissionHelper.");
        } else {
            int myUserId = UserHandleEx.myUserId();
            forceFlag = HwPermissionHelper.checkPermission(packageName, myUserId, cloudListKey);
        }
        if (forceFlag == 2) {
            HwLog2.infoLog(TAG, "getAddviewPermissionByPackageName pkgName is in current blackList " +
                    packageName);
            return false;
        }
        HwLog2.infoLog(TAG, "getAddviewPermissionByPackageName pkgName is blackList but granted by user " +
                packageName);
        return true;
    }

    /**
     * Applies a user choice. The op change is queued as message 0, and for listed packages,
     * outside the isNotOptb156 case, it also queues message 2 and stores the switch synchronously
     * on the caller's thread. A missing package is only logged.
     */
    public final void setAddviewPermissionByPackageName(int userId, String packageName, boolean selected, boolean isCloneApp) {
        if (TextUtils.isEmpty(packageName)) {
            Logger2.logError(TAG, "setAddviewPermissionByPackageName pkgName is null!");
            return;
        }
        PackageManager packageManager = this.context.getPackageManager();
        try {
            // A negative userId takes the PackageHelper lookup with 0 as its first argument
            // instead of a per-user lookup.
            PackageInfo packageInfo = userId < 0 ? PackageHelper.getPackageInfo(0, packageManager, packageName)
                    : PackageManagerEx.getPackageInfoAsUser(packageManager, packageName, 0, userId);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo == null) {
                Logger2.logWarning(TAG, "Current applicationInfo null!");
                return;
            }
            boolean isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // The change is skipped only when all three hold: a clone app, a system app, and an op
            // that checkAddViewOpAllowed already reports as allowed.
            if (!isCloneApp || !isSystemApp || !checkAddViewOpAllowed(userId, packageName)) {
                ItemState itemState = new ItemState();
                itemState.setTitle(packageName);
                itemState.setSelected(selected);
                itemState.setPosition(applicationInfo.uid);
                // setOpsMode reads isEnabled to choose between MODE_DEFAULT and MODE_IGNORED for
                // an unselected item, so this call affects what deselecting writes.
                itemState.disable();
                Message message = Message.obtain();
                message.what = 0;
                message.obj = itemState;
                this.handler.sendMessage(message);
                // Message 2 is queued after message 0 on the same handler, so the op mode is set
                // before the stored value is pushed to the proxy.
                if (!SystemHelper.isNotOptb156() && isPackageInBlackList(packageName)) {
                    Message changeMessage = Message.obtain();
                    changeMessage.what = 2;
                    changeMessage.obj = itemState;
                    this.handler.sendMessage(changeMessage);
                    changeAddViewSwitch(userId, packageName, selected);
                    Logger2.logInfo(TAG, packageName + " is in blacklist");
                    return;
                }
                return;
            }
            Logger2.logWarning(TAG,
                    "packageName " + packageName + "setAddViewPermissionByPackageName by clone and is isSystemApp open addView!");
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(TAG, "setAddviewPermissionByPackageName name not found");
        }
    }

    /**
     * Returns true for MODE_ALLOWED, or for MODE_DEFAULT when the runtime SYSTEM_ALERT_WINDOW
     * permission is granted. It returns false for a missing package, for null package info, for
     * MODE_IGNORED and for a SecurityException (treated as MODE_ERRORED).
     */
    public final boolean checkAddViewOpAllowed(int userId, String packageName) {
        int checkOpResult;
        AppOpsManager appOpsManager = (AppOpsManager) this.context.getSystemService("appops");
        int opsCode = PermissionUtils.getOpsCode(addViewOpKey);
        try {
            // the lookup may throw NameNotFoundException without declaring it
            if (false) {
                throw (PackageManager.NameNotFoundException) null;
            }
            PackageManager packageManager = this.context.getPackageManager();
            PackageInfo packageInfoFiltered = PermissionUtils.getPackageInfoAsUserFiltered(this.context,
                    packageManager,
                    packageName,
                    PackageManager.MATCH_UNINSTALLED_PACKAGES | PackageManager.GET_PERMISSIONS,
                    userId);
            if (packageInfoFiltered == null || packageInfoFiltered.applicationInfo == null) {
                Logger2.logError(TAG, "checkAddViewOpAllowed applicationInfo info is null!");
            } else {
                try {
                    checkOpResult = AppOpsManagerEx.checkOp(appOpsManager,
                            opsCode,
                            packageInfoFiltered.applicationInfo.uid,
                            packageName);
                    Logger2.logInfo(TAG, "checkAddViewOpAllowed " + packageName + " checkOpResult is " + checkOpResult);
                } catch (SecurityException e) {
                    checkOpResult = AppOpsManager.MODE_ERRORED;
                    Logger2.logError(TAG, "checkAddViewOpAllowed, checkOp exception!");
                }
                // MODE_DEFAULT defers to the permission grant, so an app whose op was never set
                // explicitly follows its runtime permission state.
                if (checkOpResult == AppOpsManager.MODE_DEFAULT && hasPermission(packageInfoFiltered)) {
                    return true;
                }
                if (checkOpResult == AppOpsManager.MODE_ALLOWED) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(TAG, "checkAddViewOpAllowed NameNotFoundException!");
        }
        return false;
    }

    /**
     * Reports whether SYSTEM_ALERT_WINDOW is both requested and granted. Declaring it alone is not
     * enough, unlike isApplyAddViewPermission.
     */
    public static boolean hasPermission(PackageInfo packageInfo) {
        String[] requestedPermissions = packageInfo.requestedPermissions;
        // 检查声明的权限
        if (requestedPermissions != null) {
            // 把标志位初始化为false
            boolean hasPermission = false;
            int[] requestedPermissionsFlags = packageInfo.requestedPermissionsFlags;
            int length = requestedPermissions.length;
            for (int i = 0; i < length; i++) {
                if ("android.permission.SYSTEM_ALERT_WINDOW".equals(requestedPermissions[i])
                        && (PackageInfo.REQUESTED_PERMISSION_GRANTED & requestedPermissionsFlags[i]) != 0) {
                    hasPermission = true;
                    break;
                }
            }
            return hasPermission;
        }
        // 未声明任何权限
        return false;
    }

    /**
     * With no cached list this returns an empty map without querying packages; otherwise it scans
     * every package SearchUiUtils returns.
     */
    public final HashMap<String, Boolean> getCurrentAddViewBlackListSetting() {
        if (cloudBlackListApps == null || cloudBlackListApps.isEmpty()) {
            Logger2.logError(TAG, "getCurrentAddviewBlackListSetting mCloudAddViewBlackListApps is null or empty");
            return new HashMap<>(16);
        }
        List appInfoListByFlag = SearchUiUtils.getPrivacyPackageInfoListByFlag(this.context.getPackageManager(),
                PackageManager.GET_SIGNING_CERTIFICATES);
        return getCurrentBlackListSetting(appInfoListByFlag);
    }

    /**
     * Maps each listed package, keyed by PermissionUtils.getUserScopedName with its uid, to
     * whether its stored switch equals 1, the value changeAddViewSwitch writes for on. A stored 2
     * or any other value gives false.
     */
    public final HashMap<String, Boolean> getCurrentBlackListSetting(List<PackageInfo> packageInfos) {
        int defaultUserId = UserHandleEx.myUserId();
        HashMap<String, Boolean> settings = new HashMap<>(16);
        if (cloudBlackListApps == null || cloudBlackListApps.isEmpty()) {
            Logger2.logError(TAG, "getCurrentAddviewBlackListSetting mCloudAddViewBlackListApps is null or empty");
            return settings;
        }
        if (packageInfos.isEmpty()) {
            Logger2.logError(TAG, "getCurrentAddviewBlackListSetting appInfoList is null or empty");
            return settings;
        }
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo != null) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo != null) {
                    // The user comes from the package's own uid. A package whose applicationInfo
                    // is missing is left out.
                    defaultUserId = UserHandleEx.getUserId(applicationInfo.uid);
                }
                String pkgName = packageInfo.packageName;
                if (applicationInfo != null && cloudBlackListApps.contains(pkgName)) {
                    // The user passed to checkPermission comes from this package's own uid, so
                    // clone or work-profile copies read their own switch.
                    settings.put(PermissionUtils.getUserScopedName(applicationInfo.uid, pkgName),
                            HwPermissionHelper.checkPermission(pkgName, defaultUserId, cloudListKey) == 1);
                }
            }
        }
        return settings;
    }

    /**
     * Outside the isNotOptb156 case this reruns the default pass with isReset true, which
     * overrides modes the user set and re-grants recommended apps with valid signatures.
     */
    public final void resetAddviewPermission() {
        Logger2.logInfo(TAG, "resetAddviewPermission start");
        if (SystemHelper.isNotOptb156()) {
            Logger2.logInfo(TAG, "Abroad resetAddviewPermission");
            return;
        }
        initDefaultAddViewApps(true);
    }

    /**
     * The constructor overwrites this initial value, since field initializers run before the
     * constructor body.
     */
    public boolean isAbroad = true;

    /**
     * Decides a default state per package and keeps only the packages this pass should touch. When
     * isReset is false, any package whose op mode is not MODE_DEFAULT is skipped, which preserves
     * explicit user choices. Kept packages go into opsItems, and listed ones also go into
     * blackListItems.
     */
    public final void initDefaultAddViewApps(boolean isReset) {
        List appInfoList = SearchUiUtils.getPrivacyPackageInfoListByFlag(this.context.getPackageManager(),
                PackageManager.GET_SIGNING_CERTIFICATES);
        if (appInfoList.isEmpty()) {
            Logger2.logError(TAG, "getDefaultAddViewAppSetting appInfoList is null or empty");
            return;
        }
        ArrayList recommendApps = opsStore.getRecommendPermApps(addViewOpKey);
        HashSet recommendPkgs = new HashSet(16);
        // A null or empty recommended list leaves the set empty, so no package takes the signature
        // branch below.
        if (recommendApps != null && !recommendApps.isEmpty()) {
            recommendPkgs = new HashSet(recommendApps);
        }
        ArrayList<ItemState> opsItems = new ArrayList<>(16);
        ArrayList blackListItems = new ArrayList(16);
        Logger2.logInfo(TAG, "getDefaultAddViewSetting begin");
        Iterator it = appInfoList.iterator();
        while (it.hasNext()) {
            PackageInfo packageInfo = (PackageInfo) it.next();
            String packageName = packageInfo.packageName;
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            ItemState item = new ItemState();
            item.setTitle(packageName);
            int uid = applicationInfo.uid;
            item.setPosition(uid);
            int userId = UserHandleEx.getUserId(uid);
            boolean isApplyAddViewPermission = isApplyAddViewPermission(userId, packageName);
            boolean shouldMonitorPackageByName = PermissionUtils.shouldMonitorPackageByName(this.context, packageName);
            if (shouldMonitorPackageByName) {
                // Recommended monitored packages: a valid signature plus (reset or MODE_DEFAULT
                // op) selects the item. With an invalid signature the item is kept as unselected
                // only during a reset. Any other combination skips the package.
                if (recommendPkgs.contains(packageName)) {
                    boolean signatureIsLegal = SignatureVerifyHelper.utils.getInstance(this.context)
                            .verifySignatureLegal(packageInfo, packageName);
                    Logger2.logInfo(TAG,
                            "initDefaultAddViewApps signatureIsLegal = "
                                    + signatureIsLegal
                                    + ", packageName = "
                                    + packageName
                                    + ", isReset = "
                                    + isReset);
                    // Example: isReset false, signature valid, op MODE_ALLOWED. isOpAllowed gives
                    // false and the signature is legal, so the else branch hits continue and the
                    // package is left alone.
                    if ((isReset || isOpAllowed(uid, packageName)) && signatureIsLegal) {
                        item.setSelected(true);
                    } else {
                        if (!isReset || signatureIsLegal) {
                            continue;
                        }
                        item.setSelected(false);
                    }
                } else {
                    // Since the package is not recommended here, this keeps it only when it
                    // declares the permission or is listed, and when it is either a reset or still
                    // at MODE_DEFAULT. Kept items are unselected.
                    if ((!isApplyAddViewPermission || recommendPkgs.contains(packageName))
                            && !isNameInBlackList(packageName, this.cloudBlackListApps)
                            || !isReset && !isOpAllowed(uid, packageName)) {
                        continue;
                    }
                    item.setSelected(false);
                }
            } else {
                // cts app not modify
                if (PermissionUtils.isCtsApp(packageName) || !isApplyAddViewPermission
                        || !isReset && !isOpAllowed(uid, packageName)) {
                    continue;
                }
                // Unmonitored, non-CTS packages that declare the permission and pass the reset or
                // MODE_DEFAULT check are granted.
                item.setSelected(true);
            }
            // The same ItemState object is shared by both lists, so the selected flag chosen above
            // drives both the op mode and the value sent to the proxy.
            opsItems.add(item);
            if (this.cloudBlackListApps != null && this.cloudBlackListApps.contains(packageName)) {
                blackListItems.add(item);
            }
        }

        // Op modes are applied synchronously on the caller's thread before the listed values are
        // sent. setOpsMode still skips packages that do not declare SYSTEM_ALERT_WINDOW.
        setOpsModes(opsItems);
        updateDataToFramework(blackListItems);
    }

    /**
     * Returns true only when the mode is MODE_DEFAULT. MODE_ALLOWED, MODE_IGNORED and a
     * SecurityException (treated as MODE_ERRORED) all give false. Callers use it to tell an
     * untouched op from one that was set explicitly.
     */
    public final boolean isOpAllowed(int uid, String packageName) {
        int checkOpResult;
        AppOpsManager appOpsManager = (AppOpsManager) this.context.getSystemService("appops");
        int opsCode = PermissionUtils.getOpsCode(addViewOpKey);
        try {
            checkOpResult = AppOpsManagerEx.checkOp(appOpsManager, opsCode, uid, packageName);
            Logger2.logInfo(TAG, "checkAddViewOpAllowed checkOpResult is " + checkOpResult);
        } catch (SecurityException e) {
            checkOpResult = AppOpsManager.MODE_ERRORED;
            Logger2.logError(TAG, "checkAddViewOpAllowed, checkOp exception!");
        }
        // For example, a package the user explicitly allowed returns false here.
        return checkOpResult == AppOpsManager.MODE_DEFAULT;
    }

    /**
     * Applies the default for one newly installed package, with no reset and no op-mode check. A
     * missing package or null applicationInfo stops before anything is changed.
     */
    public final void processInstallPackage(int userId, PackageManager packageManager, String packageName) {
        PackageInfo packageInfoFiltered;
        try {
            packageInfoFiltered = PermissionUtils.getPackageInfoAsUserFiltered(this.context,
                    packageManager,
                    packageName,
                    PackageManager.MATCH_UNINSTALLED_PACKAGES | PackageManager.GET_PERMISSIONS,
                    userId);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(TAG, "Current installed app not found!");
            return;
        }
        ApplicationInfo applicationInfo = packageInfoFiltered.applicationInfo;
        if (applicationInfo == null) {
            Logger2.logError(TAG, "Current installed app applicationInfo null!");
            return;
        }
        ArrayList recommendApps = opsStore.getRecommendPermApps(addViewOpKey);
        HashSet<String> recommendPkgs = new HashSet(16);
        // Only null is guarded; an empty list simply yields an empty set.
        if (recommendApps != null) {
            recommendPkgs = new HashSet(recommendApps);
        }
        ArrayList<ItemState> opsItems = new ArrayList<>(16);
        ArrayList blackListItems = new ArrayList(16);
        ItemState item = new ItemState();
        item.title = packageName;
        item.position = applicationInfo.uid;
        boolean isApplyAddViewPermission = isApplyAddViewPermission(userId, packageName);
        // 常规app
        boolean shouldMonitorPackageByName = PermissionUtils.shouldMonitorPackageByName(this.context, packageName);
        // Unmonitored CTS packages are left untouched. Other unmonitored packages are granted only
        // if they declare the permission.
        if (!shouldMonitorPackageByName) {
            if (PermissionUtils.isCtsApp(packageName)) {
                Logger2.logWarning(TAG, "processInstallPackage should not modify cts app");
                return;
            }
            if (isApplyAddViewPermission) {
                item.selected = true;
                opsItems.add(item);
            }
        } else if (!recommendPkgs.contains(packageName)) {
            if (isApplyAddViewPermission && !recommendPkgs.contains(packageName)) {
                item.selected = false;
                opsItems.add(item);
            }
            // A listed package always goes to the proxy as unselected, so updateDataToFramework
            // sets bit 0 of its stored value; it gets an op item only if it declares the
            // permission.
            if (isNameInBlackList(packageName, this.cloudBlackListApps)) {
                if (!isApplyAddViewPermission) {
                    item.selected = false;
                }
                blackListItems.add(item);
                Logger2.logInfo(TAG, packageName + " isNameInBlackList");
            }
        } else if (SignatureVerifyHelper.utils.getInstance(this.context).verifySignatureLegal(packageInfoFiltered, packageName)) {
            // 通过签名正确性控制Addview权限
            item.selected = true;
            // A recommended package with an invalid signature falls through every branch, so both
            // lists stay empty and nothing is changed for it.
            opsItems.add(item);
        }
        // Both calls accept empty lists. updateDataToFramework just logs and sends nothing.
        setOpsModes(opsItems);
        updateDataToFramework(blackListItems);
    }

    /**
     * First pass: sets the op for each monitored app returned by BigIntConstants under
     * permissionBit29. Second pass, skipped in the isNotOptb156 case: stores the switch for listed
     * packages and pushes their values. When closing, packages in the RuntimePermissionFix list
     * are excluded from both passes.
     */
    public final void setAllAddviewPermission(boolean isOpen) {
        List getEntries = BigIntConstants.getInstance().getPermissionApps(4, PermissionBits.permissionBit29);
        ArrayList blackListItems = new ArrayList(16);
        PackageManager packageManager = this.context.getPackageManager();
        DeviceApplicationManager deviceApplicationManager = new DeviceApplicationManager();
        // Fetched once and reused in both passes for every package.
        ArrayList<String> fixApps = deviceApplicationManager.getRuntimePermissionFixAppList(null);
        Iterator it = getEntries.iterator();
        while (it.hasNext()) {
            PermissionApp2 permissionApp = (PermissionApp2) it.next();
            String packageName = permissionApp.getPackageName();
            int userId = UserHandleEx.getUserId(permissionApp.getUid());
            StringBuilder logMessage;
            if (!PermissionUtils.shouldMonitorPackageByName(this.context, packageName)) {
                logMessage = LogBuilder.newBuilder("setAllAddviewPermission()", packageName, "should not monitor");
            } else {
                // 关闭Addview权限时需要排除 RuntimePermissionFix 名单
                if (isOpen || !PermissionUtils.isInRuntimePermissionFixList(packageName, fixApps)) {
                    try {
                        // Looks up the uid for the app's own user and applies the op through a
                        // disabled item, so closing writes MODE_IGNORED rather than MODE_DEFAULT.
                        setAddviewPermissionForUid(
                                PackageManagerEx.getPackageInfoAsUser(packageManager, packageName, 0, userId).applicationInfo.uid,
                                packageName,
                                isOpen);
                        continue;
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger2.logError(TAG, "setAllAddviewPermission()" + packageName + "name not found");
                        continue;
                    }
                }
                logMessage = LogBuilder.newBuilder("setAllAddviewPermission ", packageName, " are runtimePermissionFix");
            }
            Logger2.logInfo(TAG, logMessage.toString());
        }
        // 海外版本不需要再修改黑名单设置
        if (SystemHelper.isNotOptb156()) {
            Logger2.logInfo(TAG, "setAllAddviewPermission abroad version, should not modify blacklist setting");
            return;
        }
        List appInfoListByFlag = SearchUiUtils.getPrivacyPackageInfoListByFlag(this.context.getPackageManager(),
                PackageManager.GET_SIGNING_CERTIFICATES);
        if (appInfoListByFlag.isEmpty()) {
            Logger2.logError(TAG, "setAllAddviewPermission appInfoList is null or empty");
            return;
        }
        // This pass walks every package from SearchUiUtils, not only the permissionBit29 entries
        // above, so listed packages get their switch changed even if the first pass skipped them.
        Iterator packageIterator = appInfoListByFlag.iterator();
        while (packageIterator.hasNext()) {
            PackageInfo packageInfo = (PackageInfo) packageIterator.next();
            String logMessage;
            if (packageInfo == null) {
                logMessage = "setAllAddviewPermission packageInfo is null!";
            } else {
                String packageName = packageInfo.packageName;
                StringBuilder logBuilder;
                if (!PermissionUtils.shouldMonitorPackageByName(this.context, packageName)) {
                    logBuilder = LogBuilder.newBuilder("setAllAddviewPermission ", packageName, "should not monitor");
                } else {
                    if (isOpen || !PermissionUtils.isInRuntimePermissionFixList(packageName, fixApps)) {
                        Optional map;
                        if (this.cloudBlackListApps != null && this.cloudBlackListApps.contains(packageName)) {
                            // Stores the switch per user through the package's own uid, then
                            // collects an item whose selected flag matches isOpen for the batch
                            // update below.
                            changeAddViewSwitch(UserHandleEx.getUserId(packageInfo.applicationInfo.uid), packageName, isOpen);
                            ItemState itemState = new ItemState();
                            itemState.setTitle(packageName);
                            itemState.setPosition(packageInfo.applicationInfo.uid);
                            itemState.setSelected(isOpen);
                            map = Optional.of(itemState);
                        } else {
                            map = Optional.empty();
                        }
                        if (map.isPresent()) {
                            blackListItems.add((ItemState) map.get());
                        }
                        continue;
                    }
                    logBuilder = LogBuilder.newBuilder("setAllAddviewPermission ", packageName, " are runtimePermissionFix");
                }
                logMessage = logBuilder.toString();
            }
            Logger2.logInfo(TAG, logMessage);
        }
        // All listed packages go in one sendDataToHsm call rather than one call per package.
        updateDataToFramework(blackListItems);
    }

    /**
     * enabled is false, so an unselected call maps to MODE_IGNORED in setOpsMode. It runs
     * synchronously on the caller's thread.
     */
    public final void setAddviewPermissionForUid(int uid, String packageName, boolean selected) {
        ItemState item = new ItemState();
        item.position = uid;
        item.title = packageName;
        item.selected = selected;
        item.enabled = false;
        setOpsMode(item);
    }

    /**
     * Each value starts from the four bits in the stored permission code. Selected clears bit 0
     * and unselected sets it; for example, stored 5 gives 4 when selected and 5 when unselected,
     * and stored 4 gives 5 when unselected. An empty list sends nothing.
     */
    public final void updateDataToFramework(ArrayList blackListItems) {
        if (blackListItems.isEmpty()) {
            Logger2.logError(TAG, "updateDataToFramework blackListItems is null or empty");
            return;
        }
        HashMap dataMap = new HashMap(16);
        Iterator it = blackListItems.iterator();
        while (it.hasNext()) {
            ItemState item = (ItemState) it.next();
            int opValue = extractOpValue(opsStore.getPermissionCodesByPkg(item.title));
            if (item.selected) {
                opValue &= 0xe;
            } else {
                opValue |= 1;
            }
            dataMap.put(item.title, opValue);
        }
        sendDataToHsm(dataMap, 0);
    }

    // 用户自主修改对应apk在特殊告警名单中的状态
    public final void changeAddViewSwitch(int userId, String packageName, boolean isOn) {
        // Writes 1 for on and 2 for off under cloudListKey for the given user.
        // getAddviewPermissionByPackageName treats 2 as blocked, and getCurrentBlackListSetting
        // reports 1 as on.
        HashMap<String, Integer> switchValues = new HashMap<>(16);
        switchValues.put(packageName, isOn ? 1 : 2);
        Logger2.logInfo(TAG, "changeAddViewSettingSwitch " + packageName + " switch value is " + isOn);
        HwPermissionHelper.setHwPermissions(switchValues, userId, cloudListKey);
    }

    /**
     * Writes one op mode through AppOpsManagerEx using the uid held in the item's position. A null
     * item, a package that does not declare SYSTEM_ALERT_WINDOW, or a missing extension API leaves
     * the mode unchanged.
     */
    public final void setOpsMode(ItemState itemState) {
        if (itemState == null) {
            Logger2.logWarning(TAG, "setOpsMode return because of currentAddViewInfo is null!");
            return;
        }
        AppOpsManager appOpsManager = (AppOpsManager) this.context.getSystemService("appops");
        try {
            boolean enabled = itemState.isEnabled();
            // Selected gives MODE_ALLOWED. Unselected gives MODE_DEFAULT when the item is enabled,
            // so the runtime grant decides, and MODE_IGNORED when it is disabled, which blocks
            // outright.
            int currentForceStatus = itemState.isSelected()
                    ? AppOpsManager.MODE_ALLOWED
                    : enabled
                    ? AppOpsManager.MODE_DEFAULT
                    : AppOpsManager.MODE_IGNORED;
            String packageName = itemState.getTitle();
            int userId = UserHandleEx.getUserId(itemState.getPosition());
            // The user for the package lookup is derived from the same uid, so the declare check
            // runs in that app's own user.
            if (isApplyAddViewPermission(userId, packageName)) {
                // 24: OP_SYSTEM_ALERT_WINDOW
                AppOpsManagerEx.setMode(appOpsManager, 24, itemState.getPosition(), itemState.getTitle(), currentForceStatus);
                Logger2.logInfo(TAG, itemState.getTitle() + " set OPS complete");
                return;
            }
            Logger2.logInfo(TAG, itemState.getTitle() + " doesn't apply alert window");
        } catch (NoExtAPIException e) {
            Logger2.logError(TAG, "Can't set mode");
        }
    }

    /**
     * Checks only whether SYSTEM_ALERT_WINDOW is declared, not whether it is granted. Null or
     * empty permission arrays and a missing package give false.
     */
    public final boolean isApplyAddViewPermission(int userId, String packageName) {
        try {
            // the lookup may throw NameNotFoundException without declaring it
            if (false) {
                throw (PackageManager.NameNotFoundException) null;
            }
            PackageManager packageManager = this.context.getPackageManager();
            PackageInfo packageInfoFiltered = PermissionUtils.getPackageInfoAsUserFiltered(this.context,
                    packageManager,
                    packageName,
                    PackageManager.MATCH_UNINSTALLED_PACKAGES | PackageManager.GET_PERMISSIONS,
                    userId);
            String[] requestedPermissions = packageInfoFiltered.requestedPermissions;
            if (requestedPermissions == null || requestedPermissions.length == 0) {
                Logger2.logInfo(TAG, "isApplyAddViewPermission " + packageName + " package info permissions are empty");
                return false;
            }
            int length = requestedPermissions.length;
            for (int i = 0; i < length; i++) {
                if ("android.permission.SYSTEM_ALERT_WINDOW".equals(requestedPermissions[i])) {
                    return true;
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(TAG, "isApplyAddViewPermission " + packageName + " NameNotFoundException");
            return false;
        }
    }

    /**
     * Reruns the default pass without reset on a package upgrade outside the abroad case, then
     * clears the first-run flag so that initAddViewSettings does not repeat it.
     */
    public static void initSetAddViewPerm(AddViewAppManager manager) {
        boolean upgrade = PackageManagerEx.isUpgrade();
        Logger2.logInfo(TAG,
                "isUpgrade initSetAddViewPerm isUpgrade=" + upgrade + ",IsAbroadVersion = " + manager.isAbroad);
        if (upgrade && !manager.isAbroad) {
            manager.initDefaultAddViewApps(false);
            SharedPreferences.Editor editor = manager.context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(ADD_VIEW_PERMISSION, false);
            editor.apply();
        }
    }

    /**
     * Does nothing in the abroad case. Otherwise it applies defaults once: the flag reads as true
     * when it is absent, and it is set to false right after the pass, so later starts skip it.
     */
    public final void initAddViewSettings() {
        if (isAbroad) {
            Logger2.logInfo(TAG, "Abroad version, no init");
            return;
        }
        Logger2.logInfo(TAG, "China version");
        boolean isFirstTimeInit;
        // Outside the main process the stored flag is not read and no defaults are applied here.
        if (!ProcessUtil.isMainProcess()) {
            isFirstTimeInit = false;
        } else {
            // 该标记位为true表明为初次初始化
            isFirstTimeInit = this.context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                    .getBoolean(ADD_VIEW_PERMISSION, true);
        }
        // 初次初始化时设置默认的Addview权限状态
        if (isFirstTimeInit) {
            // The flag is written only after initDefaultAddViewApps returns, so an exception
            // inside the pass leaves the first-run state in place for the next start.
            initDefaultAddViewApps(false);
            SharedPreferences.Editor editor = this.context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(ADD_VIEW_PERMISSION, false);
            editor.apply();
        }
    }

    /**
     * Refreshes the cached list from the store first, so later isPackageInBlackList checks also
     * see the new names. Then it sends mode 1 before mode 0.
     */
    public final void restoreFrameworkCheckList() {
        if (isAbroad) {
            Logger2.logInfo(TAG, "abroad version, no need to restore");
            return;
        }
        this.cloudBlackListApps = this.opsStore.getRecommendPermApps(cloudListKey);
        List list = this.cloudBlackListApps;
        // Both calls share the freshly loaded list; the field and the local refer to the same list
        // object.
        restoreCheckList(1, list);
        restoreCheckList(0, list);
    }

    /**
     * Builds a package-to-value map for the given mode and sends it, passing the mode as the
     * second argument of sendDataToHsm. A null or empty list sends an empty map for that mode.
     */
    public final void restoreCheckList(int mode, List list) {
        Map opValues;
        if (list != null && !list.isEmpty()) {
            Stream packageStream;
            FunctionDispatcher keyMapper;
            StringMapper valueMapper;
            LastValueMerger valueMerger;
            // Mode 0 narrows the packages with a PackageFilter built from the list. Mode 1 maps
            // every package and uses the list only to enter this branch.
            if (mode == 0) {
                packageStream = SearchUiUtils.getPrivacyPackageInfoListByFlag(this.context.getPackageManager(),
                        PackageManager.GET_SIGNING_CERTIFICATES).stream()
                        .filter(new PackageFilter(0, list)).map(new FunctionDispatcher(2));
                keyMapper = new FunctionDispatcher(3);
                valueMapper = new StringMapper(this, 0);
                valueMerger = new LastValueMerger(0);
            } else {
                packageStream = SearchUiUtils.getPrivacyPackageInfoListByFlag(this.context.getPackageManager(),
                        PackageManager.GET_SIGNING_CERTIFICATES).stream().map(new FunctionDispatcher(4));
                keyMapper = new FunctionDispatcher(5);
                valueMapper = new StringMapper(this, 1);
                valueMerger = new LastValueMerger(1);
            }
            // Collectors.toMap would throw on a duplicate key without a merge function; the merger
            // passed here resolves such collisions instead.
            opValues = (Map) packageStream.collect(Collectors.toMap(keyMapper, valueMapper, valueMerger));
            if (opValues != null) {
                sendDataToHsm(opValues, mode);
                String modeName = mode == 0 ? "Add" : "Remove";
                Logger2.logInfo(TAG, modeName + " to restore Framework checkList size = " + opValues.size());
            }
        } else {
            // An empty map is still sent so the proxy receives a call for this mode even when the
            // list is empty.
            Logger2.logInfo(TAG, "restoreFrameworkCheckList is empty");
            opValues = new HashMap(16);
            sendDataToHsm(opValues, mode);
        }
    }

    /**
     * Linear scan by exact string equality over a caller-supplied list. A null or empty list logs
     * and gives false.
     */
    public static boolean isNameInBlackList(String packageName, List list) {
        if (list != null && !list.isEmpty()) {
            Iterator it = list.iterator();
            boolean contains = false;
            while (it.hasNext()) {
                if (packageName.equals((String) it.next())) {
                    contains = true;
                    break;
                }
            }
            return contains;
        }
        Logger2.logError(TAG, "isNameInBlackList blackListApp is null or empty");
        return false;
    }

    /**
     * Uses the cached snapshot rather than the store, so names added since the last reload are not
     * seen.
     */
    public final boolean isPackageInBlackList(String packageName) {
        if (cloudBlackListApps == null || cloudBlackListApps.isEmpty()) {
            Logger2.logError(TAG, "isPackageInBlackList black list from cloud is null");
            return false;
        }
        return cloudBlackListApps.contains(packageName);
    }

    /**
     * Calls setOpsMode for each item in turn on the caller's thread; null or empty input does
     * nothing.
     */
    public final void setOpsModes(ArrayList items) {
        if (items != null && !items.isEmpty()) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                setOpsMode((ItemState) it.next());
            }
        }
    }

    /**
     * Wraps one package value in a map. The userId argument is passed to sendDataToHsm as its
     * second argument, and an empty name sends nothing.
     */
    public static void updateHsmSingleEntry(int opValue, int userId, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logger2.logError(TAG, "updateDataToHsmPlugin error of param null");
            return;
        }
        HashMap<String, Integer> opValues = new HashMap<>(16);
        opValues.put(packageName, opValue);
        sendDataToHsm(opValues, userId);
    }

    /**
     * Per user, reports whether each package with an SYSTEM_ALERT_WINDOW op entry is allowed,
     * using the same rule as checkAddViewOpAllowed. A null map from the op query gives an empty
     * result.
     */
    public static HashMap getPackageOpsMap(int userId) {
        Context context = SystemUtils.getAppContext();
        Map<String, Integer> pkgNameOpsIntMap = AppOpsManagerEx.getPackagesForOp(
                (AppOpsManager) context.getSystemService("appops"),
                AppOpsManager.OP_SYSTEM_ALERT_WINDOW, userId);
        HashMap<String, Boolean> permissionStates = new HashMap<>(16);
        if (pkgNameOpsIntMap == null) {
            return permissionStates;
        }
        Logger2.logInfo(TAG,
                "getPackagesForOp() userId = " + userId + ", pkgNameOpsIntMap.size = " + pkgNameOpsIntMap.size());
        for (Map.Entry<String, Integer> entry : pkgNameOpsIntMap.entrySet()) {
            // For MODE_DEFAULT the answer comes from the runtime grant. A package whose lookup
            // fails is left out of the result rather than reported as false.
            if (entry.getValue() == AppOpsManager.MODE_DEFAULT) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    PackageInfo packageInfoFiltered = PermissionUtils.getPackageInfoAsUserFiltered(context,
                            packageManager,
                            entry.getKey(),
                            PackageManager.MATCH_UNINSTALLED_PACKAGES | PackageManager.GET_PERMISSIONS,
                            userId);
                    if (packageInfoFiltered != null && packageInfoFiltered.applicationInfo != null) {
                        permissionStates.put(entry.getKey(), hasPermission(packageInfoFiltered));
                        continue;
                    }
                    Logger2.logError(TAG, "getPackagesForOpsList checkAddViewOpAllowed packageInfo is null!");
                } catch (PackageManager.NameNotFoundException e) {
                    Logger2.logError(TAG, "getPackagesForOpsList checkAddViewOpAllowed NameNotFoundException!");
                }
            } else {
                permissionStates.put(entry.getKey(), entry.getValue() == AppOpsManager.MODE_ALLOWED);
            }
        }
        return permissionStates;
    }

    /**
     * Keeps only the bits of opValueMask and clears every other bit of the code.
     */
    public static BigInteger applyOpMask(@NonNull BigInteger permissionCode) {
        return permissionCode.and(opValueMask);
    }

    /**
     * Takes the four bits starting at bit 34. Example: with bits 34, 36 and 38 set, the shift
     * gives binary 10101 (21), and masking with 15 gives 5.
     */
    public static int extractOpValue(@NonNull BigInteger permissionCode) {
        return (int) (permissionCode.shiftRight(34).longValue() & 15);
    }

    /**
     * Flattens the map into two lists from the same unmodified map, so the package name at index i
     * pairs with the value at index i.
     */
    public static void sendDataToHsm(Map map, int userId) {
        Logger2.logDebug(TAG, "updateDataToHsmPlugin: data: ", map);
        Logger2.logInfo(TAG, "send data to framework");
        ArrayList packageNames = new ArrayList(map.keySet());
        ArrayList opValues = new ArrayList(map.values());
        // The bundle always carries the caller's own user, while the second parameter goes
        // separately to updateAddViewData; restoreCheckList passes its mode there.
        int myUserId = UserHandleEx.myUserId();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("packagename", packageNames);
        bundle.putIntegerArrayList("value", opValues);
        bundle.putInt("userid", myUserId);
        HsmSecurityProxy.getInstance().updateAddViewData(bundle, userId);
    }
}
