/*
 * Applies per-app mobile, Wi-Fi and background network policies for the app list and reports each
 * change back to a PolicyChangeListener. Callers build a PolicyTask from a task code and either
 * one AbstractInfo or a list. Its doInBackground dispatches to the set* methods, which change the
 * item's flags, push the rule through BravoViaUtils.applyNetPolicies or the INetworkPolicyManager,
 * and refresh NetAppListCache. List tasks call view.onRefresh before they run and
 * view.onSearchDone after. Single-item tasks call onMobileChanged, onWifiChanged or
 * onRoamingChanged instead. Single mobile and Wi-Fi changes also record a statistics event through
 * NorleLor.
 */
package cyvemex.presenter;

import android.content.Context;
import android.os.AsyncTask;

import app.helper.LogBuilder;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.mdm.bravovia.MdmNetworkPolicyManager;
import app.stat.StatParams;
import app.utils2.NetworkPolicyUtils;

import com.hihonor.android.systemmanager.netassistant.HwNetworkManager;
import com.hihonor.android.systemmanager.netassistant.INetworkPolicyManager;

import device.DeviceModeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import netapp.PolicyChangeListener;
import netapp.cache.NetApp.AbstractInfo;
import netapp.cache.NetAppListCache;
import netapp2.UidHelper;
import bravovia.BravoViaUtils;
import stat.client.NorleLor;

public final class NetAppListPresenter {
    private final static String TAG = "NetAppListPresenter";

    public PolicyChangeListener view;
    public Context context;
    /**
     * Holds the constructor's showSystem argument. When true, setPolicyFlag only clears
     * restrictBackground locally for packages that isEnterpriseWhitelisted rejects, and applies no
     * policy for them.
     */
    public boolean hideSystem;

    /**
     * Fetched once in the constructor and may be null. In that case setBackgroundPolicy only logs
     * and returns, while the BravoViaUtils paths still run.
     */
    public INetworkPolicyManager policyManager;

    public NetAppListPresenter(PolicyChangeListener listener, Context context, boolean showSystem) {
        LogBuilder.logBoolean("hide system program = ", showSystem, TAG);
        this.hideSystem = showSystem;
        this.context = context;
        this.view = listener;
        policyManager = HwNetworkManager.getNetworkPolicyManager(context);

    }

    /**
     * Runs one policy change on a worker thread, while onPreExecute and onPostExecute run on the
     * UI thread, so the view callbacks happen there. Single-item codes read item and the *_ALL
     * codes read items, so the constructor used must match taskId: the other field stays null.
     */
    public final class PolicyTask extends AsyncTask<Void, Void, Void> {

        public AbstractInfo item;
        public List<AbstractInfo> items;
        public int taskId;

        public PolicyTask(AbstractInfo item, int task) {
            this.item = item;
            taskId = task;
        }

