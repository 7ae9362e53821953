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

/**
 * Process-wide holder of malicious-app records. Every database access locks on the dbHelper object
 * itself, and when disabled is set, reads return empty results.
 */
public final class MaliInfoModel {
    /**
     * Stays null if there was no app context at construction. Every synchronized(dbHelper) block
     * would then throw NullPointerException.
     */
    @GuardedBy("mDBHelper")
    public MaliciousDbHelper dbHelper = null;

    public Context context;

    public RestrictedPackageCache restrictZone;

    public Handler handler = null;

    /**
     * Mirrors the secure setting hn_launcher_mali_app_info_enable, defaulting to 1.
     * SettingObserver keeps it current.
     */
    public int launcherEnabled = 1;

    @GuardedBy("mListenerMap")
    public final HashMap listenerMap = new HashMap<>(10);

    /**
     * Fixed at construction. When true, isAppBlocked reports every package as blocked,
     * getMaliInfoBeans returns nothing and setAppControlStatus does nothing.
     */
    public boolean disabled;

    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    public static volatile MaliInfoModel instance;

    public MaliInfoModel() {
        // onEvent deletes every stored row for one package. onComplete clears the restriction on
        // every package that still has flag-1 entries.
        BroadcastProcessor.Listener listener = new BroadcastProcessor.Listener() {
            @Override // app.broadcast.BroadcastProcessor.Listener
            public final void onEvent(String str) {
                if (TextUtils.isEmpty(str)) {
                    Logger2.logWarning("MaliInfoModel", "Package is null!");
                    return;
                }
                // The lock is held across the query and all the deletes, so no other access can
                // interleave with them.
                synchronized (MaliInfoModel.this.dbHelper) {
                    MaliInfoModel maliInfoModel = MaliInfoModel.this;
                    Iterator it = maliInfoModel.dbHelper.queryMaliInfoByFlags(-1, str).iterator();
                    boolean z = false;
                    while (it.hasNext()) {
                        MaliInfoBean maliInfoBean = (MaliInfoBean) it.next();
                        if (maliInfoBean != null) {
                            maliInfoModel.dbHelper
                                    .deleteMaliInfo(maliInfoBean.appId, maliInfoBean.reportSource);
                            z = true;
                        }
                    }
                    // Refresh and notify only when a row was actually removed. Flags -1 has every
                    // bit set, so it matches any nonzero listener mask.
                    if (z) {
                        maliInfoModel.restrictZone.refresh(true);
                        maliInfoModel.notifyDataChanged(-1, str);
                    }
                }
            }

            @Override // app.broadcast.BroadcastProcessor.Listener
            public final void onComplete() {
                synchronized (MaliInfoModel.this.dbHelper) {
                    MaliInfoModel maliInfoModel = MaliInfoModel.this;
                    for (String str : maliInfoModel.dbHelper.getAllPackageNames()) {
                        if (!maliInfoModel.dbHelper.queryMaliInfoByFlags(1, str).isEmpty()) {
                            // setAppControlStatus locks dbHelper again. Java monitors are
                            // reentrant, so re-locking on this thread does not deadlock.
                            maliInfoModel.setAppControlStatus(str, false);
                        }
                    }
                }
            }
        };
        Context context = SystemUtils.appContext;
        this.context = context;
        // On an early return, dbHelper, restrictZone and handler all stay null.
        if (context == null) {
            Logger2.logError("MaliInfoModel", "context is null");
            return;
        }
        this.dbHelper = new MaliciousDbHelper(context);
        this.restrictZone = new RestrictedPackageCache(this.context, this);
        // SettingObserver callbacks run on this dedicated thread, not on the caller's thread.
        HandlerThread handlerThread = new HandlerThread("mali_callback");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        this.disabled = SystemHelper.isNotOptb156();
        this.context.getApplicationContext();
        BroadcastProcessor broadcastProcessor;
        synchronized (BroadcastProcessor.class) {
            if (BroadcastProcessor.instance == null) {
                BroadcastProcessor.instance = new BroadcastProcessor();
            }
            broadcastProcessor = BroadcastProcessor.instance;
        }
        synchronized (broadcastProcessor.listeners) {
            // The check only matches this exact listener object. getInstance builds one model, so
            // the listener is added once.
            if (!broadcastProcessor.listeners.contains(listener)) {
                broadcastProcessor.listeners.add(listener);
            }
        }
        if (this.context.getContentResolver() != null) {
            ContentResolver contentResolver = this.context.getContentResolver();
            SettingObserver settingObserver =
                    new SettingObserver(contentResolver, this.handler);
            // The true argument also delivers changes for descendant URIs.
            settingObserver.resolver.registerContentObserver(
                    Settings.Secure.getUriFor("hn_launcher_mali_app_info_enable"),
                    true, settingObserver);
        }
    }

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
     * Does nothing when the package has no record.
     */
    @NonNull
    public final void removeAppInfo(String str) {
        if (!hasAppInfo(str)) {
            return;
        }
        synchronized (this.dbHelper) {
            this.dbHelper.deleteMaliInfoByPkg(str);
        }
    }

