/*
 * Starts antivirus background work when the security service loads this module, except in the
 * wifi-secure and clean-service processes. startAntivirusService runs only for user 0 with a
 * stored context. It initialises the antivirus and app-behaviour plugin helpers and then AI
 * real-time protection. AI protection and plugin auto-update are each either turned on at once
 * when allowed, or turned off and tied to an authorization observer that turns them on later; both
 * observers are kept in fields. startRealTimeProtection acts only on supported platforms in the
 * service process.
 */
package com.hihonor.securitycenter.antivirus;

import android.content.Context;

import androidx.annotation.NonNull;

import app.helper.AuthorizeManager;
import app.helper.SystemHelper;
import app.process.ProcessUtil;
import app.user2.UserHandleUtils;
import kotlin.jvm.internal.Intrinsics;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.antivirus.ai.AiProtectionSharedPreUtils;
import com.hihonor.securitycenter.antivirus.ai.AiProtectionUtils;
import com.hihonor.securitycenter.antivirus.ai.ArtificialIntelligenceManager;
import com.hihonor.securitycenter.antivirus.behavior.AppBehaviorPluginHelper;
import com.hihonor.securitycenter.antivirus.plugin.AntivirusPluginHelper;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycentersdk.api.SecModule;

public class AntivirusModule implements SecModule {

    private static final String TAG = "AntivirusModule";
    private AuthorizeManager.AuthorizeCallback mAuthorizeObserver;
    private Context mContext;
    private AuthorizeManager.AuthorizeCallback mPluginAuthorizeObserver;

    /**
     * AI must be platform-supported and the process must run as the system user; otherwise nothing
     * is switched either way.
     */
    private void initAiModule(final Context context) {
        if (!AiProtectionUtils.isPlatformSupported() || !UserHandleUtils.isSystemUser()) {
            HwLog.info(TAG, "is not supported ai.");
            return;
        }
        HwLog.info(TAG, "initAiModule");
        // Outside the abroad case, missing policy consent turns protection off now and waits for
        // an authorization callback. The return skips the unconditional start below.
        if (!AntiVirusTools.isAbroad() && !AuthorizeManager.getInstance().getPolicyStatus()) {
            HwLog.info(TAG, "User not authorized, close Ai Protection");
            startRealTimeProtection(context, false);
            // Turn protection on once the user grants authorization
            this.mAuthorizeObserver = isAuthorized -> {
                if (isAuthorized) {
                    AuthorizeManager.getInstance().unregisterNetworkObserver(mAuthorizeObserver);
                    HwLog.info(TAG, "User authorized, start Ai Protection");
                    startRealTimeProtection(context, true);
                }
            };
            AuthorizeManager.getInstance().addObserver(this.mAuthorizeObserver);
            return;
        } else if (AntiVirusTools.isAbroad() && AntiVirusTools.getNetworkPolicyValue(context) != 2) {
            startRealTimeProtection(context, true);
        }
        // Every path that reaches this line, abroad or with consent given, ends with protection
        // turned on.
        startRealTimeProtection(context, true);
    }

    private void initPluginUpdateSwitch() {
        if (!UserHandleUtils.isSystemUser() || !ProcessUtil.isServiceProcess() || SystemHelper.isNotOptb156()) {
            HwLog.info(TAG, "initPluginUpdateSwitch plat is not support, or is not service process.");
            return;
        }
        final Context applicationContext = this.mContext.getApplicationContext();
        // Auto-update starts on only when the enhance service is authorized and the network policy
        // value is anything but 2. Otherwise it is registered off, and an observer re-checks the
        // policy value once authorization arrives.
        if (AntiVirusTools.isEnhanceServiceAuthorized() && AntiVirusTools.getNetworkPolicyValue(this.mContext) != 2) {
            AntiVirusTools.registerAutoUpdate(applicationContext, true);
        } else {
            AntiVirusTools.registerAutoUpdate(applicationContext, false);
            // Enable auto update once the user grants authorization
            this.mPluginAuthorizeObserver = isAuthorized -> {
                // Unlike the AI observer, this one does not unregister itself; a false callback,
                // or a policy value of 2, leaves auto-update off.
                if (isAuthorized && AntiVirusTools.getNetworkPolicyValue(mContext) != 2) {
                    HwLog.info(TAG, "initPluginUpdateSwitch true.");
                    AntiVirusTools.registerAutoUpdate(applicationContext, true);
                }
            };
            AuthorizeManager.getInstance().addObserver(this.mPluginAuthorizeObserver);
        }
    }

    private void startRealTimeProtection(Context context, boolean sign) {
        // Both the AI support check and the service process are required. If either fails, the
        // manager is not initialised and the flag is not written, so a request to turn protection
        // off is dropped too.
        if (!AiProtectionUtils.isSupport() || !ProcessUtil.isServiceProcess()) {
            HwLog.info(TAG, "plat is not support, or is not service process.");
            return;
        }
        HwLog.info(TAG, "start ai protection: " + sign);
        // The manager is initialised before the flag is stored, whether the sign is true or false.
        ArtificialIntelligenceManager.getInstance().initManager();
        AiProtectionSharedPreUtils.setAiProtectionControlSwitchFlag(context, sign);
    }

    @Override
    public void loadModule(@NonNull Context context) {
        // Stored before the process check, since startAntivirusService and initPluginUpdateSwitch
        // both read this field.
        this.mContext = context;
        // The wifi-secure and clean-service processes do not run the antivirus service
        if (!Intrinsics.areEqual("com.hihonor.systemmanager:wifisecure", ProcessUtil.processName)
                && !Intrinsics.areEqual("com.hihonor.systemmanager:clean_service", ProcessUtil.processName)) {
            startAntivirusService();
            initPluginUpdateSwitch();
        }
    }

    @Override
    public void unloadModule() {
    }

    public void startAntivirusService() {
        Context context = this.mContext;
        // The user id is derived from this process's uid; only user 0 proceeds.
        if (context == null || UserHandleEx.getUserId(android.os.Process.myUid()) != 0) {
            HwLog.error(TAG, "error when startAntivirusService: mContext is null or not user owner.");
            return;
        }
        AntivirusPluginHelper.getInstance().init(this.mContext);
        AppBehaviorPluginHelper.getInstance().init(this.mContext);
        initAiModule(context);
    }
}
