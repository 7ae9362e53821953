/*
 * Keeps per-app startup control settings in the iAware framework in line with the installed apps,
 * pushing them through FwkBinderAccess. createControlBean picks each app's setting from the MDM
 * lists, the cloud list, the device XML or a default. The work runs in onMessage, reached through
 * a lazily created GenericHandler: message 0 initialises all apps, 4 does the same but keeps
 * earlier user choices read from the lock-screen and startup databases, 3 reconciles the
 * framework's package list with the installed apps, and 1 and 2 add or remove one package. A
 * preference flag records that initialisation finished, and startSync runs only once it is set.
 * Per-operation switches given to updateAppControlData are applied by ApplyConfigTask on the
 * executor.
 */
package app.pelnotia;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Message;
import android.util.ArrayMap;
import android.util.Log;

import app.context2.SystemUtils;
import app.appcontrol.AppControlItem;
import app.appcontrol.IntPair;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import autostart.AutoStartSetting;
import app.brain.util.BrainUtils;
import app.cloud.config.CloudConfigManager;
import concurrent.SerialExecutor;
import util.CursorUtils;
import app.ui3.GenericHandler;
import highconsume.HighConsumeAppDao;
import app.hsm.SmartHelper;
import app.log.HwLog2;
import app.mdm.bravovia.MdmNetworkPolicyManager;
import prefs.PowerPrefs;
import pelsadex.PelsaDexUris;
import app.galnovio.db.StartupDbOpenHelper;
import app.stat.StatParams;
import stat.client.NorleLor;
import hi.SystemUtilsKt;
import util.FeatureUtils;
import app.helper.FragmentUtils;
import app.pelnotia.AppStartupBridge.FwkBinderAccess;