    /**
     * Restricted means a stored restrict value of 0, matching setAppControlStatus(pkg, true). An
     * empty name or a missing record gives false.
     */
    public final boolean isAppRestricted(String str) {
        if (TextUtils.isEmpty(str)) {
            Logger2.logError("MaliInfoModel", "isAppRestricted: pkgName is null or empty");
            return false;
        }
        Optional<MaliAppInfo> appInfo = findAppInfo(str);
        if (!appInfo.isPresent()) {
            return false;
        }
        return appInfo.get().restrict == 0;
    }

    /**
     * Blocked means danger level 3 for the package.
     */
    public final boolean isAppBlocked(String str) {
        if (this.disabled) {
            return true;
        }
        int dangerLevel;
        if (this.disabled) {
            dangerLevel = 3;
        } else {
            synchronized (this.dbHelper) {
                dangerLevel = this.dbHelper.getDangerLevelByPkg(str);
            }
        }
        return dangerLevel == 3;
    }

    public final boolean hasAppInfo(String str) {
        boolean isPresent;
        synchronized (this.dbHelper) {
            isPresent = this.dbHelper.getMaliciousInfoByPkg(str).isPresent();
        }
        return isPresent;
    }

    /**
     * Listeners are copied into three lists while listenerMap is locked, then dispatched after the
     * lock is released. Dispatch filters on flags & mask. For example, -2 is 0b…1110 and skips a
     * listener whose mask is exactly 1.
     */
    public final void notifyDataChanged(int i, String str) {
        Logger2.logInfo("MaliInfoModel", "notifyDataChanged , flags : " + i);
        ArrayList arrayList = new ArrayList(10);
        ArrayList arrayList2 = new ArrayList(10);
        ArrayList arrayList3 = new ArrayList(10);
        synchronized (this.listenerMap) {
            this.listenerMap.values()
                    .forEach(new DispatchConsumer(arrayList, arrayList2, arrayList3));
        }
        arrayList.forEach(new CallbackDispatcher(str, i, 0));
        arrayList2.forEach(new CallbackDispatcher(str, i, 1));
        arrayList3.forEach(new CallbackDispatcher(str, i, 2));
    }

    /**
     * Returns rows whose restrict_status equals i.
     */
    @NonNull
    public final ArrayList<MaliAppInfo> queryByStatus(int i) {
        ArrayList maliciousInfoList;
        synchronized (this.dbHelper) {
            MaliciousDbHelper maliciousDbHelper = this.dbHelper;
            maliciousInfoList = MaliciousDbHelper.getMaliciousInfoList(
                    maliciousDbHelper.queryCommon(
                            maliciousDbHelper.appInfoUri,
                            null,
                            "restrict_status=?",
                            new String[]{String.valueOf(i)}));
        }
        return maliciousInfoList;
    }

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

    @NonNull
    public final Optional<MaliAppInfo> findAppInfo(String str) {
        Optional<MaliAppInfo> maliciousInfoByPkg;
        synchronized (this.dbHelper) {
            maliciousInfoByPkg = this.dbHelper.getMaliciousInfoByPkg(str);
        }
        return maliciousInfoByPkg;
    }

    /**
     * Package names are read under the lock. Each per-package query then takes the lock again on
     * its own.
     */
    @NonNull
    public final List<MaliInfoBean> getMaliInfoBeans(int i) {
        List<String> allPackageNames;
        if (this.disabled) {
            return Collections.emptyList();
        }
        synchronized (this.dbHelper) {
            if (this.disabled) {
                allPackageNames = Collections.emptyList();
            } else {
                synchronized (this.dbHelper) {
                    allPackageNames = this.dbHelper.getAllPackageNames();
                }
            }
        }
        return (List)
                allPackageNames.stream()
                        .map(new MaliInfoQueryFunction(this, i))
                        .filter(new FilterPredicate(17))
                        .map(new ResultMapper(26))
                        .collect(Collectors.toList());
    }

