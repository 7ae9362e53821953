/*
 * Exposes malicious-app risk data and listener registration to callers as named functions, each
 * registered with ACCESS_PERM. onAbilitiesRegister records every function name in one of three
 * lists (query, register, other) and registers it with the base plugin. call routes a request by
 * checking which list holds the name and hands it to that group's dispatcher. Handlers read keys
 * from the incoming Bundle, work through the shared MaliInfoModel singleton, and put any result
 * under DATA. Several handlers return empty results when model.disabled is set; database access
 * locks on model.dbHelper and listener changes lock on model.listenerMap.
 */
package com.hihonor.securitycenter.malicious;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.permission.IHsmMaliAppInfoListener;
import com.hihonor.permission.MaliInfoBean;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycentersdk.api.SecurityServicePlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import app.check.ProfileUtils;
import app.log2.Logger2;
import app.risk.MaliAppInfo;
import app.risk.MaliInfoModel;
import app.risk.RestrictedPackageCache;

/**
 * Mali info provide ipc
 */
public class MaliciousServicePlugin extends SecurityServicePlugin {
    /**
     * Permission string passed with every ability registered below, so all functions are
     * registered under the same permission.
     */
    private static final String ACCESS_PERM = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";
    private static final String TAG = "MaliciousServicePlugin";

    /**
     * ability size
     */
    private static final int ABILITY_SIZE = 4;

    /**
     * query mali app info short
     */
    public static final String QUERY_MALI_APP_INFO_SHORT_METHOD =
            "queryMaliAppInfoShort";
    /**
     * query mali app info by package
     */
    public static final String QUERY_MALI_APP_INFO_BY_PACKAGE_METHOD =
            "queryMaliAppInfoByPkg";
    /**
     * query all mali packages
     */
    public static final String QUERY_ALL_MALI_PKGS_METHOD = "queryAllMaliPkgs";

    /**
     * regist mali info listener
     */
    public static final String REGIST_MALI_APP_INFO_LISTENER_METHOD =
            "registMaliAppInfoListener";
    /**
     * unregist mali info listener
     */
    public static final String UNREGIST_MALI_APP_INFO_LISTENER_METHOD =
            "unregistMaliAppInfoListener";

    /**
     * set app restrict status
     */
    public static final String SET_RESTRICT_STATUS_METHOD = "setRestrictStatus";
    /**
     * report mali info bean
     */
    public static final String REPORT_MALI_INFO_BEAN_METHOD = "reportMaliInfoBean";

    /**
     * notify mali info change
     */
    public static final String NOTIFY_MALI_INFO_CHANGED_METHOD = "notifyMaliInfoChanged";

    /**
     * get always forbidden perms
     */
    public static final String GET_ALWAYS_FORBIDDEN_PERMS_METHOD = "getAlwaysForbiddenPerms";

    /**
     * get mali app info by package
     */
    public static final String FUNCTION_OF_GET_MALICIOUS_APP_BY_PKG = "getMaliciousAppByPkg";

    /**
     * get all mali app info
     */
    public static final String FUNCTION_OF_GET_ALL_MALICIOUS_APPS = "getAllMaliciousApps";

    /**
     * listener key
     */
    public static final String LISTENER = "listener";
    /**
     * package name key
     */
    public static final String PACKAGE_NAME = "packageName";
    /**
     * data key
     */
    public static final String DATA = "data";
    /**
     * package name key
     */
    public static final String MALICIOUS_APP = "maliciousApp";
    /**
     * restricted flag key
     */
    public static final String IS_RESTRICTED = "isRestricted";
    /**
     * beans
     */
    public static final String BEANS = "beans";
    /**
     * clear before
     */
    public static final String CLEAR_BEFORE = "clearBefore";
    /**
     * hash code key
     */
    public static final String HASH_CODE = "hashCode";
    /**
     * priority key
     */
    public static final String PRIORITY = "priority";
    /**
     * flags key
     */
    public static final String FLAGS = "flags";

