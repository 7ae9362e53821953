/*
 * Answers per-package questions for the notification settings: whether an app is a hidden launcher
 * app, which list class it falls in, whether it is whitelisted, and whether it carries the
 * platform signature. A single instance is created lazily through the holder class.
 * initCustomConfig fills the customization settings and the forbid and allow lists. Until it
 * succeeds those fields are null, and classifyApp, getListType and the channel checks then behave
 * as if no list or customization exists. The platform's first signature is cached after the first
 * successful lookup and reused by later calls.
 */
package app.applist;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.hnsystemmanager.HsmSecurityProxy;
import com.hihonor.notificationmanager.HwCustAppNotificationHwSettings;
import com.hihonor.systemmanager.comm.grule.rules.appflag.NonRemovableAppRule;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.mdm.bravovia.MdmNetworkPolicyManager;
import app.notification.db.NotificationDbAdapter;
import app.notification2.NotificationCfgInfo;
import app.res.PackageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class AppConfigHelper {
    /**
     * Packages that classifyApp always maps to 0; null when no customization object was created.
     */
    public List<String> forbidBlockApps;
    public HwCustAppNotificationHwSettings notificationSettings;
    /**
     * When non-empty, getListType answers 1 or 2 from membership, and classifyApp stops before the
     * malicious and whitelist checks.
     */
    public ArrayList allowWhiteApps;
    /**
     * Null until loaded; it stays null, and is fetched again on the next call, when the platform
     * package yields no signature.
     */
    public Signature signature = null;
    public final NonRemovableAppRule nonRemovableRule = new NonRemovableAppRule();

    public static final class AppConfigHolder {
        public static final AppConfigHelper INSTANCE = new AppConfigHelper();
    }

    public static AppConfigHelper getInstance() {
        return AppConfigHolder.INSTANCE;
    }

    /**
     * Queried for userId; true only when a launcher activity of the package has its icon
     * marked hidden.
     */
    public static boolean isLauncherApp(int userId, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            HwLog2.errorLog("AppCfgHelper", "pkgName is null");
            return false;
        }
        Intent addCategory = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
        addCategory.setPackage(pkgName);
        // Activities are resolved for the given user; a null list is treated as having no hidden
        // launcher activity.
        List<ResolveInfo> queryIntentActivitiesAsUser =
                PackageManagerEx.queryIntentActivitiesAsUser(
                        SystemUtils.getAppContext().getPackageManager(),
                        addCategory, PackageManager.MATCH_UNINSTALLED_PACKAGES, userId);
        if (queryIntentActivitiesAsUser == null) {
            return false;
        }
        for (ResolveInfo resolveInfo : queryIntentActivitiesAsUser) {
            ActivityInfo activityInfo;
            // Entries without an activity are skipped rather than ending the loop.
            if (resolveInfo != null && (activityInfo = resolveInfo.activityInfo) != null) {
                if (NotificationDbAdapter.getInstance().isIconHidden(
                        new ComponentName(activityInfo.packageName, activityInfo.name))) {
                    return true;
                }
            }
        }
        return false;
    }

    // 0: block forbidden, 1/2: in/out of allow list, 3: restricted malicious app, 4: whitelisted, 5: none
    public final int classifyApp(String pkgName) {
        // The forbid list is checked first, so a package in it gets 0 whatever its other lists
        // say.
        List<String> list = this.forbidBlockApps;
        if (list != null && list.contains(pkgName)) {
            return 0;
        }
        int listType = getListType(pkgName);
        // With an allow list present the answer is 1 or 2 and nothing further is checked; for
        // example, allowWhiteApps [a] and package b give 2 even if b is flagged malicious.
        if (listType != 5) {
            return listType;
        }
        boolean restrictedMalicious = false;
        // An empty name is never treated as malicious, but it still goes through the whitelist
        // check below.
        if (TextUtils.isEmpty(pkgName)) {
            HwLog2.errorLog("AppCfgHelper", "isMaliciousApp pkgName is empty");
        } else {
            HsmSecurityProxy.MaliciousAppInfo maliciousAppInfo =
                    HsmSecurityProxy.getMaliciousAppInfo(
                            pkgName, 1);
            // Only an app that is both malicious and restricted counts; a malicious app alone
            // falls through to the whitelist check.
            if (maliciousAppInfo != null && maliciousAppInfo.isMalicious && maliciousAppInfo.isRestricted) {
                restrictedMalicious = true;
            }
        }
        return restrictedMalicious ? 3 : isInWhiteList(pkgName) ? 4 : 5;
    }

    public static boolean isInWhiteList(String pkg) {
        // True when the MDM manager super-whitelists the package or lists it in notificationApps;
        // a null notificationApps counts as empty.
        boolean isSuperWhitelisted = MdmNetworkPolicyManager.isSuperWhitelisted(pkg);
        if (!isSuperWhitelisted) {
            List<String> list = MdmNetworkPolicyManager.notificationApps;
            if (list != null && list.contains(pkg)) {
                isSuperWhitelisted = true;
            } else {
                isSuperWhitelisted = false;
            }
        }
        return isSuperWhitelisted;
    }

    public final boolean hasAllowWhiteApps() {
        ArrayList arrayList = this.allowWhiteApps;
        // A null list and an empty list both mean there is no allow list.
        return (arrayList == null || arrayList.isEmpty()) ? false : true;
    }

    public final boolean isCustomAppChannel(NotificationCfgInfo info) {
        HwCustAppNotificationHwSettings hwCustAppNotificationHwSettings = this.notificationSettings;
        // Needs a settings object that supports custom app channels and also marks this channel as
        // one; null settings give false.
        return (hwCustAppNotificationHwSettings != null && hwCustAppNotificationHwSettings.isSupportCustomAppChannel())
                && this.notificationSettings.isCustomAppChannel(info);
    }

    public final boolean isDialerChannel(
            Activity activity, NotificationCfgInfo info) {
        // Without customization settings, no channel is a dialer channel.
        return this.notificationSettings != null && this.notificationSettings.isDialer(activity, info);
    }

    public final int getListType(String pkgName) {
        // Nested ternary: no allow list gives 5; otherwise 1 if the package is on it and 2 if not.
        return hasAllowWhiteApps() ? this.allowWhiteApps.contains(pkgName) ? 1 : 2 : 5;
    }

    // The platform's first signature is cached and compared with the package's first signature
    public final boolean isAndroidSignature(String pkgName) {
        boolean platformSigned;
        boolean signatureEqual;
        PackageManager packageManager = SystemUtils.appContext.getPackageManager();
        int matched = 0;
        if (packageManager == null) {
            HwLog2.warnLog("AppCfgHelper", "packageManager is null");
            platformSigned = false;
        } else {
            // The package manager's signature comparison with the android package must match
            // before any first-signature comparison is done; a missing package manager gives
            // false.
            platformSigned = packageManager.checkSignatures(pkgName, "android") == PackageManager.SIGNATURE_MATCH;
        }
        if (platformSigned) {
            PackageManager packageInfoManager = SystemUtils.appContext.getPackageManager();
            if (packageInfoManager == null) {
                HwLog2.warnLog("AppCfgHelper", "packageManager is null");
                signatureEqual = false;
            } else {
                try {
                    // The platform signature is looked up once and then reused across calls for
                    // every package.
                    if (this.signature == null) {
                        Signature[] androidSignatures = PackageHelper.getPackageInfo(
                                PackageManager.GET_SIGNATURES, packageInfoManager, "android").signatures;
                        Signature androidSignature;
                        if (androidSignatures == null || androidSignatures.length <= 0) {
                            HwLog2.infoLog("AppCfgHelper", "signatures is invalid");
                            androidSignature = null;
                        } else {
                            androidSignature = androidSignatures[0];
                        }
                        this.signature = androidSignature;
                    }
                    Signature[] packageSignatures = PackageHelper.getPackageInfo(
                            PackageManager.GET_SIGNATURES, packageInfoManager, pkgName).signatures;
                    Signature packageSignature = null;
                    if (packageSignatures == null || packageSignatures.length <= 0) {
                        HwLog2.infoLog("AppCfgHelper", "signatures is invalid");
                    } else {
                        packageSignature = packageSignatures[0];
                    }
                    // Objects.equals accepts a null on either side instead of throwing.
                    signatureEqual = Objects.equals(this.signature, packageSignature);
                } catch (PackageManager.NameNotFoundException e) {
                    // If either package is missing, the result is false.
                    HwLog2.errorLog("AppCfgHelper", "isSignatureEqualsAndroid: NameNotFoundException");
                    signatureEqual = false;
                }
            }
            if (signatureEqual) {
                matched = 1;
            }
        }
        return matched != 0;
    }

    public final void initCustomConfig() {
        // createObj may yield null or an object of another type; only an
        // HwCustAppNotificationHwSettings fills the three fields.
        Object custObject = HwCustUtils.createObj(
                HwCustAppNotificationHwSettings.class, new Object[0]);
        if (custObject instanceof HwCustAppNotificationHwSettings) {
            HwCustAppNotificationHwSettings hwCustAppNotificationHwSettings =
                    (HwCustAppNotificationHwSettings) custObject;
            this.notificationSettings = hwCustAppNotificationHwSettings;
            this.forbidBlockApps = hwCustAppNotificationHwSettings
                    .getForbidBlockApps(SystemUtils.getAppContext());
            this.allowWhiteApps = this.notificationSettings
                    .getAllowWhiteApps(SystemUtils.getAppContext());
            return;
        }
        // Any other outcome clears all three fields, so a failed call also drops the lists from an
        // earlier successful one.
        this.notificationSettings = null;
        this.forbidBlockApps = null;
        this.allowWhiteApps = null;
    }
}