        public PolicyTask(List<AbstractInfo> items, int task) {
            this.items = items;
            taskId = task;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Mobile tasks change both the mobile rule and the background uid policy with the same
            // value. Wi-Fi and background tasks change one rule each. An unknown taskId does
            // nothing here and only logs in onPostExecute.
            switch (taskId) {
                case TASK_MOBILE_ALLOW:
                    setMobilePolicy(item, true);
                    setBackgroundPolicy(item, true);
                    break;
                case TASK_MOBILE_DENY:
                    setMobilePolicy(item, false);
                    setBackgroundPolicy(item, false);
                    break;
                case TASK_MOBILE_ALLOW_ALL:
                    setMobilePolicyList(items, true);
                    setBackgroundPolicyList(items, true);
                    break;
                case TASK_MOBILE_DENY_ALL:
                    setMobilePolicyList(items, false);
                    setBackgroundPolicyList(items, false);
                    break;
                case TASK_WIFI_ALLOW:
                    setWifiPolicy(item, true);
                    break;
                case TASK_WIFI_DENY:
                    setWifiPolicy(item, false);
                    break;

                case TASK_WIFI_ALLOW_ALL:
                    setWifiPolicyList(items, true);
                    break;
                case TASK_WIFI_DENY_ALL:
                    setWifiPolicyList(items, false);
                    break;
                case TASK_BACKGROUND_ALLOW:
                    setPolicyFlag(item, true);
                    break;
                case TASK_BACKGROUND_ALLOW_ALL:
                    // Background list tasks have no batched variant, so each app goes through
                    // setPolicyFlag on its own and that method's skips apply per app.
                    for (AbstractInfo app : items) {
                        setPolicyFlag(app, true);
                    }
                    break;
                case TASK_BACKGROUND_DENY:
                    setPolicyFlag(item, false);
                    break;

                case TASK_BACKGROUND_DENY_ALL:
                    for (AbstractInfo app : items) {
                        setPolicyFlag(app, false);
                    }
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            HwLog2.infoLog(TAG, LogUtil.newBuilder("onPostExecute  taskId = ").append(taskId).toString());
            // Each single-item callback receives false, and every list task ends with onSearchDone
            // instead.
            switch (taskId) {
                case TASK_MOBILE_ALLOW:
                case TASK_MOBILE_DENY:
                    view.onMobileChanged(false);
                    break;

                case TASK_MOBILE_ALLOW_ALL:
                case TASK_MOBILE_DENY_ALL:
                case TASK_WIFI_ALLOW_ALL:
                case TASK_WIFI_DENY_ALL:
                case TASK_BACKGROUND_ALLOW_ALL:
                case TASK_BACKGROUND_DENY_ALL:
                    view.onSearchDone();
                    break;

                case TASK_WIFI_ALLOW:
                case TASK_WIFI_DENY:
                    view.onWifiChanged(false);
                    break;

                case TASK_BACKGROUND_ALLOW:
                case TASK_BACKGROUND_DENY:
                    view.onRoamingChanged(false);
                    break;

                default:
                    HwLog2.infoLog(TAG, "default");
                    break;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            HwLog2.infoLog(TAG, LogUtil.newBuilder("onPreExecute  taskId = ").append(taskId).toString());
            // Only list tasks trigger onRefresh before the work starts; single-item tasks just
            // log.
            if (taskId == TASK_MOBILE_ALLOW_ALL ||
                    taskId == TASK_MOBILE_DENY_ALL ||
                    taskId == TASK_WIFI_ALLOW_ALL ||
                    taskId == TASK_WIFI_DENY_ALL ||
                    taskId == TASK_BACKGROUND_ALLOW_ALL ||
                    taskId == TASK_BACKGROUND_DENY_ALL) {
                view.onRefresh();
            } else {
                HwLog2.infoLog(TAG, "not list task");
            }
        }
    }

    /**
     * Steps run in this order: flag, rule, broadcast, cache, stat. The bean carries 0 for allow
     * and 1 for deny, with type 1, the same type setMobilePolicyList uses. The stat event records
     * KEY "m" with VAL "1" or "0".
     */
    public void setMobilePolicy(AbstractInfo item, boolean value) {
        item.mobilePolicy = value;
        BravoViaUtils.applyNetPolicies(new BravoViaUtils.BravoViaBean(value ? 0 : 1,
                1, item.uid));
        NetworkPolicyUtils.sendNcCustBroadcast(context, item);
        NetAppListCache.updateApp(item);
        String values = StatParams.constructParams("PKG", item.packageName, "KEY", "m", "VAL", value ? "1" : "0");
        NorleLor.statEventValues(103, values);
    }

    /**
     * Collects beans for every changed app and applies them in one applyNetPolicies call at the
     * end, which still runs when the array is empty.
     */
    public void setMobilePolicyList(List<AbstractInfo> list, boolean value) {
        int len = list.size();

        List<BravoViaUtils.BravoViaBean> bravoViaBeans = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            AbstractInfo app = list.get(i);

            // Apps that are not mobileLocked and already have mobilePolicy true are skipped, with
            // no broadcast. For example, with value true, an unlocked app at false that passes
            // isEnterpriseWhitelisted becomes true and adds bean (0, 1, uid). An app already at
            // value, or one failing the check, stays unchanged but still gets the broadcast.
            if (app.mobileLocked || !app.mobilePolicy) {
                if (value != app.mobilePolicy) {
                    if (MdmNetworkPolicyManager.isEnterpriseWhitelisted(app.packageName)) {
                        app.mobilePolicy = value;
                        NetAppListCache.updateApp(app);
                        bravoViaBeans.add(new BravoViaUtils.BravoViaBean(
                                app.mobilePolicy ? 0 : 1,
                                1,
                                app.uid));
                    }
                }
                NetworkPolicyUtils.sendNcCustBroadcast(context, app);
            }
        }
        BravoViaUtils.applyNetPolicies(bravoViaBeans.toArray(new BravoViaUtils.BravoViaBean[]{}));
    }

    /**
     * Packages failing isEnterpriseWhitelisted get false whatever value is; the others get value
     * unless their uid is unrestricted. Each call goes through setBackgroundPolicy, so its
     * data-saver and uid checks still apply.
     */
    public void setBackgroundPolicyList(List<AbstractInfo> list, boolean value) {
        for (AbstractInfo app : list) {
            if (!MdmNetworkPolicyManager.isEnterpriseWhitelisted(app.packageName)) {
                setBackgroundPolicy(app, false);
            } else if (!UidHelper.isUnrestrictedUid(app.uid)) {
                setBackgroundPolicy(app, value);
            }
        }
    }