    /**
     * These lists split the registered names into groups that call uses for routing; a name not
     * added through a register*Ability helper never reaches a handler. ABILITY_SIZE is only an
     * initial capacity: the query list ends up with five names and grows.
     */
    private List<String> mQueryAbilities = new ArrayList<>(ABILITY_SIZE);
    private List<String> mRegisterAbilities = new ArrayList<>(ABILITY_SIZE);
    private List<String> mOtherAbilities = new ArrayList<>(ABILITY_SIZE);

    public MaliciousServicePlugin(@NonNull Context context, @NonNull Delegate delegate) {
        super(context, delegate);
    }

    /**
     * Adding a function needs two steps: register its constant here under the right group and add
     * a matching case in that group's dispatcher. If either is missing, call returns an empty
     * Bundle.
     */
    @Override
    public void onAbilitiesRegister() {
        registerQueryAbility(QUERY_ALL_MALI_PKGS_METHOD);
        registerQueryAbility(QUERY_MALI_APP_INFO_BY_PACKAGE_METHOD);
        registerQueryAbility(QUERY_MALI_APP_INFO_SHORT_METHOD);
        registerQueryAbility(FUNCTION_OF_GET_MALICIOUS_APP_BY_PKG);
        registerQueryAbility(FUNCTION_OF_GET_ALL_MALICIOUS_APPS);

        registerRegisterAbility(REGIST_MALI_APP_INFO_LISTENER_METHOD);
        registerRegisterAbility(UNREGIST_MALI_APP_INFO_LISTENER_METHOD);

        registerOtherAbility(SET_RESTRICT_STATUS_METHOD);
        registerOtherAbility(REPORT_MALI_INFO_BEAN_METHOD);
        registerOtherAbility(GET_ALWAYS_FORBIDDEN_PERMS_METHOD);
        registerOtherAbility(NOTIFY_MALI_INFO_CHANGED_METHOD);
    }

    /**
     * The three helpers differ only in which routing list they fill; each also registers the name
     * with ACCESS_PERM.
     */
    private void registerQueryAbility(@NonNull String queryAbility) {
        mQueryAbilities.add(queryAbility);
        registerAbility(queryAbility, ACCESS_PERM);
    }

    private void registerRegisterAbility(@NonNull String queryAbility) {
        mRegisterAbilities.add(queryAbility);
        registerAbility(queryAbility, ACCESS_PERM);
    }

    private void registerOtherAbility(@NonNull String queryAbility) {
        mOtherAbilities.add(queryAbility);
        registerAbility(queryAbility, ACCESS_PERM);
    }

    /**
     * The query list is checked first, so a name placed in two groups would go to callQuery.
     * Unknown names yield an empty Bundle, never null.
     */
    @Override
    public Bundle call(@NonNull String function, @NonNull Bundle data) {
        if (mQueryAbilities.contains(function)) {
            return callQuery(function, data);
        } else if (mRegisterAbilities.contains(function)) {
            return callRegister(function, data);
        } else if (mOtherAbilities.contains(function)) {
            return callOther(function, data);
        }
        return new Bundle();
    }

    /**
     * Write operations return an empty Bundle whether or not they did anything; only
     * getAlwaysForbiddenPerms carries data back.
     */
    private Bundle callOther(@NonNull String function, @NonNull Bundle data) {
        switch (function) {
            case SET_RESTRICT_STATUS_METHOD:
                setRestrictStatus(data);
                return new Bundle();

            case REPORT_MALI_INFO_BEAN_METHOD:
                reportMaliInfoBean(data);
                return new Bundle();

            case GET_ALWAYS_FORBIDDEN_PERMS_METHOD:
                return getAlwaysForbiddenPerms();

            case NOTIFY_MALI_INFO_CHANGED_METHOD:
                notifyMaliInfoChanged(data);
                return new Bundle();

            default:
                return new Bundle();
        }
    }

