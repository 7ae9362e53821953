/*
 * Most helpers are static wrappers. The region and authorisation checks combine SystemHelper and
 * AuthorizeManager. The settings read and write the private "antivirus_settings" preferences, with
 * writes through apply(). Package helpers ask the PackageManager and return null, true or an empty
 * list instead of throwing. APK hashes are computed by streaming the file through SHA-256 and are
 * kept in a process-wide map until removePackageHash drops them. The no-remind check reads the
 * same RiskNotifyControl counts that VirusNotifyService sets to zero, locking the shared map the
 * same way.
 */
package com.hihonor.securitycenter.antivirus.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.accessibility.AccessibilityHelper;
import app.context2.SystemUtils;
import app.helper.AuthorizeManager;
import app.helper.SystemHelper;
import app.risk.MaliInfoModel;
import app.risk.RiskNotifyControl;
import app.stat.StatParams;

import com.hihonor.securitycenter.antivirus.plugin.AntivirusPluginHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stat.client.NorleLor;

/**
 * Shared helpers of the virus scan: the region, the user's network authorisation, the virus-library
 * update policy and stamps (kept in the "antivirus_settings" preferences), package hashes and
 * signatures, and the risk statistics.
 */
public final class AntiVirusTools {
    private static final String TAG = "AntiVirusTools";
    private static final String PREF_NAME = "antivirus_settings";
    private static final String KEY_NETWORK_POLICY = "network_policy";
    private static final String KEY_ALL_NETWORK_UPDATE = "all_network_update";
    private static final String KEY_UPDATE_STAMP = "virus_lib_update_stamp";
    private static final int BUFFER_SIZE = 8192;

    /**
     * SHA-256 of each package's APK, dropped by removePackageHash when the package goes away.
     */
    private static final Map<String, String> PACKAGE_HASHES = new ConcurrentHashMap<>(16);

    private AntiVirusTools() {
    }

    public static boolean isAbroad() {
        return SystemHelper.isNotOptb156();
    }

    public static boolean isEnhanceServiceAuthorized() {
        return AuthorizeManager.getInstance().getPolicyStatus();
    }

    public static boolean isNetWorkAuthorize() {
        // True when isAbroad() is true, with no further check; otherwise only when the
        // authorisation policy status is true.
        return isAbroad() || isEnhanceServiceAuthorized();
    }

    /**
     * A package is an uninstalled APK when no package of that name is installed.
     */
    public static boolean isUninstalledApk(String packageName) {
        Context context = SystemUtils.getAppContext();
        // No context or an empty name answers true, the same as for a package that isn't
        // installed.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return true;
        }
        try {
            // Flags 0 is enough, because only whether the lookup throws NameNotFoundException
            // matters.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    public static boolean checkBroadcast(Context context, Intent intent) {
        // Only checks that an action is present; which action it is gets left to the receiver.
        return context != null && intent != null && !TextUtils.isEmpty(intent.getAction());
    }

    public static boolean isRestrictedStatus(String packageName) {
        return MaliInfoModel.getInstance().isAppRestricted(packageName);
    }

    /**
     * A package whose risk notifications are used up (its warning's "Don't remind me again" ticked) is not
     * reminded again.
     */
    public static boolean isPkgSetNoMoreRemindPkg(String packageName) {
        RiskNotifyControl control = RiskNotifyControl.getInstance(SystemUtils.getAppContext());
        control.loadNotifyCounts();
        synchronized (control.notifyCounts) {
            // No stored count means the package was never set to no-remind, so it is still
            // reminded. A count of 0 or below means no more reminders.
            Integer count = control.notifyCounts.get(packageName);
            return count != null && count <= 0;
        }
    }

