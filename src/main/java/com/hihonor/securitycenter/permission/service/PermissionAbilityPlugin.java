/*
 * Plugs the permission module into the security service plugin host. onAbilitiesRegister publishes
 * a module describing the permission main activity and makes sure the shared MDM manager has its
 * whitelist receiver and list. Unless the system check is true, it also registers the report
 * receiver, the browser-history-icon ability, the permission config receiver, the WelbeLio config
 * receiver and a CommonReceiver. Every receiver is registered exported but requires senders to
 * hold ACCESS_PERM. call answers only the icon ability, and onDestory unregisters what
 * registration set up.
 */
package com.hihonor.securitycenter.permission.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.welbelio.WelbeLioConfigManager;
import app.check.ProfileUtils;
import app.helper.SystemHelper;
import app.log.HwLog2;
import app.permission4.PermissionMdmManager;
import app.user.OwnerUserChecker;

import com.hihonor.securitycenter.permission.service.cloud.receiver.PermissionConfigReceiver;
import com.hihonor.securitycenter.permission.ui.activity.MainActivity;
import com.hihonor.securitycenter.privacy.report.PermRecordBroadcastReceiver;
import com.hihonor.securitycentersdk.api.SecurityServicePlugin;
import com.hihonor.systemmanager.R;

import app.log2.Logger2;

import java.util.ArrayList;
import java.util.List;

public class PermissionAbilityPlugin extends SecurityServicePlugin {
    /**
     * Serves both as the permission a sender must hold for every receiver registered here and as
     * the permission for the icon ability.
     */
    private static final String ACCESS_PERM = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";
    private static final String BROWSER_HISTORY_ICON_KEY = "browser_history_icon";
    private static final String MODULE_NAME = "permission";
    private static final String QUERY_BROWSER_HISTORY_ICON_METHOD = "method_browser_history_icon";
    private static final String TAG = "PermissionAbilityPlugin";
    /**
     * Context used for every registration and unregistration done through this plugin's own
     * fields.
     */
    private final Context mContext;
    private PermissionConfigReceiver mPermConfigReceiver;
    private CommonReceiver mReceiver;
    /**
     * Stays null for non-owner users, which makes unRegisterBroadcast do nothing.
     */
    private BroadcastReceiver mReportReceiver = null;

    public PermissionAbilityPlugin(@NonNull Context context, @NonNull SecurityServicePlugin.Delegate delegate) {
        super(context, delegate);
        this.mContext = context;
    }

    /**
     * Every instance has module type "permission". The constructor argument is passed as the
     * second value, and onAbilitiesRegister gives it the package name.
     */
    public static final class PermissionModule extends SecurityServicePlugin.SecurityModule {
        public PermissionModule(String moduleName) {
            super("permission", moduleName);
        }
    }

    private Bundle queryBrowserHistoryIcon() {
        Bundle bundle = new Bundle();
        // Returns the drawable resource id, not the image, under the browser_history_icon key.
        bundle.putInt(BROWSER_HISTORY_ICON_KEY, R.drawable.perm_icon_access_browser_history);
        return bundle;
    }

    @Override
    public void onAbilitiesRegister() {
        // The module is created with this app's package name, which also goes into the bundle as
        // the activity's package.
        PermissionModule permissionModule = new PermissionModule(getContext().getPackageName());
        Bundle bundle = new Bundle();
        bundle.putString("packageName", permissionModule.getPackageName());
        bundle.putString("className", MainActivity.class.getCanonicalName());
        bundle.putString("action", "hihonor.intent.action.HSM_PERMISSION_MANAGER");
        permissionModule.registerMethod("getMainActivity", bundle);
        registerModule(permissionModule);
        Context context = this.mContext;
        PermissionMdmManager mdmManager;
        // Lazily creates the shared manager under a class lock. onDestory uses the same block, so
        // either one can be the first to create it.
        synchronized (PermissionMdmManager.class) {
            if (PermissionMdmManager.instance == null) {
                PermissionMdmManager.instance = new PermissionMdmManager(context.getApplicationContext());
            }
            mdmManager = PermissionMdmManager.instance;
        }
        // A non-null receiver marks it as registered, so repeated registration calls do not
        // register a second one.
        if (mdmManager.receiver == null) {
            HwLog2.infoLog("PermissionMdmManager", "register new mdm receiver");
            mdmManager.receiver = mdmManager.new SuperWhiteListReceiver();
            IntentFilter mdmFilter = new IntentFilter();
            mdmFilter.addAction("com.hihonor.notificationmanager.superwhitelist");
            mdmFilter.addAction("com.hihonor.notificationmanager.superwhitelist.remove");
            mdmManager.context.registerReceiver(mdmManager.receiver, mdmFilter, ACCESS_PERM, null, Context.RECEIVER_EXPORTED);
        }
        if (mdmManager.whiteList == null) {
            mdmManager.whiteList = new ArrayList<>(16);
        }
        // When true, only the module and the MDM setup above stay in place. onDestory's null
        // checks skip what was never registered.
        if (SystemHelper.isNotOptb156()) {
            return;
        }
        registerReportBroadcast();
        // The method name registered here is the one that call matches.
        registerAbility(QUERY_BROWSER_HISTORY_ICON_METHOD, ACCESS_PERM);
        registerPermissionConfigReceiver();
        WelbeLioConfigManager welbeLioConfigManager = WelbeLioConfigManager.INSTANCE;
        // Same guard as the MDM receiver: it is registered only once and cleared in onDestory.
        if (welbeLioConfigManager.receiver == null) {
            welbeLioConfigManager.receiver = welbeLioConfigManager.new ConfigBroadcastReceiver();
            IntentFilter welbeLioFilter = new IntentFilter("hihonor.intent.action.com.hihonor.securitycenter_autorevokepermission_profile");
            welbeLioConfigManager.context.registerReceiver(welbeLioConfigManager.receiver, welbeLioFilter, ACCESS_PERM, null, Context.RECEIVER_EXPORTED);
        }
        registerCommonReceiver();
    }

