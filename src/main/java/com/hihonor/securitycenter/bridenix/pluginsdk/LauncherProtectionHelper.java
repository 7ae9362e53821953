/*
 * Static helpers for launcher protection. isCurrentAccountInWhiteList reads device accounts of two
 * account types and asks the policy judge, with mode 1, whether any account name is listed; it
 * stops at the first match. isUpdateConfigSuccess reports whether one of two named cloud configs
 * is available, and starts profile downloads when it is not.
 */
package com.hihonor.securitycenter.bridenix.pluginsdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import app.check.IsecurityProfile;
import app.context2.SystemUtils;
import app.helper.SystemHelper;
import app.log2.Logger2;

import com.hihonor.securitycenter.securityprofile.blackappdisable.BlackAppDisableFileDownloadedReceiver;
import com.hihonor.securitycenter.securityprofile.blackappdisable.BlackAppDisableMultiUserJudgeReceiver;
import com.hihonor.securitycenter.securityprofile.blackappdisable.BlackAppDisablePackageChangedReceiver;
import com.hihonor.securitycentersdk.SecurityCenterContext;

import security.blackapp.PolicyJudge;

public class LauncherProtectionHelper {

    public static final String ACCOUNT_WHITE_CONFIG = "account_white";
    public static final String BRIDENIX_POLICY_CONFIG = "bridenix_policy";

    private LauncherProtectionHelper() {
    }

    public static boolean isCurrentAccountInWhiteList() {
        AccountManager accountManager = AccountManager.get(SystemUtils.appContext);
        Account[] accounts = accountManager.getAccountsByType("com.hihonor.hwid");
        Account[] idAccounts = accountManager.getAccountsByType("com.hihonor.id");
        // False when neither account type has entries; the policy judge is never consulted in that
        // case.
        if (accounts.length == 0 && idAccounts.length == 0) {
            Logger2.logInfo("AccountWhiteUtils", "get bridenixAccounts fail!");
            return false;
        }
        new BlackAppDisablePackageChangedReceiver();
        new BlackAppDisableFileDownloadedReceiver();
        new BlackAppDisableMultiUserJudgeReceiver();
        boolean result = false;
        // idAccounts are checked before accounts. An account with an empty name, or a null app
        // context, counts as not listed.
        for (Account account : idAccounts) {
            boolean inWhiteList = true;
            String accountId = account.name;
            Context context = SystemUtils.appContext;
            if (context == null || TextUtils.isEmpty(accountId) || !PolicyJudge.judge(context, 1, accountId)) {
                inWhiteList = false;
            }
            result = inWhiteList;
            if (result) {
                return true;
            }
        }
        for (Account account : accounts) {
            String accountId = account.name;
            Context appContext = SystemUtils.appContext;
            if (appContext == null || TextUtils.isEmpty(accountId)) {
                result = false;
            } else {
                result = PolicyJudge.judge(appContext, 1, accountId);
            }
            if (result) {
                return true;
            }
        }
        // Any true verdict has already returned, so the value here is false.
        return result;
    }

    /**
     * For ACCOUNT_WHITE_CONFIG, returns true only when a stored timestamp exists. Otherwise it
     * starts both profile downloads and still returns false. For BRIDENIX_POLICY_CONFIG, returns
     * the download result. Any other name returns false.
     */
    public static boolean isUpdateConfigSuccess(String configName) {
        if (ACCOUNT_WHITE_CONFIG.equals(configName)) {
            Context context = SystemUtils.appContext;
            if (context != null) {
                // The key defaults to 100, so a missing entry or a stored 100 fails this strict
                // test. A stored 101 returns true without starting any download.
                if (context.getSharedPreferences("cloudPolicyConfigFileMsg", Context.MODE_PRIVATE).getLong("timestamp", 100L) > 100) {
                    return true;
                }
                boolean isOpb156 = SystemHelper.isNotOptb156();
                // Host URLs are set up before the downloads when a host manager exists; without
                // one, the downloads still run.
                if (SecurityCenterContext.getHostManager() != null) {
                    SecurityCenterContext.getHostManager().initHostUrl(context, isOpb156, "com.hihonor.cloud.systemmanager");
                }
                // Failed downloads are only logged; this branch returns false whatever their
                // outcome.
                if (!SystemHelper.updateRainbowConfig(new IsecurityProfile())) {
                    Logger2.logInfo("AccountWhiteUtils", "BlackAppDisableRainbowCfg failed!");
                }
                if (!SystemHelper.updateRainbowConfig(new IsecurityProfile(0))) {
                    Logger2.logInfo("AccountWhiteUtils", "BrideNixCloudConfigRainbowCfg failed!");
                }
                return false;
            }
            return false;
        } else if (!BRIDENIX_POLICY_CONFIG.equals(configName)) {
            return false;
        } else {
            // For the policy config, the download result itself is returned: true only if the
            // update call reports success.
            boolean updateResult = SystemHelper.updateRainbowConfig(new IsecurityProfile(0));
            if (!updateResult) {
                Logger2.logInfo("AccountWhiteUtils", "BrideNixCloudConfigRainbowCfg failed!");
            }
            return updateResult;
        }
    }
}
