package app.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Message;
import android.provider.Settings;
import android.util.ArrayMap;

import com.hihonor.android.content.ContentResolverEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import appinfo.AppInfo2;
import app.context2.SystemUtils;
import app.log.HwLog2;
import app.ui3.GenericHandler;
import hi.SystemUtilsKt;

/**
 * Authorize manager.
 *
 */
public final class AuthorizeManager implements GenericHandler.MessageCallback {
    private static final String TAG = "EnhanceServiceAuthorize";
    private static final String OOBE_PACKAGE_NAME = "com.hihonor.hnstartupguide";
    private static final int OOBE_MIN_VERSION_CODE = 90000307;
    private static final String POLICY_STATUS = "hsm.policy.status";
    private static final String POLICY_STATUS_CHANGE_DATE = "hsm.policy.date";
    private static final int AUTHORIZE_STATUS_UNDEFINED = -1;
    private static final int AUTHORIZE_STATUS_FALSE = 0;
    private static final int AUTHORIZE_STATUS_TRUE = 1;
    private static final int MSG_AUTHORIZE_ALLOWED = 1;
    private static final int MSG_AUTHORIZE_DENIED = 2;
    // user id of the current user for observer registration
    private static final int USER_CURRENT = -2;
    private static final int INDEX_ZERO = 0;
    private static final String MODULE_NOT_FOUND_ERROR_FORMAT = "handleAuthorize(): no registered"
            + " observers of module: ";

    /**
     * Volatile so the unlocked null check in getInstance sees a fully built object. release()
     * clears this field under the same class lock.
     */
    public static volatile AuthorizeManager instance;
    public GenericHandler settingsObserver;
    public ProvisionObserver provisionObserver;
    /**
     * Maps each module name to the ContentObserver registered on its Settings.System URI. It holds
     * at most one observer per module.
     */
    public final ArrayMap settingObservers =  new ArrayMap<>();
    /**
     * Maps each module name to its list of AuthorizeCallback. registerNetworkObserver files every
     * callback under POLICY_STATUS.
     */
    public final ArrayMap moduleCallbacks = new ArrayMap<>();
    /**
     * Set by the first registration and cleared by unregisterAll, so the handler and provision
     * observer are rebuilt after a full teardown.
     */
    public final AtomicBoolean observing = new AtomicBoolean(false);
    public volatile boolean oobeSatisfied = false;
    public volatile boolean provisioned = false;

    /**
     * Both flags are read once here. getAuthorize and handleAuthorize use these cached values
     * and do not query the system again.
     */
    public AuthorizeManager() {
        oobeSatisfied = isOobeSatisfied();
        provisioned = isDeviceProvisioned();
    }

    /**
     * Creates and registers the settings observer of a module if it is not registered yet.
     *
     * @param manager the authorize manager
     * @param module the module name
     * @return a new empty callback list
     */
    public static ArrayList observerList(AuthorizeManager manager, String module) {
        // Only the first call for a module registers an observer. The method returns a new empty
        // list on every call, even when the observer already existed.
        if (manager.settingObservers.get(module) == null) {
            // Passes whatever handler settingsObserver holds now. The field is null until the
            // first registerNetworkObserver call.
            ModuleAuthObserver observer = new ModuleAuthObserver(manager, manager.settingsObserver, module);
            ContentResolverEx.registerContentObserver(
                    SystemUtils.getAppContext().getContentResolver(),
                    Settings.System.getUriFor(module),
                    false,
                    observer,
                    USER_CURRENT);
            manager.settingObservers.put(module, observer);
        }
        return new ArrayList<>();
    }

    /**
     * check device provisioned
     *
     * @return true-provisioned false-not
     */
    public static boolean isDeviceProvisioned() {
        // A missing DEVICE_PROVISIONED value defaults to 0, which counts as not provisioned.
        ContentResolver contentResolver = SystemUtils.appContext.getContentResolver();
        return Settings.Global.getInt(
                contentResolver, Settings.Global.DEVICE_PROVISIONED, 0) == 1;
    }