    /**
     * When z is set, arrayList must be non-empty, because get(0) would throw. The first bean's
     * reportSource scopes every deletion. A first appId of "package_all###" clears that source's
     * rows for all packages. Otherwise the stored rows for that source are kept only if their
     * appId appears among the list's virus-category beans (303, 313, 323, 305, 314). All other
     * stored rows are deleted.
     */
    public final void updateMaliInfo(@NonNull ArrayList arrayList, boolean z) {
        boolean z2;
        boolean z3;
        if (z) {
            List<String> allPackageNames = this.dbHelper.getAllPackageNames();
            String str = ((MaliInfoBean) arrayList.get(0)).reportSource;
            if ("package_all###".equals(((MaliInfoBean) arrayList.get(0)).appId)) {
                Logger2.logInfo("MaliInfoModel", "Clear all");
                for (String str2 : allPackageNames) {
                    this.dbHelper.deleteMaliInfo(str2, str);
                    Logger2.logInfo("MaliInfoModel", "delete all.");
                    notifyDataChanged(-1, str2);
                }
            } else {
                Logger2.logInfo("MaliInfoModel", "delete not all");
                for (String str3 : allPackageNames) {
                    Optional<MaliInfoBean> maliInfoBean =
                            this.dbHelper.getMaliInfoBean(str3, str);
                    if (!maliInfoBean.isPresent()) {
                        continue;
                    } else {
                        MaliInfoBean maliInfoBean2 = maliInfoBean.get();
                        Iterator it = arrayList.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                z3 = true;
                                break;
                            }
                            MaliInfoBean maliInfoBean3 = (MaliInfoBean) it.next();
                            int i = maliInfoBean3.category;
                            if (i == 303
                                    || i == 313
                                    || i == 323
                                    || i == 305
                                    || i == 314) {
                                String str4 = maliInfoBean3.appId;
                                z2 =
                                        (TextUtils.isEmpty(str4) || !str4.equals(maliInfoBean2.appId)) ? false : true;
                            } else {
                                Logger2.logWarning("MaliInfoModel", "Not a Virus Type");
                                z2 = false;
                            }
                            if (z2) {
                                z3 = false;
                                break;
                            }
                        }
                        if (z3) {
                            Logger2.logInfo("MaliInfoModel", "delete one.");
                            this.dbHelper.deleteMaliInfo(str3, str);
                            notifyDataChanged(-1, str3);
                        }
                    }
                }
            }
        }
        // AI categories arrive as indexes 0–8 and are replaced by the matching flagBits entry. For
        // example, category 2 becomes flagBits[2]. flagBits needs at least 9 entries.
        int[] iArr = MaliciousAppManager.RISK_FLAGS;
        ArrayList arrayList2 = new ArrayList(9);
        for (int i2 = 0; i2 < 9; i2++) {
            arrayList2.add(Integer.valueOf(iArr[i2]));
        }
        // Skips null beans and the sentinel. An anti_virus bean with nonzero risk must carry one
        // of the five virus categories. Risk 0 always passes because it means deletion.
        for (MaliInfoBean maliInfoBean4 : (ArrayList<MaliInfoBean>) arrayList) {
            if (maliInfoBean4 == null || "package_all###".equals(maliInfoBean4.appId)) {
                z2 = false;
            } else if ("anti_virus".equals(maliInfoBean4.reportSource)
                    && maliInfoBean4.riskLevel != 0
                    && maliInfoBean4.category != 303
                    && maliInfoBean4.category != 313
                    && maliInfoBean4.category != 323
                    && maliInfoBean4.category != 314
                    && maliInfoBean4.category != 305) {
                Logger2.logWarning(
                        "MaliInfoModel",
                        LogUtil.newBuilder("Invalid type for AntiVirus : ")
                                .append(maliInfoBean4.category)
                                .append(", riskLevel ")
                                .append(maliInfoBean4.riskLevel)
                                .toString());
                z2 = false;
            } else {
                z2 = true;
            }
            if (!z2) {
                continue;
            } else {
                if ("ai_detect".equals(maliInfoBean4.reportSource)) {
                    int i3 = maliInfoBean4.category;
                    if (i3 < 0 || i3 >= arrayList2.size()) {
                        Logger2.logWarning("MaliInfoModel", "invalid category of AI.");
                        z3 = false;
                    } else {
                        maliInfoBean4.category = ((Integer) arrayList2.get(maliInfoBean4.category)).intValue();
                        z3 = true;
                    }
                } else {
                    z3 = true;
                }
                if (!z3) {
                    continue;
                } else {
                    Optional<MaliInfoBean> maliInfoBean5 =
                            this.dbHelper.getMaliInfoBean(
                                    maliInfoBean4.appId, maliInfoBean4.reportSource);
                    // For an existing row, risk 0 deletes it. Otherwise the stored restrict status
                    // overrides the incoming one, and AI category bits are OR-ed with the stored
                    // bits. Only restrict_status is written, and listeners are notified with -2.
                    if (maliInfoBean5.isPresent()) {
                        MaliInfoBean maliInfoBean6 = maliInfoBean5.get();
                        if (maliInfoBean4.riskLevel == 0) {
                            Logger2.logInfo("MaliInfoModel", "risk is null, delete bean.");
                            this.dbHelper.deleteMaliInfo(
                                    maliInfoBean4.appId, maliInfoBean4.reportSource);
                            notifyDataChanged(-1, maliInfoBean4.appId);
                        } else {
                            if ("ai_detect".equals(maliInfoBean4.reportSource)) {
                                maliInfoBean4.category |= maliInfoBean6.category;
                            }
                            maliInfoBean4.restrictStatus = maliInfoBean6.restrictStatus;
                            Logger2.logInfo("MaliInfoModel", "update Db virus.");
                            if (hasAppInfo(maliInfoBean4.appId)) {
                                MaliciousDbHelper maliciousDbHelper = this.dbHelper;
                                maliciousDbHelper.getClass();
                                Logger2.logInfo("MaliciousDBHelper", "updateMaliInfo");
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(
                                        "restrict_status",
                                        Integer.valueOf(maliInfoBean4.restrictStatus));
                                maliciousDbHelper.updateCommon(
                                        maliciousDbHelper.appInfoUri,
                                        contentValues,
                                        "app_id=? and report_source=?",
                                        new String[] {maliInfoBean4.appId, maliInfoBean4.reportSource});
                                notifyDataChanged(-2, maliInfoBean4.appId);
                            }
                        }
                    } else if (maliInfoBean4.riskLevel != 0) {
                        ScanResultEntity queryScanResultForInstalledPkg =
                                VirusAppsManager.getInstance()
                                        .queryScanResultForInstalledPkg(
                                                this.context, maliInfoBean4.appId);
                        if (queryScanResultForInstalledPkg == null) {
                            Logger2.logError(
                                    "MaliInfoModel", "reportMaliInfoBeanWithEmptyDB virus database not found");
                        } else {
                            MaliciousTools.createMaliciousInfoFromEntity(
                                            queryScanResultForInstalledPkg,
                                            "",
                                            3,
                                            maliInfoBean4.restrictStatus)
                                    .ifPresent(new ActionConsumer(10, this));
                            Logger2.logInfo("MaliInfoModel", "DB not exist, add to it");
                            notifyDataChanged(-1, maliInfoBean4.appId);
                        }
                    }
                }
            }
        }
        // The cache is refreshed once, after every bean has been processed.
        this.restrictZone.refresh(true);
    }

    /**
     * z=true requests restriction, stored as 0, and z=false is stored as 1. Only when z is true,
     * the caller is the package installer, and no record exists yet, a record is first built from
     * the installer's cached scan in the secure setting.
     */
    public final void setAppControlStatus(String str, boolean z) {
        if (this.disabled) {
            return;
        }
        RestrictedPackageCache restrictedPackageCache = this.restrictZone;
        restrictedPackageCache.getClass();
        if (TextUtils.isEmpty(str)) {
            Logger2.logError("RestrictZone", "setAppControlStatus appId is empty.");
            return;
        }
        Logger2.logInfo(
                "RestrictZone", "setAppControlStatus appId: " + str + ", restricted: " + z);
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        if (z) {
            int callingUid = Binder.getCallingUid();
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
            if (callingUid == installerUid && !restrictedPackageCache.source.hasAppInfo(str)) {
                Context context = restrictedPackageCache.context;
                Optional scanResult = Optional.empty();
                if (context == null || TextUtils.isEmpty(str)) {
                    HwLog.error("MaliciousTools", "context or pkg is empty.");
                } else {
                    try {
                        // Cached installer scan result: packageName|riskType|dangerLevel|pathId
                        String resultStr = Settings.Secure.getString(context.getContentResolver(),
                                "apk_file_scan_result_key");
                        String[] results = resultStr == null ? new String[0] : resultStr.split("\\|");
                        // Exactly four fields are required. String.split drops trailing empty
                        // strings, so "pkg|1|3|" gives three parts and is rejected.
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
                            // A record is built only for the same package, compared ignoring case,
                            // with danger level 2 or higher.
                            if (str.equalsIgnoreCase(packageName) && dangerLevel >= 2) {
                                int restrictStatus = !z ? 1 : 0;
                                // A blank pathId is computed from the package name, and the status
                                // becomes 2.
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
                        HwLog.error("MaliciousTools", "Number format exception.");
                    }
                }
                // The consumer receives atomicBoolean. Its value is read as z4 afterwards.
                scanResult.ifPresent(new ActionDispatcher(12, restrictedPackageCache, atomicBoolean));
            }
        }
        boolean z4 = atomicBoolean.get();
        restrictedPackageCache.refresh(false);
        Optional<MaliAppInfo> findAppInfo = restrictedPackageCache.source.findAppInfo(str);
        if (!findAppInfo.isPresent()) {
            Logger2.logError("RestrictZone", "setAppControlStatus optional not present.");
            return;
        }
        int i = findAppInfo.get().restrict;
        int i2 = z ? 0 : 1;
        // Nothing is written and nobody is notified when the status already matches.
        if (i2 == i) {
            Logger2.logError("RestrictZone", "setAppControlStatus not update restrict status.");
            return;
        }
        // If the installer branch ran and the stored status is 2, it stays 2. Listeners are still
        // notified below.
        if (z4 && i == 2) {
            Logger2.logInfo("RestrictZone", "the control currently performed for the installer, and is the monitoring status");
        } else {
            MaliInfoModel maliInfoModel = restrictedPackageCache.source;
            if (!maliInfoModel.disabled) {
                synchronized (maliInfoModel.dbHelper) {
                    maliInfoModel.dbHelper.setRestrictStatus(i2, str);
                }
            }
        }
        // Flags 1 reaches only listeners whose mask has bit 0 set.
        restrictedPackageCache.source.notifyDataChanged(1, str);
    }

    /**
     * Only packages that already have a record are updated.
     */
    public final void updateAppInfo(String str, ContentValues contentValues) {
        if (!hasAppInfo(str)) {
            return;
        }
        synchronized (this.dbHelper) {
            this.dbHelper.updateMaliInfo(str, contentValues);
        }
        if (contentValues.containsKey("restrict_status")) {}
    }

    public static final class ListenerRegistration {
        public Handler handler;
        public IHsmMaliAppInfoListener listener;
        public int callerId;

        public int mask;

        public ListenerRegistration(IHsmMaliAppInfoListener iHsmMaliAppInfoListener, int i, Handler handler, int i2) {
            this.listener = iHsmMaliAppInfoListener;
            this.mask = i;
            this.handler = handler;
            this.callerId = i2;
        }

        /**
         * Posts to the registration's handler only when both the handler and the listener are
         * non-null and flags share a bit with mask. For example, flags 1 and mask 6 give 0, so
         * nothing is posted.
         */
        public static void dispatch(int i, ListenerRegistration listenerRegistration, String str) {
            listenerRegistration.getClass();
            Logger2.logInfo("MaliInfoModel", "dispatch Callback for " + listenerRegistration.hashCode());
            Handler handler = listenerRegistration.handler;
            if (handler != null && listenerRegistration.listener != null && (i & listenerRegistration.mask) != 0) {
                handler.post(new DispatchTask(17, listenerRegistration, str));
            }
        }
    }

    /**
     * Reads the setting at construction, defaulting to 1. On every change it re-reads the setting
     * and notifies all stored apps with flags -1.
     */
    public final class SettingObserver extends ContentObserver {

        public final ContentResolver resolver;

        public SettingObserver(
                ContentResolver contentResolver,
                Handler handler) {
            super(handler);
            this.resolver = contentResolver;
            MaliInfoModel.this.launcherEnabled =
                    Settings.Secure.getInt(contentResolver, "hn_launcher_mali_app_info_enable", 1);
        }

        @Override // android.database.ContentObserver
        public final void onChange(boolean z) {
            super.onChange(z);
            MaliInfoModel.this.launcherEnabled =
                    Settings.Secure.getInt(
                            this.resolver, "hn_launcher_mali_app_info_enable", 1);
            // queryAll releases the dbHelper lock before the notifications are sent.
            ArrayList queryAll = MaliInfoModel.this.queryAll();
            MaliInfoModel maliInfoModel = MaliInfoModel.this;
            Iterator it = queryAll.iterator();
            while (it.hasNext()) {
                MaliAppInfo maliAppInfo = (MaliAppInfo) it.next();
                if (maliAppInfo != null) {
                    String str = maliAppInfo.appId;
                    Logger2.logInfo("MaliInfoModel",
                            LogUtil.newBuilder("mali app info: ").append(str).toString());
                    maliInfoModel.notifyDataChanged(-1, str);
                }
            }
        }
    }
}
