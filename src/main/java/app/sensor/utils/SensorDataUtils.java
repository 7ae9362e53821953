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

/**
 * Helpers for the read-sensor-data app op. Every read falls back to mode 3 when the op manager
 * class is missing, and isPermitted treats mode 3 as not permitted.
 */
public final class SensorDataUtils {
    public static final AppOpsHelper helper = new AppOpsHelper();

    public interface Condition2 {
        boolean check();
    }

    public static final int getOpMode(int i, String str) {
        return helper.getMode(i, str);
    }

    public static final void setOpMode(int i, PackageInfo packageInfo, String str) {
        AppOpsHelper.applyMode(i, packageInfo, str);
    }

    public static final boolean isDefaultValue(BigInteger bigInteger) {
        return Intrinsics.areEqual(bigInteger, PermissionBits.PERMISSION_70);
    }

    public static final boolean isPermitted(int i, String str) {
        Intrinsics.checkNotNullParameter(str, "packageName");
        return helper.getMode(i, str) != 3;
    }

    public static final void onPackageAdded(int i, String str) {
        Intrinsics.checkNotNullParameter(str, "packageName");
        SmartHelper.runBlockingCoroutine((scope, continuation) ->
                new PackageAddSyncCoroutine(i, str).run((kotlin.coroutines.Continuation) continuation));
    }

    public static final class AppOpsHelper {
        // Returns null when the op manager is not available on the device
        public static Integer checkOp(AppOpsHelper appOpsHelper, int i, String str) {
            Intrinsics.checkNotNullParameter(str, "packageName");
            try {
                return Integer.valueOf(HnAppOpsManager.checkOp("hihonor:read_sensor_data", i, str));
            } catch (NoClassDefFoundError unused) {
                Logger2.logError("HnReadSensorDataUtils", "checkOp#NoClassDefFoundError");
                return null;
            }
        }

        public static void applyMode(int i, PackageInfo packageInfo, String str) {
            // Does nothing if the package info, its application info or the name is null. The uid
            // comes from the package info, not from the caller.
            if (packageInfo == null) {
                return;
            }
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo == null || str == null) {
                return;
            }
            int i2 = applicationInfo.uid;
            try {
                HnAppOpsManager.setMode("hihonor:read_sensor_data", i2, str, i);
            } catch (NoClassDefFoundError unused) {
                Logger2.logError("HnReadSensorDataUtils", "setMode#NoClassDefFoundError");
            }
        }

        /**
         * The arguments are uid first, then mode, which is the reverse of applyMode. Returns false
         * only when the op manager class is missing.
         */
        public static boolean trySetMode(int i, int i2, String str) {
            Intrinsics.checkNotNullParameter(str, "packageName");
            try {
                HnAppOpsManager.setMode("hihonor:read_sensor_data", i, str, i2);
                return true;
            } catch (NoClassDefFoundError unused) {
                Logger2.logError("HnReadSensorDataUtils", "setMode#NoClassDefFoundError");
                return false;
            }
        }

        public final int getMode(int i, String str) {
            Intrinsics.checkNotNullParameter(str, "packageName");
            Integer checkOp = checkOp(this, i, str);
            if (checkOp != null) {
                return checkOp.intValue();
            }
            // A missing op manager reads as mode 3, the same as an op that is really at mode 3.
            return 3;
        }

        // Applies the cloud-configured mode while the op is still at mode 3
        @WorkerThread
        public final void restoreMode(int i, String str) {
            // Only mode 3 is replaced, so a mode that already differs is never overwritten by the
            // cloud value.
            if (getMode(i, str) == 3) {
                Integer intValue;
                // The cloud lookup and parse run under lock. The app op is set only after the lock
                // is released.
                synchronized (SensorCloudDbHelper.lock) {
                    intValue = null;
                    String cloudValue = SensorCloudDbHelper.CloudDbUtils.queryCloudDef(str);
                    if (cloudValue != null) {
                        intValue = SensorCloudDbHelper.CloudDbUtils.modeNameToValue(cloudValue);
                    }
                }
                // With no cloud value or a null parse result, the mode stays at 3.
                if (intValue == null) {
                    return;
                }
                trySetMode(i, intValue, str);
            }
        }
    }

    /**
     * Like getOpMode, but takes the uid from the package info. Any null along the way yields 3.
     */
    public static final int getOpModeFromInfo(PackageInfo packageInfo, String str) {
        AppOpsHelper appOpsHelper = helper;
        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo != null) {
                int i = applicationInfo.uid;
                if (str != null) {
                    Integer num = AppOpsHelper.checkOp(appOpsHelper, i, str);
                    if (num != null) {
                        return num;
                    }
                }
            }
        }
        return 3;
    }
}
