/*
 * Detects an app upgrade at startup by comparing this package's version code with the one last
 * saved in the system_manager_version preferences. checkUpgrade runs the one-time upgrade steps
 * only when the installed code is higher, then saves the new code; on a first run it just saves
 * the code. Listeners in versionListeners are called after the fixed steps with the old and new
 * codes. getCurrentVersionCode supplies the installed code to both branches.
 */
package app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import app.applist.SharedPreferencesUtils;
import app.context2.SystemUtils;
import app.log.HwLog2;
import prefs.PowerPrefs;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import netapp.cache.RemoveWifiWhitelist;
import bravovia.BravoViaUtils;
import norlevia.EvmeLixFeatureWrapper;

/**
 * Version manager.
 *
 */
public final class VersionManager {
    private static final String TAG = "VersionManager";
    private static final String SYSTEM_MANAGER_VERSION = "system_manager_version";
    private static final String LAST_SYSTEM_MANAGER_VERSION = "last_system_manager_version";
    private static final String MANUAL_OPTIMIZE_LABEL_MAP = "labelMap";
    private static final String FORBID_ICON_SHOW_MAP = "forbidMap";
    private static final String POP_WIN_SHOW_MAP = "showMap";
    private static final String SUPER_NOTIFICATION_SHOW_MAP = "superNotificationShowMap";
    private static final String SPACE_PREFERENCES_HIVISION_SCAN = "space_prefence_hivision_scan";
    private static final String VIRUS_SCAN_SCAN_SHOULD_DETECT = "SHOULD_DETECT_AGAIN";
    private static final int POLICY_REJECT_ON_DENY = 2;

    /**
     * Created empty on first getValue; add Function2 listeners here before checkUpgrade runs,
     * since it reads the Vector only during an upgrade and calls each listener in insertion order.
     */
    public static final Lazy<Vector<Function2<Long, Long, Unit>>> versionListeners =
            LazyKt.lazy(VersionListenerFactory.factory);

    public static long getCurrentVersionCode() {
        try {
            final Context context = SystemUtils.appContext.getApplicationContext();
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            // Returns -1 when the package lookup fails or yields no info, the same value
            // checkUpgrade uses for a missing stored version.
            return packageInfo != null ? packageInfo.getLongVersionCode() : -1L;
        } catch (PackageManager.NameNotFoundException e) {
            HwLog2.errorLog(TAG, "get current version code, but can not find package naem!");
            return -1L;
        }
    }

    /**
     * check upgrade
     */
    public static final void checkUpgrade() {
        final SharedPreferences version =
                SystemUtils.appContext
                        .getSharedPreferences(SYSTEM_MANAGER_VERSION,
                                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = version.edit();

        Long lastVersion = Long.valueOf(version.getLong(
                LAST_SYSTEM_MANAGER_VERSION, -1L));
        // -1 is both the default for an absent key and the code getCurrentVersionCode returns on
        // failure; either way it maps to null and the first-run branch below.
        if (!(lastVersion != -1L)) {
            lastVersion = null;
        }
        final Long lastVersionCode = lastVersion;

        if (lastVersionCode != null) {
            long current = getCurrentVersionCode();
            LogUtil.logInfoWithValue(LogUtil.newBuilderWithLong("last ver is ",
                    lastVersionCode.longValue(), " and now it is "), current, TAG);
            // Equal or lower codes skip every step and write nothing: with 120 saved, installing
            // 110 and then 115 runs no steps, because neither exceeds the saved 120.
            if (current > lastVersionCode.longValue()) {
                HwLog2.infoLog(TAG, LogUtil.newBuilderWithLong("last version code: ",
                        lastVersionCode.longValue(), " current version code: ")
                        .append(current).toString());

                HwLog2.infoLog(TAG, "handleEvmeLixUpgrade()");
                EvmeLixFeatureWrapper.resetCleaner();

                HwLog2.infoLog(TAG, "recoverWifiSettings");
                for (String pkgName : RemoveWifiWhitelist.removeWifiNames) {
                    int uid = SystemHelper.getUid(SystemUtils.appContext, pkgName);
                    // Resets a uid's POLICY_REJECT_ON_DENY policy only when
                    // isNetworkAccessAllowed reports false for that flag.
                    if (!BravoViaUtils.isNetworkAccessAllowed(uid, POLICY_REJECT_ON_DENY)) {
                        BravoViaUtils.resetUidPolicy(uid, POLICY_REJECT_ON_DENY);
                    }
                }

                Context context = SystemUtils.appContext;
                SharedPreferencesUtils.clearPreferences(context, MANUAL_OPTIMIZE_LABEL_MAP);
                SharedPreferencesUtils.clearPreferences(context, FORBID_ICON_SHOW_MAP);
                SharedPreferencesUtils.clearPreferences(context, POP_WIN_SHOW_MAP);
                SharedPreferencesUtils.clearPreferences(context, SUPER_NOTIFICATION_SHOW_MAP);

                HwLog2.infoLog(TAG, "setShouldDetectAgain true.");
                PowerPrefs.putValue(SystemUtils.appContext, SPACE_PREFERENCES_HIVISION_SCAN,
                        VIRUS_SCAN_SCAN_SHOULD_DETECT, Boolean.TRUE);

                SystemUtils.getOrCreateUuid();

                final Vector igs = VersionManager.versionListeners.getValue();
                final Iterator iterator = igs.iterator();
                // With a saved code of 100 and an installed code of 120, each listener receives
                // (100L, 120L).
                while (iterator.hasNext()) {
                    ((Function2) iterator.next()).invoke(lastVersionCode,
                            Long.valueOf(current));
                }

                // Saved only after every upgrade step and listener has run, so if any of them
                // throws, the save is skipped and the steps repeat on the next check.
                editor.putLong(LAST_SYSTEM_MANAGER_VERSION, current);
            }
        }
        if (lastVersionCode == null) {
            long current = getCurrentVersionCode();

            // If the installed code could not be read, -1 is saved, which the next check reads
            // back as no saved version and treats as a first run again.
            editor.putLong(LAST_SYSTEM_MANAGER_VERSION, current);
            LogUtil.logInfoWithValue(new StringBuilder().append("last version dose not exist and now "
                    + "it is "), current, TAG);
        }
        // apply writes asynchronously; it is reached in every branch, even when nothing was put.
        editor.apply();
    }

    private static final class VersionListenerFactory extends Lambda implements Function0 {
        public static final VersionListenerFactory factory = new VersionListenerFactory();

        VersionListenerFactory() {
            super(0);
        }

        @Override
        public final Object invoke() {
            return new Vector();
        }
    }
}