    /**
     * Same sequence as setMobilePolicy, with bean type 2 and stat KEY "w", but it sends no
     * broadcast.
     */
    public void setWifiPolicy(AbstractInfo item, boolean value) {
        item.wifiPolicy = value;
        BravoViaUtils.applyNetPolicies(new BravoViaUtils.BravoViaBean(value ? 0 : 1,
                2, item.uid));
        NetAppListCache.updateApp(item);
        String values = StatParams.constructParams("PKG", item.packageName, "KEY", "w", "VAL", value ? "1" : "0");
        NorleLor.statEventValues(103, values);
    }

    /**
     * Mirrors setMobilePolicyList for wifiLocked and wifiPolicy with bean type 2, but sends no
     * broadcast. Apps already at value are skipped by the continue.
     */
    public void setWifiPolicyList(List<AbstractInfo> list, boolean value) {
        int len = list.size();
        List<BravoViaUtils.BravoViaBean> bravoViaBeans = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            AbstractInfo app = list.get(i);
            if (app.wifiLocked || !app.wifiPolicy) {
                if (value == app.wifiPolicy) {
                    continue;
                }
                if (MdmNetworkPolicyManager.isEnterpriseWhitelisted(app.packageName)) {
                    app.wifiPolicy = value;
                    NetAppListCache.updateApp(app);
                    bravoViaBeans.add(new BravoViaUtils.BravoViaBean(
                            app.wifiPolicy ? 0 : 1,
                            2,
                            app.uid));
                }
            }
        }
        BravoViaUtils.applyNetPolicies(bravoViaBeans.toArray(new BravoViaUtils.BravoViaBean[]{}));
    }

    /**
     * Unrestricted uids are left untouched, not even the local flag. For example, with hideSystem
     * true and a package failing isEnterpriseWhitelisted, restrictBackground becomes false
     * whatever value is, and neither applyNetPolicies nor the cache is called.
     */
    public void setPolicyFlag(AbstractInfo item, boolean value) {
        if (UidHelper.isUnrestrictedUid(item.uid)) {
            return;
        }

        if (hideSystem && !MdmNetworkPolicyManager.isEnterpriseWhitelisted(item.packageName)) {
            item.restrictBackground = false;
        } else {
            item.restrictBackground = value;
            // Bean type 3 marks the background rule, again with 0 for true and 1 for false.
            BravoViaUtils.applyNetPolicies(new BravoViaUtils.BravoViaBean(value ? 0 : 1,
                    3, item.uid));
            NetAppListCache.updateApp(item);
        }
    }

    /**
     * Runs the TASK_MOBILE_DENY path. The item is denied mobile data, its background policy is set
     * with false, and the listener gets onMobileChanged(false).
     */
    public void restrictItemInBackground(AbstractInfo item) {
        new PolicyTask(item, TASK_MOBILE_DENY).execute();
    }

    /**
     * Task codes 201 to 212 must stay distinct, because doInBackground, onPreExecute and
     * onPostExecute all switch on or compare against them.
     */
    public static final int TASK_MOBILE_ALLOW = 201;
    public static final int TASK_MOBILE_ALLOW_ALL = 202;
    public static final int TASK_MOBILE_DENY = 203;
    public static final int TASK_MOBILE_DENY_ALL = 204;
    public static final int TASK_WIFI_ALLOW = 205;
    public static final int TASK_WIFI_ALLOW_ALL = 206;
    public static final int TASK_WIFI_DENY = 207;
    public static final int TASK_WIFI_DENY_ALL = 208;
    public static final int TASK_BACKGROUND_ALLOW = 209;
    public static final int TASK_BACKGROUND_ALLOW_ALL = 210;
    public static final int TASK_BACKGROUND_DENY = 211;
    public static final int TASK_BACKGROUND_DENY_ALL = 212;

    public void setBackgroundPolicy(AbstractInfo app, boolean value) {
        // Without a policy manager, or while getRestrictBackground is true, the call returns before
        // any change, so neither the uid policy nor the cache is touched.
        if (policyManager == null) {
            HwLog2.warnLog(TAG, "policyManager is null!");
            return;
        }
        if (policyManager.getRestrictBackground()) {
            HwLog2.warnLog(TAG, "is data saver mode ,not set background policy!");
            return;
        }
        // Only uids that pass DeviceModeUtils.isAppUid and lack a label resource get a uid policy.
        // Others are logged as special and left unchanged.
        if (!UidHelper.hasLabelRes(app.getUid()) && DeviceModeUtils.isAppUid(app.getUid())) {
            HwLog2.infoMessages(TAG, "uid = ", app.getUid(), " , value = ", value);
            // A value of true selects getBackgroundPolicy(0) and false selects
            // getBackgroundPolicy(2); the resolved policy is passed to setUidPolicy.
            policyManager.setUidPolicy(app.getUid(), value ? policyManager.getBackgroundPolicy(0)
                    : policyManager.getBackgroundPolicy(2));
            NetAppListCache.updateApp(app);
        } else {
            HwLog2.infoMessages(TAG, app.getUid(), "  is special uid");
        }
    }
}
