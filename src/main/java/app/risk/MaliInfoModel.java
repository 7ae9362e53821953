/*
 * Keeps a process-wide store of flagged packages in a database reached through dbHelper, and tells
 * registered listeners about changes. Every synchronized read and write is guarded by dbHelper's
 * monitor. Writers such as updateMaliInfo and setAppControlStatus change rows, then call
 * notifyDataChanged. That method copies listenerMap under its lock and posts callbacks to each
 * registration's handler through CallbackDispatcher and ListenerRegistration.dispatch. The
 * constructor hooks a broadcast listener that purges a package's rows, and a settings observer on
 * a private handler thread that re-announces every row when the launcher setting changes.
 * RestrictedPackageCache is refreshed after bulk changes and reads back through this model.
 */
package app.risk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import com.hihonor.devicemanager.ActionConsumer;
import com.hihonor.permission.IHsmMaliAppInfoListener;
import com.hihonor.permission.MaliInfoBean;
import com.hihonor.securitycenter.antivirus.ConfigDataProcessor;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.db.VirusAppsManager;
import com.hihonor.securitycenter.antivirus.utils.HwLog;

import app.dispatch2.ActionDispatcher;
import app.dispatch2.DispatchTask;
import app.notification.DispatchConsumer;
import app.feature2.FilterPredicate;
import app.security.mapper.ResultMapper;
import app.helper.LogUtil;
import app.helper.SystemHelper;
import app.context2.SystemUtils;
import app.log.HwLog2;
import app.log2.Logger2;
import app.broadcast.BroadcastProcessor;
import antivirus.malicious.MaliciousDbHelper;
import security.permission.MaliciousTools;