    public static boolean getScreenReaderEnabled(Context context) {
        return context != null && AccessibilityHelper.getInstance(context).isScreenReaderEnabled();
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE makes the file readable only by this app's uid.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 1 updates over any network, 0 over Wi-Fi only, 2 turns the automatic update off.
     */
    public static int getNetworkPolicyValue(Context context) {
        return prefs(context).getInt(KEY_NETWORK_POLICY, 0);
    }

    public static void setNetworkPolicyValue(Context context, int value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(context).edit().putInt(KEY_NETWORK_POLICY, value).apply();
    }

    public static void setAllNetworkUpdate(Context context, boolean isAllNetwork) {
        prefs(context).edit().putBoolean(KEY_ALL_NETWORK_UPDATE, isAllNetwork).apply();
    }

    public static long getAutoUpdateStamp(Context context) {
        // Reads the same key that setManualUpdateStamp writes, and gives 0 when nothing has been
        // stored.
        return prefs(context).getLong(KEY_UPDATE_STAMP, 0L);
    }

    public static void setManualUpdateStamp(Context context, long stamp) {
        prefs(context).edit().putLong(KEY_UPDATE_STAMP, stamp).apply();
    }

    public static void registerAutoUpdate(Context context, boolean isAutoUpdate) {
        HwLog.info(TAG, "registerAutoUpdate: " + isAutoUpdate);
        AntivirusPluginHelper.getInstance().registerPluginAutoUpdate(isAutoUpdate);
    }

    /**
     * The names of the installed apps that are not part of the system image.
     */
    public static List<String> getInstallApks(Context context) {
        List<String> packages = new ArrayList<>(16);
        if (context == null) {
            return packages;
        }
        // getInstalledApplications(0) lists the calling user's apps. Apps with FLAG_SYSTEM are
        // left out, updated system apps included, since they keep that flag.
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packages.add(info.packageName);
            }
        }
        return packages;
    }

    /**
     * SHA-256 of the package's APK file in lower-case hex; null when it can't be read.
     */
    public static String getPackageSha256(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        // A cached hash is returned without touching the file, so it stays until removePackageHash
        // drops the entry.
        String cached = PACKAGE_HASHES.get(packageName);
        if (cached != null) {
            return cached;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Only the base APK at sourceDir is read. Try-with-resources closes the stream even if
            // a read throws.
            try (InputStream in = new FileInputStream(info.sourceDir)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                // read returns -1 at end of file, which ends the loop. Each pass feeds only the
                // bytes actually read; for example, a 20000-byte file gives passes of 8192, 8192
                // and 3616.
                while ((read = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, read);
                }
            }
            // The 32 digest bytes become 64 hex characters. The result is cached only on success,
            // so a failed read is tried again on the next call.
            String hash = toHex(digest.digest());
            PACKAGE_HASHES.put(packageName, hash);
            return hash;
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException | IOException e) {
            HwLog.error(TAG, "getPackageSha256 failed: " + e.getMessage());
            return null;
        }
    }

    public static void removePackageHash(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            PACKAGE_HASHES.remove(packageName);
        }
    }

    /**
     * MD5 of the package's first signing certificate in upper-case hex; null when unknown.
     */
    public static String getPackageSignatureMd5(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // A package with no signatures answers null rather than throwing.
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Only the first certificate is hashed. toHex gives lower case, which is upper-cased
            // here; for example, bytes 0x0a and 0xff give "0AFF".
            return toHex(digest.digest(signatures[0].toByteArray())).toUpperCase(Locale.ROOT);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            HwLog.error(TAG, "getPackageSignatureMd5 failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The operator (MCC and MNC) of the default SIM; null without one.
     */
    public static String getSubscriptionOperatorType(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null only when no telephony service is returned; otherwise the answer is whatever
        // getSimOperator reports.
        return manager == null ? null : manager.getSimOperator();
    }

    /**
     * Reports an action on a risky app: its package, the screen it happened on, the risk type and
     * the operation.
     */
    public static void statRiskConst(String packageName, String scene, int eventId, int riskType, int operation) {
        // Values go to constructParams as key/value pairs, with the ints turned into strings; for
        // example, riskType 3 and operation 1 are sent as "3" and "1".
        NorleLor.statEventValues(eventId, StatParams.constructParams("PKG", packageName, "SCENE", scene,
                "TYPE", String.valueOf(riskType), "OP", String.valueOf(operation)));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // %02x on a Byte prints it as unsigned two-digit hex with a leading zero; for example,
            // 10 gives "0a" and -1 gives "ff".
            builder.append(String.format(Locale.ROOT, "%02x", b));
        }
        return builder.toString();
    }
}