    private Bundle callRegister(@NonNull String function, @NonNull Bundle data) {
        if (REGIST_MALI_APP_INFO_LISTENER_METHOD.equals(function)) {
            registMaliAppInfoListener(data);
            return new Bundle();
        } else if (UNREGIST_MALI_APP_INFO_LISTENER_METHOD.equals(function)) {
            unregistMaliAppInfoListener(data);
            return new Bundle();
        } else {
            return new Bundle();
        }
    }

    /**
     * Each case must match a name added through registerQueryAbility, or call never sends it here.
     */
    private Bundle callQuery(@NonNull String function, @NonNull Bundle data) {
        switch (function) {
            case QUERY_MALI_APP_INFO_BY_PACKAGE_METHOD:
                return queryMaliAppInfoByPkg(data);

            case QUERY_MALI_APP_INFO_SHORT_METHOD:
                return queryMaliAppInfoShort(data);

            case QUERY_ALL_MALI_PKGS_METHOD:
                return queryAllMaliPkgs();

            case FUNCTION_OF_GET_MALICIOUS_APP_BY_PKG:
                return getMaliciousToAppMarket(data);

            case FUNCTION_OF_GET_ALL_MALICIOUS_APPS:
                return getAllMaliciousToAppMarket();
            default:
                return new Bundle();
        }
    }

    /**
     * get all maliciousApps
     *
     * @return bundle holding the MaliInfoBean list
     */
    private Bundle getAllMaliciousToAppMarket() {
        // Builds the list from MaliInfoModel.queryAll without checking model.disabled.
        // addMaliciousBean drops entries whose restrict is 2: for three apps with restrict 0, 2
        // and 1, the result holds two beans.
        final ArrayList<MaliInfoBean> maliciousBeans = new ArrayList<>();
        Collection<MaliAppInfo> allMaliciousApps = MaliInfoModel.getInstance().queryAll();
        allMaliciousApps.forEach(info -> addMaliciousBean(maliciousBeans, info));

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(DATA, new ArrayList<>(maliciousBeans));
        return bundle;
    }

    /**
     * get app
     *
     * @return bundle holding the MaliInfoBean of the package
     */
    private Bundle getMaliciousToAppMarket(@NonNull Bundle data) {
        // Checked despite @NonNull because the Bundle comes from an outside caller.
        if (data == null) {
            return new Bundle();
        }

        // A missing PACKAGE_NAME key gives null, which is still passed to findAppInfo and copied
        // into appId.
        final String packageName = data.getString(PACKAGE_NAME);
        Optional<MaliAppInfo> maliAppInfo = MaliInfoModel.getInstance().findAppInfo(packageName);
        MaliInfoBean maliInfoBean = new MaliInfoBean();
        maliInfoBean.appId = packageName;
        if (maliAppInfo.isPresent()) {
            MaliAppInfo appInfo = maliAppInfo.get();
            int restrict = appInfo.restrict;
            // An entry with restrict 2 returns the same empty Bundle as an unknown package, so the
            // caller cannot tell the two cases apart.
            if (restrict == 2) {
                return new Bundle();
            }
            maliInfoBean.riskLevel = appInfo.dangerLevel;
            maliInfoBean.category = appInfo.category;
            maliInfoBean.restrictStatus = restrict;
        } else {
            return new Bundle();
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA, maliInfoBean);
        return bundle;
    }

    /**
     * Appends a bean to the list passed in, mapping dangerLevel to riskLevel and copying appId,
     * category and restrict. Entries with restrict 2 are skipped, matching the single-package
     * lookup.
     */
    public static void addMaliciousBean(ArrayList<MaliInfoBean> maliInfoBeans, MaliAppInfo maliApp) {
        int restrict = maliApp.restrict;
        if (restrict == 2) {
            return;
        }
        MaliInfoBean maliInfoBean = new MaliInfoBean();
        maliInfoBean.appId = maliApp.appId;
        maliInfoBean.category = maliApp.category;
        maliInfoBean.riskLevel = maliApp.dangerLevel;
        maliInfoBean.restrictStatus = restrict;
        maliInfoBeans.add(maliInfoBean);
    }

