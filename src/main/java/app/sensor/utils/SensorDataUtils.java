/*
 * Reads and writes one app op that gates reading sensor data, keyed by uid and package name. The
 * static entry points delegate to the shared AppOpsHelper, which calls the op manager. When the
 * manager class is missing, the NoClassDefFoundError is logged: reads then report mode 3, and
 * writes are skipped or return false. restoreMode applies a cloud-configured mode, looked up under
 * SensorCloudDbHelper.lock, only while the op is still at mode 3. onPackageAdded hands a new
 * package to PackageAddSyncCoroutine.
 */
package app.sensor.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.annotation.WorkerThread;

import com.hihonor.android.app.HnAppOpsManager;

import java.math.BigInteger;

import app.hsm.SmartHelper;
import kotlin.jvm.internal.Intrinsics;
import app.log2.Logger2;
import app.permission.model.PermissionBits;
import app.sensor.db.SensorCloudDbHelper;

public final class SensorDataUtils {
    /**
     * AppOpsHelper has no fields, so this one shared instance serves every static entry point.
     */
    public static final AppOpsHelper helper = new AppOpsHelper();

    public interface Condition2 {
        boolean check();
    }

    public static final int getOpMode(int uid, String packageName) {
        return helper.getMode(uid, packageName);
    }

    /**
     * Does nothing when packageInfo, its applicationInfo or packageName is null. The uid comes
     * from applicationInfo, not from the caller.
     */
    public static final void setOpMode(int mode, PackageInfo packageInfo, String packageName) {
        AppOpsHelper.applyMode(mode, packageInfo, packageName);
    }

    /**
     * Compares with equals, so a distinct BigInteger with the same value as
     * PermissionBits.PERMISSION_70 also counts as the default.
     */
    public static final boolean isDefaultValue(BigInteger permissionCode) {
        return Intrinsics.areEqual(permissionCode, PermissionBits.PERMISSION_70);
    }

    /**
     * Any mode other than 3 counts as permitted, so a missing op manager, which getMode reads as
     * 3, reports the app as not permitted.
     */
    public static final boolean isPermitted(int uid, String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        return helper.getMode(uid, packageName) != 3;
    }

    public static final void onPackageAdded(int userId, String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        // The user id and package name are passed unchanged to PackageAddSyncCoroutine, which runs
        // with the continuation that SmartHelper.runBlockingCoroutine supplies.
        SmartHelper.runBlockingCoroutine((scope, continuation) ->
                new PackageAddSyncCoroutine(userId, packageName).run((kotlin.coroutines.Continuation) continuation));
    }

    public static final class AppOpsHelper {
        // Returns null when the op manager is not available on the device
        public static Integer checkOp(AppOpsHelper appOpsHelper, int uid, String packageName) {
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            try {
                return Integer.valueOf(HnAppOpsManager.checkOp("hihonor:read_sensor_data", uid, packageName));
            } catch (NoClassDefFoundError unused) {
                Logger2.logError("HnReadSensorDataUtils", "checkOp#NoClassDefFoundError");
                return null;
            }
        }

        /**
         * A missing op manager class is logged and swallowed here, so the caller gets no signal;
         * trySetMode returns false in that case instead.
         */
        public static void applyMode(int mode, PackageInfo packageInfo, String packageName) {
            if (packageInfo == null) {
                return;
            }
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo == null || packageName == null) {
                return;
            }
            int uid = applicationInfo.uid;
            try {
                HnAppOpsManager.setMode("hihonor:read_sensor_data", uid, packageName, mode);
            } catch (NoClassDefFoundError unused) {
                Logger2.logError("HnReadSensorDataUtils", "setMode#NoClassDefFoundError");
            }
        }

        /**
         * Returns false only when the op manager class is missing. Any other exception from
         * setMode passes through to the caller.
         */
        public static boolean trySetMode(int uid, int mode, String packageName) {
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            try {
                HnAppOpsManager.setMode("hihonor:read_sensor_data", uid, packageName, mode);
                return true;
            } catch (NoClassDefFoundError unused) {
                Logger2.logError("HnReadSensorDataUtils", "setMode#NoClassDefFoundError");
                return false;
            }
        }

        /**
         * Falls back to 3 when checkOp returns null, which is the same value that restoreMode
         * treats as not yet set.
         */
        public final int getMode(int uid, String packageName) {
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            Integer mode = checkOp(this, uid, packageName);
            if (mode != null) {
                return mode.intValue();
            }
            return 3;
        }

        // Applies the cloud-configured mode while the op is still at mode 3
        @WorkerThread
        public final void restoreMode(int uid, String packageName) {
            // Any mode other than 3 is left unchanged, so the cloud value never overrides a mode
            // that differs from 3.
            if (getMode(uid, packageName) == 3) {
                Integer cloudMode;
                // The cloud lookup and parse run under lock. The app op is set only after the lock
                // is released.
                synchronized (SensorCloudDbHelper.lock) {
                    cloudMode = null;
                    String cloudValue = SensorCloudDbHelper.CloudDbUtils.queryCloudDef(packageName);
                    if (cloudValue != null) {
                        cloudMode = SensorCloudDbHelper.CloudDbUtils.modeNameToValue(cloudValue);
                    }
                }
                // A package with no cloud entry, or a cloud value that maps to null, leaves the op
                // unchanged.
                if (cloudMode == null) {
                    return;
                }
                // The boolean result is ignored, because trySetMode has already logged a missing
                // op manager.
                trySetMode(uid, cloudMode, packageName);
            }
        }
    }

    /**
     * Uses the same null guards as applyMode, but reads instead of writes. A null packageInfo,
     * applicationInfo or packageName, or a missing op manager, gives 3.
     */
    public static final int getOpModeFromInfo(PackageInfo packageInfo, String packageName) {
        AppOpsHelper appOpsHelper = helper;
        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo != null) {
                int uid = applicationInfo.uid;
                if (packageName != null) {
                    Integer mode = AppOpsHelper.checkOp(appOpsHelper, uid, packageName);
                    if (mode != null) {
                        return mode;
                    }
                }
            }
        }
        return 3;
    }
}