    @Override
    public Bundle call(String method, Bundle bundle) {
        if (QUERY_BROWSER_HISTORY_ICON_METHOD.equals(method)) {
            return queryBrowserHistoryIcon();
        }
        // Any other method gets an empty bundle rather than an exception.
        Logger2.logError(TAG, "illegal ability");
        return new Bundle();
    }

    private void registerCommonReceiver() {
        if (this.mReceiver == null) {
            this.mReceiver = new CommonReceiver();
            // Only the policy profile action is in this filter.
            IntentFilter intentFilter = new IntentFilter("hihonor.intent.action.com.hihonor.securitycenter_mediaFilePolicy_profile");
            this.mContext.registerReceiver(this.mReceiver, intentFilter, ACCESS_PERM, null, Context.RECEIVER_EXPORTED);
        }
    }

    private void registerReportBroadcast() {
        // Report receivers are registered only for the owner user.
        if (!OwnerUserChecker.isOwnerUser()) {
            Logger2.logInfo(TAG, "registerReportBroadcast is not owner user.");
            return;
        }
        IntentFilter intentFilter = ProfileUtils.buildIntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        BroadcastReceiver broadcastReceiver = new PermRecordBroadcastReceiver();
        this.mReportReceiver = broadcastReceiver;
        this.mContext.registerReceiver(broadcastReceiver, intentFilter, ACCESS_PERM, null, Context.RECEIVER_EXPORTED);
        IntentFilter packageRemovedFilter = new IntentFilter();
        packageRemovedFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // PACKAGE_REMOVED broadcasts carry a package: data URI, so the filter needs this scheme to
        // match them.
        packageRemovedFilter.addDataScheme("package");
        // The same receiver instance is registered under a second filter.
        this.mContext.registerReceiver(this.mReportReceiver, packageRemovedFilter, ACCESS_PERM, null, Context.RECEIVER_EXPORTED);
    }

    private void unRegisterBroadcast() {
        if (this.mReportReceiver != null) {
            // One unregister call removes the receiver from both filters it was registered with.
            this.mContext.unregisterReceiver(this.mReportReceiver);
        }
    }

    private void registerPermissionConfigReceiver() {
        if (this.mPermConfigReceiver == null) {
            this.mPermConfigReceiver = new PermissionConfigReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("hihonor.intent.action.defaultpermconfig");
            intentFilter.addAction("hihonor.intent.action.ixnedex");
            intentFilter.addAction("hihonor.intent.action.custompermconfig");
            this.mContext.registerReceiver(this.mPermConfigReceiver, intentFilter, ACCESS_PERM, null, Context.RECEIVER_EXPORTED);
        }
    }

    private void unRegisterPermissionConfigReceiver() {
        if (this.mPermConfigReceiver != null) {
            this.mContext.unregisterReceiver(this.mPermConfigReceiver);
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        unRegisterBroadcast();
        unRegisterPermissionConfigReceiver();
        Context context = this.mContext;
        PermissionMdmManager mdmManager;
        // May create the manager only to find nothing to tear down.
        synchronized (PermissionMdmManager.class) {
            if (PermissionMdmManager.instance == null) {
                PermissionMdmManager.instance = new PermissionMdmManager(context.getApplicationContext());
            }
            mdmManager = PermissionMdmManager.instance;
        }
        if (mdmManager.receiver != null) {
            HwLog2.infoLog("PermissionMdmManager", "unregister mdm receiver");
            mdmManager.context.unregisterReceiver(mdmManager.receiver);
            // Cleared so that the next onAbilitiesRegister registers a fresh receiver.
            mdmManager.receiver = null;
        }
        List<String> whitelistPackages = mdmManager.whiteList;
        if (whitelistPackages != null) {
            whitelistPackages.clear();
            // Set to null so that the next registration creates an empty list.
            mdmManager.whiteList = null;
        }
        WelbeLioConfigManager welbeLioConfigManager = WelbeLioConfigManager.INSTANCE;
        Context welbeLioContext = welbeLioConfigManager.context;
        WelbeLioConfigManager.ConfigBroadcastReceiver configBroadcastReceiver = welbeLioConfigManager.receiver;
        if (configBroadcastReceiver != null) {
            welbeLioContext.unregisterReceiver(configBroadcastReceiver);
            welbeLioConfigManager.receiver = null;
        }
        CommonReceiver commonReceiver = this.mReceiver;
        if (commonReceiver != null) {
            this.mContext.unregisterReceiver(commonReceiver);
        }
    }
}
