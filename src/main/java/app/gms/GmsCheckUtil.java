/*
 * Decides whether a package counts as a GMS package installed under accepted conditions.
 * checkGmsInstall accepts in one of three cases, tried in order: a GMS version system property is
 * present, or the package's install reason from PackageManagerEx equals 9, or the package is
 * installed and its ApplicationInfo reports it privileged. Each acceptance logs which rule
 * matched. The version property is read once, lazily, and kept for the process.
 */
package app.gms;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.context2.SystemUtils;
import app.log.HwLog2;
import reflect.ReflectUtils;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;

import java.lang.reflect.Method;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class GmsCheckUtil {
    public static final String[] gmsPackages = {
            "com.google.android.gms",
            "com.google.android.gsf",
            "com.google.android.gms.policy_sidecar_aps"
    };

    public static final String[] gmsCorePackages = {
            "com.google.android.gms",
            "com.google.android.gsf",
    };

    /**
     * The property is read on the first getGmsVersion call, and the value, including null, is
     * returned from then on without reading it again.
     */
    public static final Lazy gmsVersionLazy = LazyKt.lazy(GmsVersionGetter.INSTANCE);

    public static final String getGmsVersion() {
        return (String) gmsVersionLazy.getValue();
    }

    public static final class GmsVersionGetter extends Lambda implements Function0 {
        public static final GmsVersionGetter INSTANCE = new GmsVersionGetter();

        public GmsVersionGetter() {
            super(0);
        }

        @Override
        public final Object invoke() {
            // Passing null as the default makes an unset property come back as null, which
            // TextUtils.isEmpty treats as empty.
            return SystemPropertiesEx.get("ro.com.google.gmsversion", null);
        }
    }

    public static int getInstallReason(String packageName) {
        Method method = ReflectUtils.getMethod(PackageManagerEx.class, "installReasonForNoG", String.class);
        // -1 is supplied as invokeWithDefault's default; the result is cast to Number, so the call
        // must yield a numeric value.
        Object result = ReflectUtils.invokeWithDefault(method, null, new Object[]{packageName}, -1);
        return ((Number) result).intValue();
    }

    /**
     * Exact, case-sensitive match against gmsPackages. A null packageName throws NullPointerException.
     */
    public static final boolean isGmsPackage(String packageName) {
        boolean found;
        String[] packages = gmsPackages;
        int length = packages.length;
        int index = 0;
        while (true) {
            // found is reset to true on each pass, so breaking on a match returns true; only
            // running past the end sets it false. Example: com.google.android.gsf matches at index
            // 1 and gives true, while com.google.android.gms.maps runs through all three entries
            // and gives false.
            found = true;
            if (index >= length) {
                found = false;
                break;
            } else if (packageName.equals(packages[index])) {
                break;
            } else {
                index++;
            }
        }
        return found;
    }

    public static final boolean isMdmInstalled(String packageName) {
        return getInstallReason(packageName) == 9;
    }

    public static final boolean checkGmsInstall(String packageName) {
        String message;
        // A null packageName throws here, before any property or package lookup.
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        // A non-empty GMS version property accepts any package name without further checks.
        if (!TextUtils.isEmpty(getGmsVersion())) {
            message = "Gms version is exist";
        } else if (!isMdmInstalled(packageName)) {
            PackageManager packageManager = SystemUtils.appContext.getPackageManager();
            // Without a PackageManager the package cannot be inspected, so it is rejected.
            if (packageManager == null) {
                return false;
            }
            ApplicationInfo applicationInfo = null;
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                if (info == null) {
                    return false;
                }
                applicationInfo = info;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed, handled by the null check below
            }
            // NameNotFoundException leaves applicationInfo null, so a package that is not
            // installed returns false here.
            if (applicationInfo == null) {
                return false;
            }
            if (!isPrivileged(applicationInfo)) {
                return false;
            }
            message = "Privileged applicationInfo";
        } else {
            message = "MDM install";
        }
        HwLog2.infoLog("GmsCheckUtil", message);
        return true;
    }

    public static boolean isPrivileged(ApplicationInfo applicationInfo) {
        // isPrivilegedApp is looked up by reflection on the runtime class. A null method, or a
        // call that does not yield a Boolean, counts as not privileged.
        Method method = ReflectUtils.getMethod(applicationInfo.getClass(), "isPrivilegedApp");
        Object invokeMethod = method != null ? ReflectUtils.invoke(applicationInfo, method) : null;
        Boolean bool = invokeMethod instanceof Boolean ? (Boolean) invokeMethod : null;
        if (bool == null) {
            return false;
        }
        return bool.booleanValue();
    }
}