import appinfo.AppInfoHelper;
import appinfo.AppInfo2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public final class MaliInfoModel {
    /**
     * Lock object for all database access. It stays null when no application context exists at
     * construction, and every method that synchronizes on it needs it set.
     */
    @GuardedBy("dbHelper")
    public MaliciousDbHelper dbHelper = null;

    public Context context;

    /**
     * Cache of restricted packages, built with a back reference to this model in its source field
     * and refreshed after rows change.
     */
    public RestrictedPackageCache restrictZone;

    /**
     * Handler on the mali_callback thread; the settings observer receives its change callbacks
     * here.
     */
    public Handler handler = null;

    /**
     * Mirror of the launcher secure setting, defaulting to 1. It is read in the observer's
     * constructor and again on every change.
     */
    public int launcherEnabled = 1;

    /**
     * Values are listener registrations. notifyDataChanged reads them only while holding this
     * map's monitor.
     */
    @GuardedBy("listenerMap")
    public final HashMap listenerMap = new HashMap<>(10);

    /**
     * Set once from SystemHelper.isNotOptb156(). When true, getMaliInfoBeans returns an empty
     * list, isAppBlocked returns true and setAppControlStatus returns at once.
     */
    public boolean disabled;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built model.
     */
    public static volatile MaliInfoModel instance;

    /**
     * The listener is built first. If the application context is null, the constructor returns
     * before opening the database, starting the thread or registering the listener and observer.
     */
    public MaliInfoModel() {
        BroadcastProcessor.Listener listener = new BroadcastProcessor.Listener() {
            // Deletes every stored row for the reported package by appId and report source. It
            // then refreshes the cache and notifies listeners, but only if something was removed.
            @Override
            public final void onEvent(String packageName) {
                if (TextUtils.isEmpty(packageName)) {
                    Logger2.logWarning("MaliInfoModel", "Package is null!");
                    return;
                }
                // The lock is held across the query and the deletes, so no other synchronized
                // reader sees a half-cleared package.
                synchronized (MaliInfoModel.this.dbHelper) {
                    MaliInfoModel maliInfoModel = MaliInfoModel.this;
                    Iterator it = maliInfoModel.dbHelper.queryMaliInfoByFlags(-1, packageName).iterator();
                    boolean deleted = false;
                    while (it.hasNext()) {
                        MaliInfoBean maliInfoBean = (MaliInfoBean) it.next();
                        if (maliInfoBean != null) {
                            maliInfoModel.dbHelper
                                    .deleteMaliInfo(maliInfoBean.appId, maliInfoBean.reportSource);
                            deleted = true;
                        }
                    }
                    // Flag -1 has every bit set, so ListenerRegistration.dispatch forwards it to
                    // any registration with a non-zero mask.
                    if (deleted) {
                        maliInfoModel.restrictZone.refresh(true);
                        maliInfoModel.notifyDataChanged(-1, packageName);
                    }
                }
            }

            // Sets every stored package that has a row matching flag 1 back to unrestricted. The
            // lock taken again inside setAppControlStatus is the same reentrant monitor, so it
            // does not block.
            @Override
            public final void onComplete() {
                synchronized (MaliInfoModel.this.dbHelper) {
                    MaliInfoModel maliInfoModel = MaliInfoModel.this;
                    for (String packageName : maliInfoModel.dbHelper.getAllPackageNames()) {
                        if (!maliInfoModel.dbHelper.queryMaliInfoByFlags(1, packageName).isEmpty()) {
                            maliInfoModel.setAppControlStatus(packageName, false);
                        }
                    }
                }
            }
        };
        Context context = SystemUtils.appContext;
        this.context = context;
        if (context == null) {
            Logger2.logError("MaliInfoModel", "context is null");
            return;
        }
        this.dbHelper = new MaliciousDbHelper(context);
        this.restrictZone = new RestrictedPackageCache(this.context, this);
        // The thread must be started before getLooper, which waits until the thread's looper is
        // ready.
        HandlerThread handlerThread = new HandlerThread("mali_callback");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        this.disabled = SystemHelper.isNotOptb156();
        this.context.getApplicationContext();
        BroadcastProcessor broadcastProcessor;
        // The processor singleton is created lazily under its class lock, so all callers share one
        // instance.
        synchronized (BroadcastProcessor.class) {
            if (BroadcastProcessor.instance == null) {
                BroadcastProcessor.instance = new BroadcastProcessor();
            }
            broadcastProcessor = BroadcastProcessor.instance;
        }
        // The contains check keeps the same listener object from being added twice.
        synchronized (broadcastProcessor.listeners) {
            if (!broadcastProcessor.listeners.contains(listener)) {
                broadcastProcessor.listeners.add(listener);
            }
        }
        // The observer reads the current setting in its constructor. It then watches the setting's
        // URI and its descendants for changes.
        if (this.context.getContentResolver() != null) {
            ContentResolver contentResolver = this.context.getContentResolver();
            SettingObserver settingObserver =
                    new SettingObserver(contentResolver, this.handler);
            settingObserver.resolver.registerContentObserver(
                    Settings.Secure.getUriFor("hn_launcher_mali_app_info_enable"),
                    true, settingObserver);
        }
    }

    /**
     * The unsynchronized first check skips the lock once the model is built. The second check,
     * under the class lock, stops two threads from both constructing it.
     */
    public static MaliInfoModel getInstance() {
        if (instance == null) {
            synchronized (MaliInfoModel.class) {
                if (instance == null) {
                    instance = new MaliInfoModel();
                }
            }
        }
        return instance;
    }

    /**
     * Deletes all rows for the package after checking that one exists. It neither refreshes
     * restrictZone nor notifies listeners.
     */
    @NonNull
    public final void removeAppInfo(String packageName) {
        if (!hasAppInfo(packageName)) {
            return;
        }
        synchronized (this.dbHelper) {
            this.dbHelper.deleteMaliInfoByPkg(packageName);
        }
    }

    /**
     * A stored restrict value of 0 means restricted, matching setAppControlStatus, which writes 0
     * for restricted=true. Empty names and unknown packages count as not restricted.
     */
    public final boolean isAppRestricted(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logger2.logError("MaliInfoModel", "isAppRestricted: pkgName is null or empty");
            return false;
        }
        Optional<MaliAppInfo> appInfo = findAppInfo(packageName);
        if (!appInfo.isPresent()) {
            return false;
        }
        return appInfo.get().restrict == 0;
    }

    /**
     * Returns true whenever the model is disabled, without touching the database. Otherwise a
     * package counts as blocked only at danger level 3.
     */
    public final boolean isAppBlocked(String packageName) {
        if (this.disabled) {
            return true;
        }
        int dangerLevel;
        if (this.disabled) {
            dangerLevel = 3;
        } else {
            synchronized (this.dbHelper) {
                dangerLevel = this.dbHelper.getDangerLevelByPkg(packageName);
            }
        }
        return dangerLevel == 3;
    }

    /**
     * True when getMaliciousInfoByPkg yields a record for the package, checked under the database
     * lock.
     */
    public final boolean hasAppInfo(String packageName) {
        boolean isPresent;
        synchronized (this.dbHelper) {
            isPresent = this.dbHelper.getMaliciousInfoByPkg(packageName).isPresent();
        }
        return isPresent;
    }

    /**
     * Snapshots the registrations under the map lock and posts the callbacks only after releasing
     * it. Example: flags 1 reaches a registration with mask 3 (1 & 3 = 1) but not one with mask 2
     * (1 & 2 = 0).
     */
    public final void notifyDataChanged(int flags, String packageName) {
        Logger2.logInfo("MaliInfoModel", "notifyDataChanged , flags : " + flags);
        ArrayList priority0Listeners = new ArrayList(10);
        ArrayList priority1Listeners = new ArrayList(10);
        ArrayList priority2Listeners = new ArrayList(10);
        synchronized (this.listenerMap) {
            this.listenerMap.values()
                    .forEach(new DispatchConsumer(priority0Listeners, priority1Listeners, priority2Listeners));
        }
        // List 0 is dispatched first, then 1, then 2, so on a shared handler the first list's
        // tasks are queued ahead of the others.
        priority0Listeners.forEach(new CallbackDispatcher(packageName, flags, 0));
        priority1Listeners.forEach(new CallbackDispatcher(packageName, flags, 1));
        priority2Listeners.forEach(new CallbackDispatcher(packageName, flags, 2));
    }

    /**
     * Returns rows whose restrict_status equals status.
     */
    @NonNull
    public final ArrayList<MaliAppInfo> queryByStatus(int status) {
        // The status is bound as a string argument to the selection, and getMaliciousInfoList
        // turns the cursor into the result list.
        ArrayList maliciousInfoList;
        synchronized (this.dbHelper) {
            MaliciousDbHelper maliciousDbHelper = this.dbHelper;
            maliciousInfoList = MaliciousDbHelper.getMaliciousInfoList(
                    maliciousDbHelper.queryCommon(
                            maliciousDbHelper.appInfoUri,
                            null,
                            "restrict_status=?",
                            new String[]{String.valueOf(status)}));
        }
        return maliciousInfoList;
    }

    /**
     * Reads every row, with no selection or arguments, under the database lock.
     */
    @NonNull
    public final ArrayList<MaliAppInfo> queryAll() {
        ArrayList maliciousInfoList;
        synchronized (this.dbHelper) {
            MaliciousDbHelper maliciousDbHelper = this.dbHelper;
            maliciousInfoList = MaliciousDbHelper.getMaliciousInfoList(
                    maliciousDbHelper.queryCommon(maliciousDbHelper.appInfoUri, null, null, null));
        }
        return maliciousInfoList;
    }

    /**
     * Looks up the package's record under the database lock; the result is empty when none exists.
     */
    @NonNull
    public final Optional<MaliAppInfo> findAppInfo(String packageName) {
        Optional<MaliAppInfo> maliciousInfoByPkg;
        synchronized (this.dbHelper) {
            maliciousInfoByPkg = this.dbHelper.getMaliciousInfoByPkg(packageName);
        }
        return maliciousInfoByPkg;
    }

    /**
     * Disabled models return an empty list. Otherwise the package names are read under the lock,
     * and each name is mapped through MaliInfoQueryFunction with the given flags. That function
     * locks again per package, so rows can change between packages. Each per-package result then
     * passes FilterPredicate(17) and ResultMapper(26) before collection.
     */
    @NonNull
    public final List<MaliInfoBean> getMaliInfoBeans(int flags) {
        List<String> allPackageNames;
        if (this.disabled) {
            return Collections.emptyList();
        }
        synchronized (this.dbHelper) {
            if (this.disabled) {
                allPackageNames = Collections.emptyList();
            } else {
                // Entering the same monitor a second time is allowed in Java and does not block.
                synchronized (this.dbHelper) {
                    allPackageNames = this.dbHelper.getAllPackageNames();
                }
            }
        }
        return (List)
                allPackageNames.stream()
                        .map(new MaliInfoQueryFunction(this, flags))
                        .filter(new FilterPredicate(17))
                        .map(new ResultMapper(26))
                        .collect(Collectors.toList());
    }

    /**
     * When clearBefore is set, beans must be non-empty, because get(0) would throw. The first bean's
     * reportSource scopes every deletion. A first appId of "package_all###" clears that source's
     * rows for all packages. Otherwise the stored rows for that source are kept only if their
     * appId appears among the list's virus-category beans (303, 313, 323, 305, 314). All other
     * stored rows are deleted.
     */
    public final void updateMaliInfo(@NonNull ArrayList beans, boolean clearBefore) {
        boolean passes;
        boolean proceed;
        // This clearing pass runs before the incoming beans are applied, so rows dropped here can
        // be added again below.
        if (clearBefore) {
            List<String> allPackageNames = this.dbHelper.getAllPackageNames();
            String reportSource = ((MaliInfoBean) beans.get(0)).reportSource;
            // The first bean's appId decides between clearing every package for the source and the
            // selective pass below.
            if ("package_all###".equals(((MaliInfoBean) beans.get(0)).appId)) {
                Logger2.logInfo("MaliInfoModel", "Clear all");
                for (String packageName : allPackageNames) {
                    this.dbHelper.deleteMaliInfo(packageName, reportSource);
                    Logger2.logInfo("MaliInfoModel", "delete all.");
                    notifyDataChanged(-1, packageName);
                }
            } else {
                Logger2.logInfo("MaliInfoModel", "delete not all");
                // Example: a stored row with appId a for this source is kept if the list holds a
                // bean with appId a and category 313. It is deleted if the only bean with appId a
                // has category 7, since other categories never match.
                for (String packageName : allPackageNames) {
                    Optional<MaliInfoBean> maliInfoBean =
                            this.dbHelper.getMaliInfoBean(packageName, reportSource);
                    if (!maliInfoBean.isPresent()) {
                        continue;
                    } else {
                        MaliInfoBean storedBean = maliInfoBean.get();
                        // proceed ends false at the first matching bean and true when none
                        // matched, and true triggers the delete.
                        Iterator it = beans.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                proceed = true;
                                break;
                            }
                            MaliInfoBean listedBean = (MaliInfoBean) it.next();
                            int category = listedBean.category;
                            // Only these five categories can keep a row; any other category logs a
                            // warning and counts as no match.
                            if (category == 303
                                    || category == 313
                                    || category == 323
                                    || category == 305
                                    || category == 314) {
                                String appId = listedBean.appId;
                                passes =
                                        (TextUtils.isEmpty(appId) || !appId.equals(storedBean.appId)) ? false : true;
                            } else {
                                Logger2.logWarning("MaliInfoModel", "Not a Virus Type");
                                passes = false;
                            }
                            if (passes) {
                                proceed = false;
                                break;
                            }
                        }
                        if (proceed) {
                            Logger2.logInfo("MaliInfoModel", "delete one.");
                            this.dbHelper.deleteMaliInfo(packageName, reportSource);
                            notifyDataChanged(-1, packageName);
                        }
                    }
                }
            }
        }
        // RISK_FLAGS must hold at least nine entries; the first nine become the lookup table for
        // AI categories.
        int[] flagBits = MaliciousAppManager.RISK_FLAGS;
        ArrayList categoryFlags = new ArrayList(9);
        for (int index = 0; index < 9; index++) {
            categoryFlags.add(Integer.valueOf(flagBits[index]));
        }
        // Null beans and the package_all### marker are skipped. An anti_virus bean with a non-zero
        // risk must carry one of the five listed categories, while a zero-risk bean passes either
        // way so it can delete its row below.
        for (MaliInfoBean bean : (ArrayList<MaliInfoBean>) beans) {
            if (bean == null || "package_all###".equals(bean.appId)) {
                passes = false;
            } else if ("anti_virus".equals(bean.reportSource)
                    && bean.riskLevel != 0
                    && bean.category != 303
                    && bean.category != 313
                    && bean.category != 323
                    && bean.category != 314
                    && bean.category != 305) {
                Logger2.logWarning(
                        "MaliInfoModel",
                        LogUtil.newBuilder("Invalid type for AntiVirus : ")
                                .append(bean.category)
                                .append(", riskLevel ")
                                .append(bean.riskLevel)
                                .toString());
                passes = false;
            } else {
                passes = true;
            }
            if (!passes) {
                continue;
            } else {
                // AI beans carry a category index from 0 to 8, which is replaced by the matching
                // flag. Example: category 2 becomes RISK_FLAGS[2], while category 9 or -1 logs a
                // warning and the bean is skipped.
                if ("ai_detect".equals(bean.reportSource)) {
                    int category = bean.category;
                    if (category < 0 || category >= categoryFlags.size()) {
                        Logger2.logWarning("MaliInfoModel", "invalid category of AI.");
                        proceed = false;
                    } else {
                        bean.category = ((Integer) categoryFlags.get(bean.category)).intValue();
                        proceed = true;
                    }
                } else {
                    proceed = true;
                }
                if (!proceed) {
                    continue;
                } else {
                    // The lookup is keyed by both appId and report source.
                    Optional<MaliInfoBean> stored =
                            this.dbHelper.getMaliInfoBean(
                                    bean.appId, bean.reportSource);
                    // For an existing row, risk 0 deletes it. Otherwise the stored restrict status
                    // overrides the incoming one, and AI category bits are OR-ed with the stored
                    // bits. restrict_status and category are written, and listeners are notified
                    // with -2.
                    if (stored.isPresent()) {
                        MaliInfoBean storedBean = stored.get();
                        // A zero risk level removes the existing row and notifies listeners with
                        // -1.
                        if (bean.riskLevel == 0) {
                            Logger2.logInfo("MaliInfoModel", "risk is null, delete bean.");
                            this.dbHelper.deleteMaliInfo(
                                    bean.appId, bean.reportSource);
                            notifyDataChanged(-1, bean.appId);
                        } else {
                            if ("ai_detect".equals(bean.reportSource)) {
                                // OR-ing keeps the flags from earlier AI reports. Example: stored
                                // 0b01 and incoming 0b10 are written as 0b11.
                                bean.category |= storedBean.category;
                            }
                            // The incoming restrict status is replaced, so the status already
                            // stored survives every update.
                            bean.restrictStatus = storedBean.restrictStatus;
                            Logger2.logInfo("MaliInfoModel", "update Db virus.");
                            // The update runs only when getMaliciousInfoByPkg finds a record for
                            // the package.
                            if (hasAppInfo(bean.appId)) {
                                MaliciousDbHelper maliciousDbHelper = this.dbHelper;
                                maliciousDbHelper.getClass();
                                Logger2.logInfo("MaliciousDBHelper", "updateMaliInfo");
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(
                                        "restrict_status",
                                        Integer.valueOf(bean.restrictStatus));
                                contentValues.put("category", Integer.valueOf(bean.category));
                                maliciousDbHelper.updateCommon(
                                        maliciousDbHelper.appInfoUri,
                                        contentValues,
                                        "app_id=? and report_source=?",
                                        new String[] {bean.appId, bean.reportSource});
                                // -2 has every bit set except bit 0, so a registration whose mask
                                // is only 1 gets no callback (-2 & 1 = 0).
                                notifyDataChanged(-2, bean.appId);
                            }
                        }
                    } else if (bean.riskLevel != 0) {
                        // With no stored row, only a non-zero risk adds one. The row is built from
                        // the scan result of the installed package, taking only the restrict
                        // status from the bean.
                        ScanResultEntity queryScanResultForInstalledPkg =
                                VirusAppsManager.getInstance()
                                        .queryScanResultForInstalledPkg(
                                                this.context, bean.appId);
                        // Without a scan result nothing is stored and no listener is notified.
                        if (queryScanResultForInstalledPkg == null) {
                            Logger2.logError(
                                    "MaliInfoModel", "reportMaliInfoBeanWithEmptyDB virus database not found");
                        } else {
                            // The record, if one is produced, goes to ActionConsumer(10, this).
                            // Listeners are notified with -1 whether or not it was produced.
                            MaliciousTools.createMaliciousInfoFromEntity(
                                            queryScanResultForInstalledPkg,
                                            "",
                                            3,
                                            bean.restrictStatus)
                                    .ifPresent(new ActionConsumer(10, this));
                            Logger2.logInfo("MaliInfoModel", "DB not exist, add to it");
                            notifyDataChanged(-1, bean.appId);
                        }
                    }
                }
            }
        }
        // Refreshed once after all beans, with true, as the package listener also does.
        this.restrictZone.refresh(true);
    }

    /**
     * restricted=true requests restriction, stored as 0, and restricted=false is stored as 1. Only
     * when restricted is true, the caller is the package installer, and no record exists yet, a
     * record is first built from the installer's cached scan in the secure setting.
     */
    public final void setAppControlStatus(String appId, boolean restricted) {
        // A disabled model ignores control changes entirely, without logging or notifying.
        if (this.disabled) {
            return;
        }
        RestrictedPackageCache restrictedPackageCache = this.restrictZone;
        restrictedPackageCache.getClass();
        if (TextUtils.isEmpty(appId)) {
            Logger2.logError("RestrictZone", "setAppControlStatus appId is empty.");
            return;
        }
        Logger2.logInfo(
                "RestrictZone", "setAppControlStatus appId: " + appId + ", restricted: " + restricted);
        // Starts false and can be set only by the consumer that receives the installer scan record
        // below.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        if (restricted) {
            // Outside a binder call, getCallingUid returns this process's own uid.
            int callingUid = Binder.getCallingUid();
            // -1 matches no real uid, so a failed installer lookup turns off the installer path.
            int installerUid = -1;
            if (TextUtils.isEmpty("com.android.packageinstaller")) {
                HwLog2.warnLog("HsmPkgUtils", "getPackageUid : Invalid package name");
            } else {
                AppInfo2 installerInfo =
                        AppInfoHelper.getInstance().getAppInfo(0, "com.android.packageinstaller");
                if (installerInfo != null) {
                    installerUid = installerInfo.uid;
                }
            }
            // The cached scan is used only when the installer itself asks to restrict a package
            // that has no record yet.
            if (callingUid == installerUid && !restrictedPackageCache.source.hasAppInfo(appId)) {
                Context context = restrictedPackageCache.context;
                Optional scanResult = Optional.empty();
                if (context == null || TextUtils.isEmpty(appId)) {
                    HwLog.error("MaliciousTools", "context or pkg is empty.");
                } else {
                    try {
                        // Cached installer scan result: packageName|riskType|dangerLevel|pathId
                        String resultStr = Settings.Secure.getString(context.getContentResolver(),
                                "apk_file_scan_result_key");
                        // Example: pkg.a|1|3|p7 splits into four fields and is used. Because split
                        // drops trailing empty fields, pkg.a|1|3| yields three and is rejected, so
                        // only a blank such as a single space reaches the path id fallback below.
                        String[] results = resultStr == null ? new String[0] : resultStr.split("\\|");
                        if (results.length != 4) {
                            HwLog.error("MaliciousTools", "resultStr split : " + Arrays.toString(results));
                        } else {
                            String packageName = results[0];
                            int riskType = Integer.parseInt(results[1]);
                            int dangerLevel = Integer.parseInt(results[2]);
                            String pathIdStr = results[3];
                            HwLog.info("MaliciousTools",
                                    "getPckInstallerCacheScanResult packageName: " + packageName + ", riskType:"
                                    + riskType + ", dangerLevel:" + dangerLevel + ", pathIdStr: " + pathIdStr);
                            // The cached entry must name the same package, ignoring case, and
                            // carry danger level 2 or higher; otherwise no record is built.
                            if (appId.equalsIgnoreCase(packageName) && dangerLevel >= 2) {
                                int restrictStatus = !restricted ? 1 : 0;
                                // A blank path id is computed from the package name, and the
                                // record is then built with status 2 instead of 0.
                                if (pathIdStr == null || pathIdStr.trim().length() == 0) {
                                    pathIdStr = ConfigDataProcessor.getInstance().calculatePathId(packageName);
                                    restrictStatus = 2;
                                }
                                scanResult = MaliciousTools.createMaliciousInfo(
                                        restrictStatus, riskType, dangerLevel, packageName, pathIdStr);
                            } else {
                                HwLog.error("MaliciousTools", "Package names are not the same.");
                            }
                        }
                    } catch (NumberFormatException e) {
                        // A non-numeric risk type or danger level leaves scanResult empty, so
                        // nothing is stored.
                        HwLog.error("MaliciousTools", "Number format exception.");
                    }
                }
                // The consumer receives atomicBoolean. Its value is read as installerSaved afterwards.
                scanResult.ifPresent(new ActionDispatcher(12, restrictedPackageCache, atomicBoolean));
            }
        }
        // Read before the refresh, so the later status check knows whether this call stored the
        // installer record.
        boolean installerSaved = atomicBoolean.get();
        // The refresh runs before the lookup, and with false, unlike the true used after bulk
        // updates.
        restrictedPackageCache.refresh(false);
        Optional<MaliAppInfo> findAppInfo = restrictedPackageCache.source.findAppInfo(appId);
        if (!findAppInfo.isPresent()) {
            Logger2.logError("RestrictZone", "setAppControlStatus optional not present.");
            return;
        }
        // restricted maps to 0 and unrestricted to 1. If the stored value already matches, nothing
        // is written and no listener is notified.
        int currentStatus = findAppInfo.get().restrict;
        int newStatus = restricted ? 0 : 1;
        if (newStatus == currentStatus) {
            Logger2.logError("RestrictZone", "setAppControlStatus not update restrict status.");
            return;
        }
        // Example: the installer stored a record with status 2 because its path id was computed.
        // The status then stays 2 in the database, yet listeners are still notified.
        if (installerSaved && currentStatus == 2) {
            Logger2.logInfo("RestrictZone", "the control currently performed for the installer, and is the monitoring status");
        } else {
            MaliInfoModel maliInfoModel = restrictedPackageCache.source;
            if (!maliInfoModel.disabled) {
                synchronized (maliInfoModel.dbHelper) {
                    maliInfoModel.dbHelper.setRestrictStatus(newStatus, appId);
                }
            }
        }
        // Flag 1 reaches only registrations whose mask has bit 0 set.
        restrictedPackageCache.source.notifyDataChanged(1, appId);
    }

    /**
     * Applies the given columns only to a package that already has a record. No listener is
     * notified and the cache is not refreshed.
     */
    public final void updateAppInfo(String packageName, ContentValues contentValues) {
        if (!hasAppInfo(packageName)) {
            return;
        }
        synchronized (this.dbHelper) {
            this.dbHelper.updateMaliInfo(packageName, contentValues);
        }
        if (contentValues.containsKey("restrict_status")) {}
    }

    /**
     * Pairs a listener with the handler its callbacks run on and the mask of flags it accepts.
     */
    public static final class ListenerRegistration {
        public Handler handler;
        public IHsmMaliAppInfoListener listener;
        public int callerId;

        /**
         * Bit mask tested against each notification's flags; a mask of 0 receives nothing.
         */
        public int mask;

        public ListenerRegistration(IHsmMaliAppInfoListener listener, int mask, Handler handler, int callerId) {
            this.listener = listener;
            this.mask = mask;
            this.handler = handler;
            this.callerId = callerId;
        }

        /**
         * Posts a DispatchTask(17) to the registration's handler only when handler and listener
         * are set and the flags share a bit with the mask. Example: flags -1 with mask 4 posts,
         * but flags 1 with mask 4 does not.
         */
        public static void dispatch(int flags, ListenerRegistration listenerRegistration, String packageName) {
            listenerRegistration.getClass();
            Logger2.logInfo("MaliInfoModel", "dispatch Callback for " + listenerRegistration.hashCode());
            Handler handler = listenerRegistration.handler;
            if (handler != null && listenerRegistration.listener != null && (flags & listenerRegistration.mask) != 0) {
                handler.post(new DispatchTask(17, listenerRegistration, packageName));
            }
        }
    }

    /**
     * Watches the launcher secure setting; its callbacks run on the model's handler thread.
     */
    public final class SettingObserver extends ContentObserver {

        public final ContentResolver resolver;

        public SettingObserver(
                ContentResolver contentResolver,
                Handler handler) {
            super(handler);
            this.resolver = contentResolver;
            // Reads the setting at construction, so launcherEnabled is current before any change
            // arrives.
            MaliInfoModel.this.launcherEnabled =
                    Settings.Secure.getInt(contentResolver, "hn_launcher_mali_app_info_enable", 1);
        }

        /**
         * On any change, re-reads the setting and notifies listeners with -1 once for every
         * non-null stored row. Every registration with a non-zero mask therefore hears about each
         * package.
         */
        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            MaliInfoModel.this.launcherEnabled =
                    Settings.Secure.getInt(
                            this.resolver, "hn_launcher_mali_app_info_enable", 1);
            ArrayList maliAppInfos = MaliInfoModel.this.queryAll();
            MaliInfoModel maliInfoModel = MaliInfoModel.this;
            Iterator it = maliAppInfos.iterator();
            while (it.hasNext()) {
                MaliAppInfo maliAppInfo = (MaliAppInfo) it.next();
                if (maliAppInfo != null) {
                    String appId = maliAppInfo.appId;
                    Logger2.logInfo("MaliInfoModel",
                            LogUtil.newBuilder("mali app info: ").append(appId).toString());
                    maliInfoModel.notifyDataChanged(-1, appId);
                }
            }
        }
    }
}
