/*
 * Bridges security-service calls to a separately loaded anti-malware plugin held by the policy
 * manager. initInstance creates a single instance under double-checked locking. Building that
 * instance also registers a receiver for policy-profile download broadcasts. The plugin registers
 * one ability gated by the interface permission. call() forwards each request to the loaded plugin
 * and returns null when no plugin is loaded or the call throws.
 */
package com.hihonor.securitycenter.bridenix;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.bridenix.BridenixPolicyManager;
import app.check.ProfileUtils;
import app.log2.Logger2;

import com.hihonor.securitycenter.bridenix.policyupdate.BridenixCloudConfigFileDownloadedReceiver;
import com.hihonor.securitycentersdk.api.SecurityServicePlugin;

public class BridenixServicePlugin extends SecurityServicePlugin {
    private static final String ACCESS_PERM = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";
    private static final String BRIDENIX_MODULE = "antiMalware";
    private static final Object LOCK = new Object();
    private static final String TAG = "BridenixServicePlugin";
    /**
     * volatile so the unlocked read in initInstance sees a fully built instance.
     */
    private static volatile BridenixServicePlugin sInstance;
    private BridenixCloudConfigFileDownloadedReceiver mDownloadReceiver;

    private BridenixPolicyManager mBridenixPlugin = null;
    /**
     * Guards registerReceiver so this instance registers its download receiver only once.
     */
    private boolean isRegisterBoardCast;

    private BridenixServicePlugin(@NonNull Context context, @NonNull Delegate delegate) {
        super(context, delegate);
        this.mDownloadReceiver = new BridenixCloudConfigFileDownloadedReceiver();
        this.isRegisterBoardCast = false;
        this.mBridenixPlugin = BridenixPolicyManager.getInstance();
        registerReceiver(context);
    }

    public static BridenixServicePlugin initInstance(@NonNull Context context, @NonNull Delegate delegate) {
        Logger2.logInfo(TAG, "main initInstance.");
        // Later calls return the first instance and ignore their own context and delegate
        // arguments.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new BridenixServicePlugin(context, delegate);
                }
            }
        }
        return sInstance;
    }

    private void registerReceiver(Context context) {
        if (this.isRegisterBoardCast) {
            Logger2.logInfo(TAG, "Broadcast registered.");
            return;
        }
        IntentFilter filter = ProfileUtils.buildIntentFilter("hihonor.intent.action.com.hihonor.securitycenter_bridenix_profile");
        // Only senders holding ACCESS_PERM can deliver this broadcast.
        context.registerReceiver(this.mDownloadReceiver, filter, ACCESS_PERM, null, Context.RECEIVER_EXPORTED);
        this.isRegisterBoardCast = true;
    }

    @Override
    public Bundle call(String methodName, Bundle bundle) {
        BridenixPolicyManager bridenixPlugin = this.mBridenixPlugin;
        String errorMsg = "call: Non-business scene error.";
        try {
            if (bridenixPlugin.getPlugin() != null) {
                return bridenixPlugin.plugin.call(methodName, bundle);
            }
            // No loaded plugin yields null here, not an empty bundle.
            return null;
        } catch (Exception e) {
            errorMsg = "call: Non-business scene exception.";
        } catch (Error e) {
            // Errors are reported with the default message below
        }
        // Reached for both Exception and Error. The Error path keeps the initial message, and the
        // caller gets null either way.
        Logger2.logError("a", errorMsg);
        return null;
    }

    @Override
    public void onAbilitiesRegister() {
        Logger2.logInfo(TAG, "main onAbilitiesRegister.");
        registerAbility(BRIDENIX_MODULE, ACCESS_PERM);
    }
}