    /**
     * get manager instance
     *
     * @return return the instance
     */
    public static AuthorizeManager getInstance() {
        if (instance == null) {
            synchronized (AuthorizeManager.class) {
                if (instance == null) {
                    instance = new AuthorizeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Check setup completion.
     *
     * @return true-done false-not done
     */
    public static boolean isSetupComplete() {
        // All three checks must hold: the device is provisioned and neither setup package still
        // offers a HOME activity.
        return AuthorizeManager.isDeviceProvisioned()
                && AuthorizeManager.isLauncherAbsent("com.hihonor.hnstartupguide")
                && AuthorizeManager.isLauncherAbsent("com.google.android.setupwizard");
    }

    /**
     * Checks whether the package has no home activity.
     *
     * @param packageName the package name
     * @return true if no home activity was found, false otherwise or on error
     */
    public static boolean isLauncherAbsent(String packageName) {
        // A null context or PackageManager yields false, so isSetupComplete then reports setup as
        // incomplete.
        final Context context = SystemUtils.appContext;
        if (context == null) {
            HwLog2.errorLog(TAG, "Error, context is null, return");
            return false;
        }
        final PackageManager pm = context.getPackageManager();
        if (pm == null) {
            HwLog2.errorLog(TAG,"Error, packageManager is null, return");
            return false;
        }
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(packageName);
        // The result is also empty when the package is not installed, so an absent package counts
        // as having no launcher.
        return pm.queryIntentActivities(launcherIntent, 0).isEmpty();
    }

    /**
     * check oobe satisfied
     *
     * @return true-satisfied false-not
     */
    public static boolean isOobeSatisfied() {
        AppInfo2 pkgInfo = SystemUtilsKt.getAppInfo(OOBE_PACKAGE_NAME);
        // Returning false makes getAuthorize answer true and turns setAuthorize into a no-op.
        if (pkgInfo == null || !pkgInfo.isInstalled()) {
            HwLog2.errorLog(TAG, "The oobe is not installed in current rom.");
            return false;
        }
        int versionCode = pkgInfo.versionCode;
        HwLog2.infoLog(TAG, "oobeSatisfied(): oobe version: " + versionCode);
        // The bound is inclusive, so exactly OOBE_MIN_VERSION_CODE is satisfied.
        return versionCode >= OOBE_MIN_VERSION_CODE;
    }

    /**
     * Record date.
     */
    public static void recordPolicyStateChangeDate() {
        // Wall-clock milliseconds, stored as a long under POLICY_STATUS_CHANGE_DATE.
        Long date = System.currentTimeMillis();
        HwLog2.infoLog(TAG, "recordPolicyStateChangeDate, date:" + date);
        ContentResolver cr = SystemUtils.appContext.getContentResolver();
        Settings.System.putLong(cr, POLICY_STATUS_CHANGE_DATE, date);
    }

    /**
     * Release AuthorizeManager instance.
     */
    public static void release() {
        synchronized (AuthorizeManager.class) {
            if (null != instance) {
                instance.unregisterAll();
                instance = null;
            }
        }
    }

    /**
     * Set module unauthorized.
     *
     * @param module the module name
     */
    public static void setUnAuthorized(final String module) {
        HwLog2.infoLog(TAG, "setUnAuthorized(), module:" + module + " would lost authorize");
        final ContentResolver resolver = SystemUtils.appContext.getContentResolver();
        // Writes 0 even when the OOBE check fails, unlike setAuthorize, which skips the write in
        // that case.
        Settings.System.putInt(resolver, module, AUTHORIZE_STATUS_FALSE);
    }

    /**
     * while module not find, set module authorized.
     *
     * @param modules authorized modules
     */
    public static void authorizeUndefinedModules(List<String> modules) {
        // A null or empty list changes nothing.
        if (modules == null || modules.isEmpty()) {
            HwLog2.warnLog(TAG, "setUndefinedModuleAuthorize(): modules list is null or empty!");
            return;
        }
        for (String module : modules) {
            final ContentResolver resolver = SystemUtils.appContext.getContentResolver();
            // The default -1 marks a module that was never written. Only those modules become 1;
            // an existing 0 or 1 is kept.
            int authorize = Settings.System.getInt(
                    resolver, module, AUTHORIZE_STATUS_UNDEFINED);
            if (authorize == AUTHORIZE_STATUS_UNDEFINED) {
                Settings.System.putInt(resolver, module, AUTHORIZE_STATUS_TRUE);
                HwLog2.infoLog(TAG, "setUndefinedModuleAuthorize(): module authorized: " + module);
            }
        }
    }

    @Override
    public void onMessage(Message msg) {
        // This check also rejects a null obj. Message codes other than ALLOWED and DENIED are
        // ignored.
        if (!(msg.obj instanceof String)) {
            HwLog2.warnLog(TAG, "onHandleMessage(): no module name.");
            return;
        }
        final String moduleName = (String) msg.obj;
        switch (msg.what) {
            case MSG_AUTHORIZE_ALLOWED:
                handleAuthorize(moduleName, true);
                break;
            case MSG_AUTHORIZE_DENIED:
                handleAuthorize(moduleName, false);
                break;
            default:
                break;
        }
    }

    public void unregisterAll() {
        Iterator<String> it;
        ContentObserver observer;
        // Entries are removed through the iterator to avoid ConcurrentModificationException.
        // Entries whose value is null stay in the map.
        for (it = settingObservers.keySet().iterator(); it.hasNext(); ) {
            observer = (ContentObserver) settingObservers.get(it.next());
            if (observer != null) {
                SystemUtils.appContext.getContentResolver().unregisterContentObserver(observer);
                it.remove();
            }
        }
        if (provisionObserver != null) {
            SystemUtils.appContext.getContentResolver().unregisterContentObserver(
                    provisionObserver);
            provisionObserver = null;
        }
        // Clearing the callbacks and resetting observing lets the next registration recreate the
        // handler and provision observer. settingsObserver itself is not cleared.
        moduleCallbacks.clear();
        observing.set(false);
    }

    public boolean getPolicyStatus() {
        return getAuthorize(POLICY_STATUS);
    }

    public boolean getAuthorize(String module) {
        // Order matters. An old OOBE grants access even on an unprovisioned device, and an
        // unprovisioned device denies access before the setting is read.
        if (!oobeSatisfied) {
            HwLog2.infoLog(TAG, "getAuthorize(): OOBE version not satisfied.");
            return true;
        }
        if (!provisioned) {
            HwLog2.infoLog(TAG, "device is not provisioned, return false");
            return false;
        }
        final ContentResolver resolver = SystemUtils.appContext.getContentResolver();
        // A missing setting defaults to 0 here, so it reads as denied. Only exactly 1 counts as
        // authorized.
        int authorize = Settings.System.getInt(resolver, module, AUTHORIZE_STATUS_FALSE);
        HwLog2.infoLog(TAG, "getAuthorize of module :" + module + " is : " + authorize);
        return authorize == AUTHORIZE_STATUS_TRUE;
    }

    public void handleAuthorize(String moduleName, boolean allowed) {
        // Changes arriving before provisioning are dropped, not queued.
        if (!provisioned) {
            HwLog2.warnLog(TAG, "handleAuthorize(): device has not provisioned, can not handle"
                    + " callback!");
            return;
        }
        final List<AuthorizeCallback> observers;
        synchronized (AuthorizeManager.class) {
            List<AuthorizeCallback> registered = (List<AuthorizeCallback>) moduleCallbacks.get(
                    moduleName);
            observers = registered == null ? null : new ArrayList<>(registered);
        }
        if (observers == null || observers.isEmpty()) {
            HwLog2.warnLog(TAG, MODULE_NOT_FOUND_ERROR_FORMAT + moduleName);
            return;
        }
        HwLog2.infoLog(TAG, "handleAuthorize(): module name: " + moduleName
                + ", is allow: " + allowed);
        // The callbacks are iterated over a copy, so a callback may unregister itself during
        // dispatch without ConcurrentModificationException.
        final List<AuthorizeCallback> snapshot = new ArrayList<>(observers);
        Iterator<AuthorizeCallback> it = snapshot.iterator();
        while (it.hasNext()) {
            AuthorizeCallback o = it.next();
            o.onAuthorizeChanged(allowed);
        }
        // The change date is written only for the policy module, and only after every callback has
        // run.
        if (POLICY_STATUS.equals(moduleName)) {
            recordPolicyStateChangeDate();
        }
    }

    /**
     * Add an authorize observer.
     *
     * @param observer the authorize observer.
     */
    public synchronized void addObserver(AuthorizeCallback observer) {
        // Takes the instance monitor and then the class lock inside registerNetworkObserver.
        // Callers must keep that order to avoid deadlock.
        registerNetworkObserver(observer);
    }

    public void registerNetworkObserver(AuthorizeCallback observer) {
        if (observer == null) {
            HwLog2.warnLog(TAG, "registerNetworkObserver(): register exception! module: "
                    + POLICY_STATUS);
            return;
        }
        // This is the class lock shared with getInstance, release and unregisterNetworkObserver.
        // The callback list update below also happens under it.
        synchronized (AuthorizeManager.class) {
            if (!observing.getAndSet(true)) {
                // only should be called once
                settingsObserver = new GenericHandler(this);
                // The provision observer is added only when the device was unprovisioned at
                // construction.
                if (!provisioned) {
                    provisionObserver = new ProvisionObserver(this, settingsObserver);
                    ContentResolverEx.registerContentObserver(
                            SystemUtils.getAppContext().getContentResolver(),
                            Settings.Global.getUriFor(Settings.Global.DEVICE_PROVISIONED),
                            false,
                            provisionObserver,
                            USER_CURRENT);
                }
            }

            ((List) moduleCallbacks.computeIfAbsent(POLICY_STATUS,
                            new ApplyFunction(INDEX_ZERO, this, POLICY_STATUS)))
                    .add(observer);

        }
    }

    /**
     * set module authorized.
     *
     * @param moduleName the module name
     */
    public void setAuthorize(String moduleName) {
        // With an old OOBE nothing is written, matching getAuthorize, which then always reports
        // true.
        if (!oobeSatisfied) {
            HwLog2.infoLog(TAG, "setAuthorize(): OOBE version not satisfied.");
            return;
        }

        HwLog2.infoLog(TAG, "setAuthorize(): module: " + moduleName);
        final ContentResolver contentResolver = SystemUtils.appContext.getContentResolver();
        Settings.System.putInt(contentResolver, moduleName, AUTHORIZE_STATUS_TRUE);
    }

    /**
     * remove a module observer.
     *
     * @param observer the observer to remove
     */
    public void unregisterNetworkObserver(AuthorizeCallback observer) {
        if (observer == null) {
            HwLog2.warnLog(TAG, "unregisterNetworkObserver(): the observer is null, so return.");
            return;
        }

        synchronized (AuthorizeManager.class) {
            List<AuthorizeCallback>  callbacks = (List<AuthorizeCallback>) moduleCallbacks.get(
                    POLICY_STATUS);
            if ((callbacks == null) || !callbacks.contains(observer)) {
                HwLog2.warnLog(TAG, "unregisterNetworkObserver(): observer has not registered yet!");
                return;
            }
            callbacks.remove(observer);
            // When the last callback leaves, the module's settings observer and its list entry are
            // dropped together.
            if (callbacks.isEmpty()) {
                ContentObserver co = (ContentObserver) settingObservers.get(POLICY_STATUS);
                if (co != null) {
                    SystemUtils.appContext.getContentResolver().unregisterContentObserver(
                        co);
                    settingObservers.remove(POLICY_STATUS);
                }
                moduleCallbacks.remove(POLICY_STATUS);
            }
            // With no modules left, a full teardown also removes the provision observer. It runs
            // under the class lock, as in release().
            if (moduleCallbacks.isEmpty()) {
                unregisterAll();
            }
        }
    }

    /**
     * authorize call back interface
     *
     */
    public interface AuthorizeCallback {
        /**
         * call back when authorize change.
         *
         * @param isAuthorized authorized or not
         */
        void onAuthorizeChanged(boolean isAuthorized);
    }
}