    private void notifyMaliInfoChanged(@NonNull Bundle data) {
        if (data == null) {
            return;
        }
        // The "" default lets one isEmpty check reject both a missing key and an empty name.
        String pkgName = data.getString(PACKAGE_NAME, "");
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        MaliInfoModel.getInstance().notifyDataChanged(1, pkgName);
    }

    /**
     * Returns an empty list when disabled. Otherwise it reads every stored package name under the
     * dbHelper lock and returns a copy as a string ArrayList.
     */
    private Bundle queryAllMaliPkgs() {
        MaliInfoModel model = MaliInfoModel.getInstance();
        List<String> pkgs;
        if (model.disabled) {
            pkgs = Collections.emptyList();
        } else {
            // Locking dbHelper serialises this read with the other queries and with updateMaliInfo
            // in reportMaliInfoBean.
            synchronized (model.dbHelper) {
                pkgs = model.dbHelper.getAllPackageNames();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(DATA, new ArrayList<>(pkgs));
        return bundle;
    }

    private Bundle queryMaliAppInfoByPkg(@NonNull Bundle data) {
        if (data == null) {
            return new Bundle();
        }

        String packageName = data.getString(PACKAGE_NAME);
        // Bundle.getInt returns 0 when FLAGS is absent, so a missing key queries with flags 0.
        int flags = data.getInt(FLAGS);

        MaliInfoModel model = MaliInfoModel.getInstance();
        List<MaliInfoBean> listData;
        if (model.disabled) {
            listData = new ArrayList<>();
        } else {
            synchronized (model.dbHelper) {
                // The add below writes into this list, so queryMaliInfoByFlags must return a
                // modifiable list.
                listData = model.dbHelper.queryMaliInfoByFlags(flags, packageName);
            }
        }
        // nothing found for flags -1: report the installed app as a plain, non-malicious entry
        if (!model.disabled && listData.isEmpty() && flags == -1
                && !AntiVirusTools.isUninstalledApk(packageName)) {
            // Example: flags -1 for an installed package with no stored record returns one bean
            // with riskLevel 0, restrictStatus 1 and privacyStatus 0. With any other flags, or
            // when AntiVirusTools.isUninstalledApk returns true, the list stays empty.
            MaliInfoBean bean = new MaliInfoBean();
            bean.appId = packageName;
            bean.riskLevel = 0;
            bean.restrictStatus = 1;
            bean.privacyStatus = 0;
            listData.add(bean);
        }

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(DATA,
                new ArrayList<>(listData));
        return bundle;
    }

    private Bundle queryMaliAppInfoShort(@NonNull Bundle data) {
        if (data == null) {
            return new Bundle();
        }

        // Unlike queryMaliAppInfoByPkg, this path has no disabled check and no dbHelper lock here;
        // both are left to getMaliInfoBeans.
        int flags = data.getInt(FLAGS);
        List<MaliInfoBean> listData =
                MaliInfoModel.getInstance().getMaliInfoBeans(flags);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(DATA,
                new ArrayList<>(listData));
        return bundle;
    }

    private void registMaliAppInfoListener(@NonNull Bundle data) {
        if (data == null) {
            return;
        }

        // The caller passes its listener as a raw binder; a missing binder ends registration
        // silently.
        IBinder listenerBinder = data.getBinder(LISTENER);
        if (listenerBinder == null) {
            return;
        }

        // The standard Binder pattern: an in-process binder gives back its local object, while a
        // remote one is wrapped in a Proxy that forwards calls across processes.
        IInterface localInterface =
                listenerBinder.queryLocalInterface("com.hihonor.permission.IHsmMaliAppInfoListener");
        IHsmMaliAppInfoListener listener;
        if (localInterface != null && localInterface instanceof IHsmMaliAppInfoListener) {
            listener = (IHsmMaliAppInfoListener) localInterface;
        } else {
            listener = new IHsmMaliAppInfoListener.Stub.Proxy(listenerBinder);
        }
        // HASH_CODE is the caller-chosen key for the registration; a missing key becomes 0, so
        // callers that omit it would share one slot.
        int hashCode = data.getInt(HASH_CODE);
        int flags = data.getInt(FLAGS);
        int priority = data.getInt(PRIORITY);
        MaliInfoModel model = MaliInfoModel.getInstance();
        if (!model.disabled) {
            // A missing FLAGS key also reads as 0, so it is rejected here with a warning rather
            // than registered.
            if (flags == 0) {
                Logger2.logWarn("MaliInfoModel",
                        "invalid argument for registDataListener : " + listener + ", flags : " + flags);
            } else {
                ProfileUtils.logKeyValue("registDataListener, hashCode : ", hashCode, "MaliInfoModel");
                synchronized (model.listenerMap) {
                    // A repeated hashCode keeps the first registration and ignores the new
                    // listener, flags and priority; the caller must unregister first to change
                    // them.
                    if (!model.listenerMap.containsKey(hashCode)) {
                        model.listenerMap.put(hashCode,
                                new MaliInfoModel.ListenerRegistration(listener, flags, model.handler, priority));
                    }
                }
            }
        }
    }

    private void unregistMaliAppInfoListener(@NonNull Bundle data) {
        if (data == null) {
            return;
        }

        int hashCode = data.getInt(HASH_CODE);
        MaliInfoModel model = MaliInfoModel.getInstance();
        if (!model.disabled) {
            ProfileUtils.logKeyValue("unregistDataListener, hashCode : ", hashCode, "MaliInfoModel");
            synchronized (model.listenerMap) {
                // Removing a hashCode that was never registered leaves the map unchanged.
                model.listenerMap.remove(Integer.valueOf(hashCode));
            }
        }
    }

    private void setRestrictStatus(@NonNull Bundle data) {
        if (data == null) {
            return;
        }
        // An absent IS_RESTRICTED reads as false, so omitting the key sets the app to
        // unrestricted. No disabled check is made here.
        String maliciousApp = data.getString(MALICIOUS_APP);
        boolean isRestricted = data.getBoolean(IS_RESTRICTED);
        MaliInfoModel.getInstance().setAppControlStatus(maliciousApp, isRestricted);
    }

    private void reportMaliInfoBean(@NonNull Bundle data) {
        if (data == null) {
            return;
        }
        try {
            // The parcelables go to updateMaliInfo as they are. An absent CLEAR_BEFORE reads as
            // false.
            ArrayList<Parcelable> beanParcelables = data.getParcelableArrayList(BEANS);
            boolean clearBefore = data.getBoolean(CLEAR_BEFORE);
            MaliInfoModel model = MaliInfoModel.getInstance();
            String message;
            // A warning is logged only when disabled or when there are no beans; a successful
            // update returns early without logging.
            if (model.disabled) {
                message = "isAbroad";
            } else {
                if (beanParcelables != null && !beanParcelables.isEmpty()) {
                    synchronized (model.dbHelper) {
                        model.updateMaliInfo(beanParcelables, clearBefore);
                        return;
                    }
                }
                message = "report bean is null or empty";
            }
            Logger2.logWarn("MaliInfoModel", message);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger2.logError(TAG, "ArrayIndexOutOfBoundsException error: " + e.getMessage());
        }
    }

    /**
     * DATA is always set: an empty array when disabled, otherwise
     * RestrictedPackageCache.SENSITIVE_PERMISSIONS.
     */
    private Bundle getAlwaysForbiddenPerms() {
        String[] forbiddenPerms = MaliInfoModel.getInstance().disabled
                ? new String[0] : RestrictedPackageCache.SENSITIVE_PERMISSIONS;
        Bundle bundle = new Bundle();
        bundle.putStringArray(DATA, forbiddenPerms);
        return bundle;
    }
}