import com.hihonor.systemmanager.power.provider.SmartProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class SmartAppControlUtils implements GenericHandler.MessageCallback {
    /**
     * Process-wide holder: getInstance builds one SmartAppControlUtils on the first call and
     * returns that same object afterwards, so any Context passed to later calls is ignored.
     */
    public static final InstanceFactory factory = new InstanceFactory();
    /**
     * Set only by InstanceFactory.get under its lock, and null until the first getInstance call.
     */
    public static SmartAppControlUtils instance;
    /**
     * Runs ApplyConfigTask work off the caller's thread; each updateAppControlData call submits
     * one task.
     */
    public final SerialExecutor executor;
    /**
     * The application context when one can be had, otherwise SystemUtils.appContext. It may still
     * be null, in which case the cloud list lookups below yield null.
     */
    public Context context;
    /**
     * Packages under MDM policy: the third-app list followed by the white list. A package may
     * appear in both, which is harmless because the list is only searched for a match.
     * refreshMdmWhiteList rebuilds it before every decision, so policy changes are picked up.
     */
    public ArrayList mdmWhiteList;
    /**
     * Created on the first send by sendMessage or sendMessageDelayed under the object's lock; its
     * messages come back to onMessage.
     */
    public GenericHandler handler;
    /**
     * Wall-clock start and end of initialisation, used only to log how long a successful init run
     * took.
     */
    public long initStartTime;
    public long initFinishTime;
    /**
     * Failed init attempts, shared by messages 0 and 4. Once it exceeds 5, the next attempt gives
     * up and marks init as done.
     */
    public int initRetryCount;
    /**
     * Syncs that found a needed list null or empty; reset to 0 when all three lists are present.
     */
    public int syncRetryCount;

    public SmartAppControlUtils(Context context) {
        Context ctx;
        this.executor = new SerialExecutor();
        this.mdmWhiteList = new ArrayList();
        // getApplicationContext keeps this long-lived singleton from holding on to a short-lived
        // context; a null result falls back to the global app context.
        if (context != null) {
            ctx = context.getApplicationContext();
        } else {
            ctx = null;
        }
        if (ctx == null) {
            ctx = SystemUtils.appContext;
        }
        this.context = ctx;
        ArrayList thirdAppsList = MdmNetworkPolicyManager.getThirdAppsList();
        if (thirdAppsList != null) {
            this.mdmWhiteList.addAll(thirdAppsList);
        }
        ArrayList whiteList = MdmNetworkPolicyManager.getWhiteList();
        if (whiteList != null) {
            this.mdmWhiteList.addAll(whiteList);
        }
    }

    /**
     * Picks the control setting of an app: the MDM white list comes first, then the cloud config,
     * then the preset XML config, and at last the default setting.
     */
    public static AutoStartSetting createControlBean(AppInfo2 appInfo, ArrayList cloudCustBeanList,
            ArrayList xmlThirdAppsCustBeanList, ArrayList mdmWhiteList) {
        // A null app yields no setting. Every caller treats null as not controlled: init skips the
        // app, and sync removes it if the framework lists it.
        if (appInfo == null) {
            return null;
        }
        String pkgName = appInfo.packageName;
        // The first exact package-name match wins, so a package in both the cloud and XML lists
        // takes the cloud entry, and an MDM package ignores both.
        if (mdmWhiteList != null) {
            for (String whitePkg : (ArrayList<String>) mdmWhiteList) {
                if (Objects.equals(pkgName, whitePkg)) {
                    // MDM packages get policy {0,1,1,1}: the first slot 0 and the autoStart,
                    // autoAwakedBy and background slots 1. Every modifier is 2, the value the XML
                    // reader also uses for config.
                    AutoStartSetting mdmBean = new AutoStartSetting(pkgName, new int[]{0, 1, 1, 1},
                            new int[]{2, 2, 2, 2}, new int[]{0, 0, 0, 0});
                    HwLog2.infoMaskedLazy("SmartAppControlUtils_Init", () -> "mdm white list config: " + mdmBean);
                    return mdmBean;
                }
            }
        }
        if (cloudCustBeanList != null) {
            for (AutoStartSetting cloudBean : (ArrayList<AutoStartSetting>) cloudCustBeanList) {
                if (Objects.equals(pkgName, cloudBean.pkgName)) {
                    HwLog2.infoMaskedLazy("SmartAppControlUtils_Init", () -> "cloud config: " + cloudBean);
                    // Cloud and XML matches are returned as the list's own objects, not copies, so
                    // a caller that edits their arrays changes that list entry too; message 4
                    // edits them.
                    return cloudBean;
                }
            }
        }
        // getXmlCustBeanList returns an empty list rather than null when the file is missing, so
        // this list is iterated directly.
        for (AutoStartSetting xmlBean : (ArrayList<AutoStartSetting>) xmlThirdAppsCustBeanList) {
            if (Objects.equals(pkgName, xmlBean.pkgName)) {
                HwLog2.infoMaskedLazy("SmartAppControlUtils_Init", () -> "xml config: " + xmlBean);
                return xmlBean;
            }
        }
        AutoStartSetting defaultBean = null;
        int[] defaultFlags = {0, 0, 0, 0};
        // Only non-system apps and removable system apps get a default; a non-removable system app
        // with no matching config returns null. FeatureUtils.isFullControlDefault picks between
        // all four slots 1 and only the first slot 1. Example: a user app with no config and the
        // feature off gets policy {1,0,0,0}, modifiers all 0 and a fourth array of all 1.
        if (!appInfo.isSystemApp() || appInfo.isRemovable()) {
            int[] defaultExtra = {1, 1, 1, 1};
            if (FeatureUtils.isFullControlDefault()) {
                defaultBean = new AutoStartSetting(pkgName, new int[]{1, 1, 1, 1}, defaultFlags, defaultExtra);
            } else {
                defaultBean = new AutoStartSetting(pkgName, new int[]{1, 0, 0, 0}, defaultFlags, defaultExtra);
            }
        }
        return defaultBean;
    }

    /**
     * The startup control that the device's own smartAppsControl.xml gives packages: each package
     * element's items operation, autoStart, autoAwakedBy and background (1 allowed) and isShow,
     * the same columns the cloud table holds; set by config (modifier 2). Empty when the file is
     * absent or unreadable.
     */
    static ArrayList<AutoStartSetting> getXmlCustBeanList() {
        // A fresh list is built on every call, so each caller gets its own AutoStartSetting
        // objects.
        ArrayList<AutoStartSetting> list = new ArrayList<>();
        org.w3c.dom.Element root;
        try {
            // Only RuntimeException is caught here. A missing or malformed file then gives an
            // empty list, and every app without MDM or cloud config falls through to the default.
            root = SystemUtils.parseDiskXmlRoot(app.helper.ConfigFileReader.read("xml/hsm/smartAppsControl.xml", true));
        } catch (RuntimeException e) {
            HwLog2.warnLog("SmartAppControlUtils_Init", "no xml config: " + e.getClass().getSimpleName());
            return list;
        }
        // getElementsByTagName matches at any depth, so nested package or item elements are
        // collected too; nodes that are not elements are skipped.
        org.w3c.dom.NodeList packages = root.getElementsByTagName("package");
        for (int i = 0; i < packages.getLength(); i++) {
            if (!(packages.item(i) instanceof org.w3c.dom.Element)) {
                continue;
            }
            org.w3c.dom.Element packageNode = (org.w3c.dom.Element) packages.item(i);
            ArrayMap<String, Integer> items = new ArrayMap<>();
            org.w3c.dom.NodeList itemList = packageNode.getElementsByTagName("item");
            for (int j = 0; j < itemList.getLength(); j++) {
                if (itemList.item(j) instanceof org.w3c.dom.Element) {
                    org.w3c.dom.Element item = (org.w3c.dom.Element) itemList.item(j);
                    // Each item's text is trimmed and parsed with FragmentUtils.parseInt; if a
                    // name is repeated, the last value wins.
                    items.put(item.getAttribute("name"), FragmentUtils.parseInt(0, item.getTextContent().trim()));
                }
            }
            // Missing items count as 0. Example: a package with only autoStart 1 and isShow 1 gets
            // policy {0,1,0,0}, modifiers {2,2,2,2} and a fourth array of {1,1,1,1}.
            int[] policy = {items.getOrDefault("operation", 0), items.getOrDefault("autoStart", 0),
                    items.getOrDefault("autoAwakedBy", 0), items.getOrDefault("background", 0)};
            int show = items.getOrDefault("isShow", 0);
            list.add(new AutoStartSetting(packageNode.getAttribute("name"), policy, new int[]{2, 2, 2, 2},
                    new int[]{show, show, show, show}));
        }
        return list;
    }

    /**
     * The static synchronized method and the inner block both take the class lock, and the factory
     * adds its own lock. All three guard the same one-time creation.
     */
    public static final synchronized SmartAppControlUtils getInstance(Context context) {
        SmartAppControlUtils orCreate;
        synchronized (SmartAppControlUtils.class) {
            orCreate = factory.get(context);
        }
        return orCreate;
    }

    /**
     * Dispatches on msg.what: 0 init, 1 install and 2 uninstall of the package in msg.obj, 3 sync,
     * 4 init that keeps earlier user choices. Any other code is only logged.
     */
    @Override
    public final void onMessage(Message msg) {
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "SmartAppControlUtils" + ':' + "handleMessage: " + msg.what);
        }
        int what = msg.what;
        if (what == 0) {
            // Attempts run at counts 0 to 5, so after six failures the next message sets the init
            // flag anyway and stops.
            if (this.initRetryCount > 5) {
                PowerPrefs.putBoolean(this.context, "app_control_settings", "init_app_control_config", Boolean.TRUE);
                HwLog2.warnLog("SmartAppControlUtils_Init", "WARNING, InitAppsControlDataToIAware, init data is overtime");
                return;
            }
            // Each run fetches the cloud and XML lists afresh and refreshes the MDM list, so
            // config changes made since the last run apply.
            ArrayList<AppInfo2> installedAppTotalList = AppInfoHelper.getInstance().getAppInfoList();
            ArrayList<AutoStartSetting> needInitBeanList = new ArrayList<>();
            Context ctx = this.context;
            ArrayList cloudCustBeanList = ctx != null ? CloudConfigManager.getInstance(ctx).getCloudCustBeanList() : null;
            HwLog2.infoLog("SmartAppControlUtils_Init", "cloudCustBeanList size " + cloudCustBeanList.size());
            ArrayList<AutoStartSetting> xmlThirdAppsCustBeanList = getXmlCustBeanList();
            HwLog2.infoLog("SmartAppControlUtils_Init", "xmlThirdAppsCustBeanList size " + xmlThirdAppsCustBeanList.size());
            refreshMdmWhiteList();
            for (AppInfo2 appInfo : installedAppTotalList) {
                AutoStartSetting controlBean = createControlBean(appInfo, cloudCustBeanList, xmlThirdAppsCustBeanList, this.mdmWhiteList);
                if (controlBean != null) {
                    needInitBeanList.add(controlBean);
                }
            }
            HwLog2.infoLog("SmartAppControlUtils_Init", "needInitBeanList " + needInitBeanList.size());
            // The whole list goes in one call with true as the second argument; single installs
            // and ApplyConfigTask pass false.
            boolean isSuccess = FwkBinderAccess.updateSettings(needInitBeanList, true);
            if (!isSuccess) {
                this.initRetryCount++;
                HwLog2.infoLog("SmartAppControlUtils_Init", "InitAppsControlDataToIAware,and it is not success, try it again after 5s and cout = " + this.initRetryCount);
                // The delay is 3 s while fewer than 5 failures have been counted, then 60 s.
                // Example: failures 1 to 4 retry after 3 s, and failures 5 and 6 after 60 s.
                sendMessageDelayed(0, this.initRetryCount < 5 ? 3000 : 60000);
                return;
            }
            this.initFinishTime = System.currentTimeMillis();
            // Setting the flag makes initAppsControlData skip later runs and lets startSync
            // proceed.
            PowerPrefs.putBoolean(this.context, "app_control_settings", "init_app_control_config", Boolean.TRUE);
            HwLog2.infoLog("SmartAppControlUtils_Init", "InitAppsControlDataToIAware, Init iAware data is success,and cost time: " + (this.initFinishTime - this.initStartTime));
        } else if (what == 1) {
            Object payload = msg.obj;
            // A payload that is not a String becomes null, which installApp and uninstallApp both
            // ignore.
            String pkgName = payload instanceof String ? (String) payload : null;
            installApp(pkgName);
        } else if (what == 2) {
            Object payload = msg.obj;
            String pkgName = payload instanceof String ? (String) payload : null;
            uninstallApp(pkgName);
        } else if (what != 3) {
            if (what == 4) {
                // Shares initRetryCount and the same give-up rule with message 0, so failures of
                // either kind add up.
                if (this.initRetryCount > 5) {
                    PowerPrefs.putBoolean(this.context, "app_control_settings", "init_app_control_config", Boolean.TRUE);
                    HwLog2.warnLog("SmartAppControlUtils_Init", "WARNING, InitAppsControlDataToIAware, init data is overtime");
                    HwLog2.warnLog("SmartAppControlUtils_Hota", "WARNING, InitAppsControlDataToIAware By Hota Policy, Init data is overtime");
                    return;
                }
                ArrayList<AppInfo2> installedAppTotalList = AppInfoHelper.getInstance().getAppInfoList();
                ArrayList<AutoStartSetting> needInitBeanList = new ArrayList<>();
                Context ctx = this.context;
                ArrayList cloudCustBeanList = ctx != null ? CloudConfigManager.getInstance(ctx).getCloudCustBeanList() : null;
                ArrayList<AutoStartSetting> xmlThirdAppsCustBeanList = getXmlCustBeanList();
                refreshMdmWhiteList();
                HwLog2.infoLog("SmartAppControlUtils_Hota", "cloudCustBeanList size " + cloudCustBeanList.size());

                // Lock screen app records: pkg_name -> (is_checked, userchanged)
                Context appContext = SystemUtils.appContext;
                ArrayMap<String, IntPair> initMap = null;
                // A null global context, a failed query or an empty result all leave an empty map.
                // In that case no app gets the user-choice override below.
                if (appContext == null) {
                    HwLog2.errorLog("SmcsDbHelper", "get lock screen app record list but ctx is null");
                    initMap = new ArrayMap<>();
                } else {
                    Cursor lockCursor = null;
                    try {
                        lockCursor = appContext.getContentResolver().query(PelsaDexUris.PROTECTED_PKGS_URI, null, null, null, null);
                    } catch (SQLException e) {
                        HwLog2.errorLog("SmcsDbHelper", "get lock screen app record list but it occurs sql exception");
                    } catch (IllegalArgumentException e) {
                        HwLog2.errorLog("SmcsDbHelper", "get lock screen app record list but it occurs illegal argument exception");
                    }
                    if (lockCursor != null) {
                        try (Cursor cursor = lockCursor) {
                            // The map is built only when the cursor has records, and
                            // try-with-resources closes the cursor either way. Each row becomes
                            // (is_checked, userchanged), parsed from the columns' text.
                            if (CursorUtils.hasRecords(cursor)) {
                                initMap = new ArrayMap<>(cursor.getCount());
                                int pkgIndex = cursor.getColumnIndex("pkg_name");
                                int checkedIndex = cursor.getColumnIndex("is_checked");
                                int userChangedIndex = cursor.getColumnIndex("userchanged");
                                while (cursor.moveToNext()) {
                                    String pkg = cursor.getString(pkgIndex);
                                    int checked = FragmentUtils.parseInt(0, cursor.getString(checkedIndex));
                                    int changed = FragmentUtils.parseInt(0, cursor.getString(userChangedIndex));
                                    initMap.put(pkg, new IntPair(checked, changed));
                                }
                            }
                        }
                    }
                    if (initMap == null) {
                        initMap = new ArrayMap<>();
                    }
                }

                // Normal startup records: packageName -> (status, userchanged)
                StartupDbOpenHelper.Marker startupLock = StartupDbOpenHelper.marker;
                Context startupContext = this.context;
                SQLiteOpenHelper startupHelper;
                // The shared StartupDbOpenHelper is created lazily under the marker lock, so
                // both queries and other users reuse one helper.
                synchronized (startupLock) {
                    if (StartupDbOpenHelper.instance == null) {
                        StartupDbOpenHelper.instance = new StartupDbOpenHelper(startupContext);
                    }
                    startupHelper = StartupDbOpenHelper.instance;
                }
                String[] startupColumns = {"packageName", "status", "userchanged"};
                Cursor normalCursor = null;
                try {
                    // Any exception while opening the database or querying is logged and treated
                    // as no records, which leaves an empty map.
                    normalCursor = startupHelper.getWritableDatabase()
                            .query("NormalStartupInfo", startupColumns, null, null, null, null, null);
                } catch (SQLException e) {
                    HwLog2.errorLog("StartupDBOpenHelper", "queryInner catch SQLException");
                } catch (Exception e) {
                    HwLog2.errorLog("StartupDBOpenHelper", "queryInner catch exception ");
                }
                ArrayMap<String, IntPair> startupMap = null;
                if (normalCursor != null) {
                    try (Cursor cursor = normalCursor) {
                        startupMap = new ArrayMap<>(cursor.getCount());
                        int pkgIndex = cursor.getColumnIndex("packageName");
                        int statusIndex = cursor.getColumnIndex("status");
                        int userChangedIndex = cursor.getColumnIndex("userchanged");
                        while (cursor.moveToNext()) {
                            String pkg = cursor.getString(pkgIndex);
                            int status = FragmentUtils.parseInt(0, cursor.getString(statusIndex));
                            int changed = FragmentUtils.parseInt(0, cursor.getString(userChangedIndex));
                            startupMap.put(pkg, new IntPair(status, changed));
                        }
                    }
                }
                if (startupMap == null) {
                    startupMap = new ArrayMap<>(0);
                }

                // Awaked startup records: packageName -> (status, userchanged)
                StartupDbOpenHelper.Marker againStartupLock = StartupDbOpenHelper.marker;
                Context againStartupContext = this.context;
                SQLiteOpenHelper againStartupHelper;
                synchronized (againStartupLock) {
                    if (StartupDbOpenHelper.instance == null) {
                        StartupDbOpenHelper.instance = new StartupDbOpenHelper(againStartupContext);
                    }
                    againStartupHelper = StartupDbOpenHelper.instance;
                }
                String[] againStartupColumns = {"packageName", "status", "userchanged"};
                Cursor awakedCursor = null;
                try {
                    awakedCursor = againStartupHelper.getWritableDatabase()
                            .query("AwakedStartupInfo", againStartupColumns, null, null, null, null, null);
                } catch (SQLException e) {
                    HwLog2.errorLog("StartupDBOpenHelper", "queryInner catch SQLException");
                } catch (Exception e) {
                    HwLog2.errorLog("StartupDBOpenHelper", "queryInner catch exception ");
                }
                ArrayMap<String, IntPair> againStartupMap = null;
                if (awakedCursor != null) {
                    try (Cursor cursor = awakedCursor) {
                        againStartupMap = new ArrayMap<>(cursor.getCount());
                        int pkgIndex = cursor.getColumnIndex("packageName");
                        int statusIndex = cursor.getColumnIndex("status");
                        int userChangedIndex = cursor.getColumnIndex("userchanged");
                        while (cursor.moveToNext()) {
                            String pkg = cursor.getString(pkgIndex);
                            int status = FragmentUtils.parseInt(0, cursor.getString(statusIndex));
                            int changed = FragmentUtils.parseInt(0, cursor.getString(userChangedIndex));
                            againStartupMap.put(pkg, new IntPair(status, changed));
                        }
                    }
                }
                if (againStartupMap == null) {
                    againStartupMap = new ArrayMap<>(0);
                }

                // Apps whose lock-screen record has is_checked 0 get their policy rebuilt from the
                // stored startup choices; all other apps keep the createControlBean result.
                for (AppInfo2 appInfo : installedAppTotalList) {
                    String thirdpkg = appInfo.packageName;
                    AutoStartSetting controlBean = createControlBean(appInfo, cloudCustBeanList, xmlThirdAppsCustBeanList, this.mdmWhiteList);
                    if (controlBean != null) {
                        int[] procConfig = controlBean.policy;
                        int[] pf = controlBean.modifier;
                        // The override needs a non-null record whose first value is 0. A missing
                        // package or any other value keeps the chosen config.
                        if (!initMap.containsKey(thirdpkg) || initMap.get(thirdpkg) == null || initMap.get(thirdpkg).first != 0) {
                            HwLog2.infoMasked("SmartAppControlUtils_Hota", "default or cloud config: " + controlBean);
                        } else {
                            // The arrays edited here belong to the bean itself. Example: a default
                            // bean {1,0,0,0} with modifiers 0, a NormalStartupInfo status of 1
                            // with userchanged 1, and no AwakedStartupInfo row. The first and
                            // background slots become 0, and autoStart takes status 1 with
                            // modifier 1. The result is policy {0,1,0,0} and modifiers {0,1,0,0}.
                            procConfig[0] = 0;
                            procConfig[3] = 0;
                            Integer startCtrlConfig = null;
                            if (startupMap.containsKey(thirdpkg)) {
                                IntPair userChangedPair = startupMap.get(thirdpkg);
                                if (userChangedPair != null) {
                                    startCtrlConfig = userChangedPair.second;
                                }
                                IntPair startupPair = startupMap.get(thirdpkg);
                                if (startupPair != null) {
                                    // The autoStart slot takes the stored status whether or not
                                    // the user changed it; only its modifier depends on
                                    // userchanged being 1.
                                    procConfig[1] = startupPair.first;
                                    if (startCtrlConfig != null && startCtrlConfig.intValue() == 1) {
                                        pf[1] = 1;
                                    }
                                }
                            }
                            if (againStartupMap.containsKey(thirdpkg)) {
                                IntPair awakedStatusPair = againStartupMap.get(thirdpkg);
                                Integer status = awakedStatusPair != null ? awakedStatusPair.first : null;
                                IntPair awakedUserChangedPair = againStartupMap.get(thirdpkg);
                                Integer userChanged = awakedUserChangedPair != null ? awakedUserChangedPair.second : null;
                                // Unlike autoStart, the awaked slot changes only when userchanged
                                // is 1 and a status exists.
                                if (userChanged != null && userChanged.intValue() == 1 && status != null) {
                                    procConfig[2] = status.intValue();
                                    pf[2] = 1;
                                }
                            }
                            controlBean.policy = procConfig;
                            controlBean.modifier = pf;
                            HwLog2.infoMaskedLazy("SmartAppControlUtils_Hota", () -> "user changed config: " + controlBean);
                        }
                        // Every app with a setting is sent, overridden or not; apps without a
                        // setting are left out.
                        needInitBeanList.add(controlBean);
                    } else {
                        HwLog2.infoMaskedLazy("SmartAppControlUtils_Hota", () -> "no control config for " + thirdpkg);
                    }
                }
                HwLog2.infoLog("SmartAppControlUtils_Hota", "needInitBeanList: " + needInitBeanList.size());
                // A failure retries message 4, not 0, with the same 3 s and 60 s delays.
                boolean success = FwkBinderAccess.updateSettings(needInitBeanList, true);
                if (!success) {
                    this.initRetryCount++;
                    HwLog2.infoLog("SmartAppControlUtils_Hota", "Hota init is not success, will try again in 5s, count = " + this.initRetryCount);
                    sendMessageDelayed(4, this.initRetryCount < 5 ? 3000 : 60000);
                    return;
                }
                this.initFinishTime = System.currentTimeMillis();
                PowerPrefs.putBoolean(this.context, "app_control_settings", "init_app_control_config", Boolean.TRUE);
                HwLog2.infoLog("SmartAppControlUtils_Hota", "Hota init success, and cost time: " + (this.initFinishTime - this.initStartTime));
            } else {
                HwLog2.infoLog("SmartAppControlUtils", "handle message, but no message matched");
            }
        } else {
            // Stops after more than five incomplete syncs. Unlike init, it sets no flag, so a
            // later startSync call tries again with the count unchanged.
            if (this.syncRetryCount > 5) {
                HwLog2.warnLog("SmartAppControlUtils_Sync", "handle message with MSG_APP_START_SYNC_IAWARE_DATA, sync data is overtime");
                return;
            }
            HwLog2.infoLog("SmartAppControlUtils_Sync", "syncAppControlDataToIAware");
            ArrayList<AppInfo2> installedAppsList = AppInfoHelper.getInstance().getAppInfoList(0);
            // The startup package names the framework reports; the sync compares this list against
            // the installed apps.
            ArrayList<String> mPkgsList = FwkBinderAccess.getAllStartupPackageNames();
            Context ctx = this.context;
            ArrayList cloudCustBeanList = ctx != null ? CloudConfigManager.getInstance(ctx).getCloudCustBeanList() : null;
            if (BrainUtils.isNullOrEmpty(installedAppsList) || BrainUtils.isNullOrEmpty(mPkgsList) || BrainUtils.isNullOrEmpty(cloudCustBeanList)) {
                // Any null or empty list books another sync, yet this run can still go on; only a
                // null installed or cloud list ends it. Example: with syncRetryCount 0, an empty
                // framework list raises it to 1 and books a retry in 3 s, but the installed apps
                // are still compared now.
                sendMessageDelayed(3, ++this.syncRetryCount < 5 ? 3000 : 60000);
                // An empty iAware list still syncs: the installed apps are added to it below.
                if (installedAppsList == null || cloudCustBeanList == null) {
                    return;
                }
            } else {
                this.syncRetryCount = 0;
            }
            HwLog2.infoLog("SmartAppControlUtils_Sync", "cloud cust bean list size " + cloudCustBeanList.size());
            ArrayList<AutoStartSetting> xmlThirdAppsCustBeanList = getXmlCustBeanList();
            HwLog2.infoLog("SmartAppControlUtils_Sync", "xmlThirdAppsCustBeanList size " + xmlThirdAppsCustBeanList.size());
            refreshMdmWhiteList();
            ArrayList whiteList = this.mdmWhiteList;
            HwLog2.infoLog("SmartAppControlUtils_Sync", "mdmSuperWhiteList size " + (whiteList != null ? Integer.valueOf(whiteList.size()) : null));
            // Each PkgSyncItem is type 1 (install) or type 0 (remove).
            ArrayList<PkgSyncItem> inConsistencyList = new ArrayList<>();
            ArrayList<String> mInstallList = new ArrayList<>();
            for (AppInfo2 appInfo : installedAppsList) {
                AutoStartSetting controlBean = createControlBean(appInfo, cloudCustBeanList, xmlThirdAppsCustBeanList, this.mdmWhiteList);
                if (controlBean != null) {
                    String pkgName = controlBean.pkgName;
                    // A controlled app whose name the framework does not list is queued for
                    // install; empty names are skipped.
                    if (pkgName != null && pkgName.length() != 0 && (mPkgsList == null || !mPkgsList.contains(pkgName))) {
                        inConsistencyList.add(new PkgSyncItem(pkgName, 1));
                        HwLog2.infoMaskedLazy("SmartAppControlUtils_Sync", () -> "missing in iAware, add pkg: " + pkgName);
                    }
                }
                // An app with no setting that the framework still lists is queued for removal.
                // Example: installed A with a setting but not listed gives (A,1); installed system
                // app B with no setting but listed gives (B,0).
                if (controlBean == null) {
                    String pkgName = appInfo.packageName;
                    if (mPkgsList != null && mPkgsList.contains(pkgName)) {
                        inConsistencyList.add(new PkgSyncItem(pkgName, 0));
                        HwLog2.infoMaskedLazy("SmartAppControlUtils_Sync", () -> "not controlled but in iAware, remove pkg: " + pkgName);
                    }
                }
                mInstallList.add(appInfo.packageName);
            }
            HwLog2.infoLog("SmartAppControlUtils_Sync", "fixDataInconsistency inConsistencyList size = " + inConsistencyList.size());
            // Framework packages that are no longer installed are removed too. Example: a listed C
            // missing from the installed list gives (C,0).
            if (mPkgsList != null) {
                for (String pkg : mPkgsList) {
                    if (!mInstallList.contains(pkg)) {
                        inConsistencyList.add(new PkgSyncItem(pkg, 0));
                        HwLog2.infoMasked("SmartAppControlUtils_Sync", "syncAppControlDataToIAware3, iaware invalid have pkg :" + pkg);
                    }
                }
            }
            // Items are applied in the order they were gathered; installApp checks isAppInIAware
            // again and works out the setting itself.
            for (PkgSyncItem pkgSyncItem : inConsistencyList) {
                String pkgName = pkgSyncItem.pkgName;
                int syncType = pkgSyncItem.syncType;
                if (syncType == 0) {
                    HwLog2.infoMaskedLazy("SmartAppControlUtils_Sync", () -> "sync uninstall pkg: " + pkgName);
                    uninstallApp(pkgName);
                } else if (syncType == 1) {
                    HwLog2.infoMaskedLazy("SmartAppControlUtils_Sync", () -> "sync install pkg: " + pkgName);
                    installApp(pkgName);
                }
            }
            System.currentTimeMillis();
        }
    }

    public final void refreshMdmWhiteList() {
        // Clearing first means entries dropped from MDM policy stop counting. A null result from
        // either read leaves that part out.
        this.mdmWhiteList.clear();
        ArrayList thirdAppsList = MdmNetworkPolicyManager.getThirdAppsList();
        if (thirdAppsList != null) {
            this.mdmWhiteList.addAll(thirdAppsList);
        }
        ArrayList whiteList = MdmNetworkPolicyManager.getWhiteList();
        if (whiteList != null) {
            this.mdmWhiteList.addAll(whiteList);
        }
    }

    public final void installApp(String pkgName) {
        if (pkgName == null) {
            return;
        }
        refreshMdmWhiteList();
        // Only a package the framework lacks gets a setting, so an app already present keeps its
        // current one. A package with no app info or no setting is ignored.
        if (FwkBinderAccess.isAppInIAware(pkgName)) {
            return;
        }
        AppInfo2 appInfo = SystemUtilsKt.getAppInfo(pkgName);
        if (appInfo == null) {
            return;
        }
        Context it = this.context;
        ArrayList cloudCustBeanList = it != null ? CloudConfigManager.getInstance(it).getCloudCustBeanList() : null;
        ArrayList<AutoStartSetting> xmlThirdAppsCustBeanList = getXmlCustBeanList();
        AutoStartSetting controlBean = createControlBean(appInfo, cloudCustBeanList, xmlThirdAppsCustBeanList, this.mdmWhiteList);
        if (controlBean != null) {
            HwLog2.infoMaskedLazy("SmartAppControlUtils_Init", () -> "installAppInner " + controlBean);
            ArrayList<AutoStartSetting> needInitBeanList = new ArrayList<>();
            needInitBeanList.add(controlBean);
            boolean isSuccess = FwkBinderAccess.updateSettings(needInitBeanList, false);
            HwLog2.infoMaskedLazy("SmartAppControlUtils_Init", () -> "installAppInner apkName = " + pkgName + " isSuccess =" + isSuccess);
        }
    }

    public final void uninstallApp(String pkgName) {
        if (pkgName == null) {
            return;
        }
        HwLog2.infoMasked("SmartAppControlUtils_Init", " uninstallAppInner pkgName =" + pkgName);
        // Removal takes only the name, with no config lookup, so the sync can also use it for
        // packages that are no longer installed.
        FwkBinderAccess.removeStartupSetting(pkgName);
    }

    public final void initAppsControlData() {
        // Only the owner user initialises. A done flag under power_settings also counts as done
        // and is copied to app_control_settings, so startSync sees it too. Otherwise message 0 is
        // sent with no delay.
        if (!CommonFunction.isCurrentUserOwner()) {
            HwLog2.infoLog("SmartAppControlUtils_Init", "smartAppsControl data is disEnabled, do nothings");
            return;
        }
        boolean isAppCtlInited = PowerPrefs.getBoolean(this.context, "app_control_settings", "init_app_control_config", Boolean.FALSE).booleanValue();
        boolean isPowerInited = PowerPrefs.getBoolean(this.context, "power_settings", "init_app_control_config", Boolean.FALSE).booleanValue();
        if (isPowerInited) {
            PowerPrefs.putBoolean(this.context, "app_control_settings", "init_app_control_config", Boolean.TRUE);
        }
        boolean hadInitCfg = isPowerInited || isAppCtlInited;
        if (hadInitCfg) {
            HwLog2.infoLog("SmartAppControlUtils_Sync", "init data is Ok, do not need init again power is." + isPowerInited + "app is " + isAppCtlInited);
            return;
        }
        HwLog2.infoLog("SmartAppControlUtils_Init", "init apps control dataToIAware, Init iAware data is begin");
        this.initStartTime = System.currentTimeMillis();
        sendMessageDelayed(0, 0);
    }

    public final void updateAppControlData(int operation, List<AppControlItem> beanList) {
        // Each call queues one ApplyConfigTask holding the caller's list and operation index; the
        // task copies the list when it runs.
        this.executor.execute(new ApplyConfigTask(beanList, operation, this));
    }

    public final void startSync() {
        // Needs the owner user and a finished init, then sends message 3 at once.
        if (!CommonFunction.isCurrentUserOwner()) {
            HwLog2.infoLog("SmartAppControlUtils_Sync", "smartAppsControl data is disEnabled, do nothings");
            return;
        }
        boolean isInit = PowerPrefs.getBoolean(this.context, "app_control_settings", "init_app_control_config", Boolean.FALSE).booleanValue();
        if (!isInit) {
            HwLog2.infoLog("SmartAppControlUtils_Sync", "init data is not ok, need not sync IAware data.");
            return;
        }
        HwLog2.infoLog("SmartAppControlUtils_Sync", "doSyncAppsControlDataToIAware, sync iAware data is begin");
        System.currentTimeMillis();
        sendMessageDelayed(3, 0);
    }

    public final void sendMessage(int messageType, Object obj) {
        Message message;
        // Creating the handler and sending share the object's lock, so concurrent first sends
        // create only one handler. Messages 1 and 2 carry their package name in obj.
        synchronized (this) {
            if (this.handler == null) {
                this.handler = new GenericHandler(this);
            }
            GenericHandler genericHandler = this.handler;
            if (genericHandler != null && (message = genericHandler.obtainMessage(messageType, obj)) != null) {
                message.sendToTarget();
            }
        }
    }

    public final void sendMessageDelayed(int messageType, int delayTime) {
        // Sends a message with no obj, as used for 0, 3 and 4; a delay of 0 queues it at once.
        synchronized (this) {
            if (this.handler == null) {
                this.handler = new GenericHandler(this);
            }
            GenericHandler genericHandler = this.handler;
            if (genericHandler != null) {
                genericHandler.sendMessageDelayed(genericHandler.obtainMessage(messageType), (long) delayTime);
            }
        }
    }

    /**
     * Turns per-operation switches into partial settings that touch one policy slot each, and
     * pushes them all in one call at the end.
     */
    public static final class ApplyConfigTask implements Runnable {
        public final List<AppControlItem> beans;
        public final int operation;
        /**
         * Held weakly so a queued task does not keep the manager alive. If the manager is gone,
         * the high-consumption lookup gets a null resolver.
         */
        public final WeakReference<SmartAppControlUtils> weakManager;

        public ApplyConfigTask(List<AppControlItem> beanList, int operation, SmartAppControlUtils smartAppControlUtils) {
            this.beans = beanList;
            this.operation = operation;
            this.weakManager = new WeakReference<>(smartAppControlUtils);
        }

        @Override
        public final void run() {
            ArrayList<AutoStartSetting> updateList = new ArrayList<>();
            // Iterates a copy, so changes the caller makes to its list afterwards are not seen.
            for (AppControlItem autoStartBean : new ArrayList<>(this.beans)) {
                String pkgName = autoStartBean.packageName;
                int mainSwitch = autoStartBean.isEnabled(this.operation) ? 1 : 0;
                boolean isEnabledFrontNotify = autoStartBean.isEnabled(3);
                // -1 fills every slot the operation does not touch. Example: operation 1 with the
                // bean enabled gives policy {-1,1,-1,-1}, modifiers {-1,1,-1,-1} and a fourth
                // array of all -1.
                int[] procConfig = {-1, -1, -1, -1};
                int[] pf = {-1, -1, -1, -1};
                int[] st = {-1, -1, -1, -1};
                boolean isEnabledBgNotify = false;
                int operationType = this.operation;
                if (operationType == 0) {
                    isEnabledBgNotify = true;
                    procConfig[0] = mainSwitch;
                    pf[0] = 1;
                } else if (operationType == 1) {
                    isEnabledBgNotify = true;
                    procConfig[1] = mainSwitch;
                    pf[1] = 1;
                } else if (operationType == 2) {
                    isEnabledBgNotify = true;
                    procConfig[2] = mainSwitch;
                    pf[2] = 1;
                } else if (operationType == 3) {
                    isEnabledBgNotify = true;
                    procConfig[3] = mainSwitch;
                    pf[3] = 1;
                }
                AutoStartSetting autoStartSetting = null;
                if (isEnabledBgNotify) {
                    autoStartSetting = new AutoStartSetting(pkgName, procConfig, pf, st);
                }
                // Only an operation outside 0 to 3 leaves the setting null; the loop then stops at
                // the first bean and an empty list is sent.
                if (autoStartSetting == null) {
                    break;
                }
                updateList.add(autoStartSetting);
                // High-consumption data is reset when operation 0 is switched on, or, for any
                // operation, when the bean is not enabled for operation 3.
                // HighConsumeAppDao.queryApp is called with 7 first, and only when it returns a
                // record is roguetype set to 0.
                if ((this.operation == 0 && mainSwitch == 1) || !isEnabledFrontNotify) {
                    SmartAppControlUtils manager = this.weakManager.get();
                    Context managerContext = manager != null ? manager.context : null;
                    ContentResolver contentResolver = managerContext != null ? managerContext.getContentResolver() : null;
                    if (HighConsumeAppDao.queryApp(contentResolver, pkgName, 7) != null) {
                        HwLog2.infoLog("SmartAppControlUtils", "cleanSingleHighConsumeAppData:" + pkgName);
                        SmartAppControlUtils appControlUtils = this.weakManager.get();
                        Context it = appControlUtils != null ? appControlUtils.context : null;
                        // The manager is read again here. If it has been collected in between, or
                        // the name is null, only an error is logged.
                        if (it == null || pkgName == null) {
                            HwLog2.errorLog("HighConsumeAppUtils", "context is null when clear single high consume apps data.");
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("roguetype", Integer.valueOf(0));
                            it.getContentResolver().update(SmartProvider.ROGUE_APPS_URI, values, "pkgname = ?", new String[]{pkgName});
                            HwLog2.infoLog("HighConsumeAppUtils", "cleanSingleHighConsumeAppData, pkgName= " + pkgName);
                        }
                    } else {
                        HwLog2.infoMaskedLazy("SmartAppControlUtils", () -> "no high consume data for " + pkgName);
                    }
                }
            }
            // All beans go in one call with false as the second argument, as in installApp.
            boolean isSuccess = FwkBinderAccess.updateSettings(updateList, false);
            HwLog2.infoLog("SmartAppControlUtils", "isSuccess = " + isSuccess);
        }
    }

    /**
     * Reads the framework's current policy for one package and reports its four slots as a stat
     * event under ALL, AUT, AW and BG; nothing is sent when the framework returns no policy.
     */
    public static final class AppStatReportTask implements Runnable {
        public final String pkgName;

        public AppStatReportTask(String pkgName) {
            this.pkgName = pkgName;
        }

        @Override
        public final void run() {
            AutoStartSetting controlBean = FwkBinderAccess.getAppCtrlPolicy(this.pkgName);
            if (controlBean != null) {
                String statParamMap = StatParams.constructParams("PKG", this.pkgName, "ALL", String.valueOf(controlBean.policy[0]), "AUT", String.valueOf(controlBean.policy[1]), "AW", String.valueOf(controlBean.policy[2]), "BG", String.valueOf(controlBean.policy[3]));
                NorleLor.statEventValues(1465, new String[]{statParamMap});
            }
        }
    }

    /**
     * Ignores the high power consumption found for a package: its record is reset, so the app is
     * no longer reported.
     */
    public static final class IgnoreTask implements Runnable {
        public final String pkgName;

        public IgnoreTask(String pkgName) {
            this.pkgName = pkgName;
        }

        @Override
        public final void run() {
            // Uses the global app context rather than a manager; a null context or null name makes
            // the task do nothing.
            Context appContext = SystemUtils.appContext;
            if (appContext == null || this.pkgName == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("roguetype", Integer.valueOf(0));
            appContext.getContentResolver().update(SmartProvider.ROGUE_APPS_URI, values, "pkgname = ?", new String[]{this.pkgName});
            HwLog2.infoLog("SmartAppControlUtils", "ignore high consume app: " + this.pkgName);
        }
    }

    /**
     * Keeps the single instance in the outer class's static field; being synchronized, two
     * concurrent first calls cannot build two objects.
     */
    public static final class InstanceFactory {
        public final synchronized SmartAppControlUtils get(Context context) {
            SmartAppControlUtils instance;
            if (SmartAppControlUtils.instance == null) {
                SmartAppControlUtils.instance = new SmartAppControlUtils(context);
            }
            instance = SmartAppControlUtils.instance;
            return instance;
        }
    }

    /**
     * One reconciliation step from the sync: syncType 1 leads to installApp, 0 to uninstallApp,
     * and any other value is ignored.
     */
    public static final class PkgSyncItem {
        public final String pkgName;
        public final int syncType;

        public PkgSyncItem(String pkgName, int syncType) {
            this.pkgName = pkgName;
            this.syncType = syncType;
        }
    }
}
