/*
 * Handles hsm_install_unifiedpowerapps calls, which are accepted only from the system uid and
 * report a package's protection flag. It looks the package up in the protected-apps provider. If a
 * record exists, the flag goes into PowerListManager's protectMap, otherwise into its
 * unprotectMap. A null params, a non-system caller or a missing pkg_name returns null, and a
 * handled call returns an empty bundle.
 */
package app.syvanix;

import android.content.Context;
import android.database.Cursor;
import android.os.Binder;
import android.os.Bundle;
import android.util.Log;

import java.util.Optional;

import app.battery.PowerListManager;
import battery.PelsaDexInfo;
import app.context2.SystemUtils;
import app.ipc.CallHandler;
import app.log.HwLog2;
import com.hihonor.systemmanager.power.provider.SmartProvider;

public final class UnifiedPowerAppsInstallCaller extends CallHandler {
    @Override
    public final String getMethodName() {
        return "hsm_install_unifiedpowerapps";
    }

    @Override
    public final Bundle call(Bundle params) {
        if (params == null) {
            HwLog2.warnLog("MdmInstallCaller", "params is null");
            return null;
        }

        // Binder reports the uid of the process making this IPC call. 1000 is Android's system
        // uid, and every other caller is rejected.
        int callerUid = Binder.getCallingUid();
        boolean isCallingSystemPermission = false;
        if (callerUid == 1000) {
            isCallingSystemPermission = true;
            if (HwLog2.infoEnabled) {
                Log.i(HwLog2.logTag, "MdmInstallCaller:checkCallingPermission by SYSTEM_UID");
            }
        }

        if (!isCallingSystemPermission) {
            if (HwLog2.infoEnabled) {
                Log.i(HwLog2.logTag, "MdmInstallCaller:The caller is not system uid.");
            }

            return null;
        }

        final String pkgName = params.getString("pkg_name");
        if (pkgName == null) {
            return null;
        }
        // A missing is_protected key reads as 0.
        final int flag = params.getInt("is_protected");
        // The message is built only if the masked logger needs it. It captures the final pkgName
        // and flag.
        HwLog2.infoMaskedLazy("MdmInstallCaller", new kotlin.jvm.functions.Function0() {
            @Override
            public final Object invoke() {
                return "pkgname= " + pkgName + " flag = " + flag;
            }
        });

        // Read the stored protection record of the package; a failed query yields what was read so far
        Context context = SystemUtils.appContext;
        Optional<PelsaDexInfo> pelsaDex;
        if (context != null) {
            PelsaDexInfo info = null;
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(SmartProvider.PROTECTED_APPS_URI,
                        new String[]{"pkg_name", "is_protected", "is_show"},
                        "pkg_name=?", new String[]{pkgName}, null);
                // Only the first matching row is read, so duplicate rows for a package are
                // ignored.
                if (cursor != null && cursor.moveToNext()) {
                    info = new PelsaDexInfo();
                    info.pkgName = cursor.getString(0);
                    // Any stored value other than 1 counts as false.
                    info.isProtected = cursor.getInt(1) == 1;
                    info.isShow = cursor.getInt(2) == 1;
                }
            } catch (RuntimeException e) {
                HwLog2.errorLog("SmartProviderHelper", "getPelsaDexFromDbByPKG, error opening db");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // No matching row, a null cursor or a failure before the first read leaves info null.
            // That leads to the unprotectMap branch.
            pelsaDex = Optional.ofNullable(info);
        } else {
            pelsaDex = Optional.empty();
        }
        if (pelsaDex.isPresent()) {
            if (HwLog2.infoEnabled) {
                // The stored flag is only logged and does not affect the value written below.
                Log.i(HwLog2.logTag, "MdmInstallCaller:before replace power bean = " + pelsaDex.get().isProtected);
            }
            PowerListManager manager = PowerListManager.getInstance(SystemUtils.appContext);

            boolean isProtected = false;
            // Only exactly 1 marks the package protected, so 2 or 0 both store false.
            if (flag == 1) {
                isProtected = true;
            }

            // put replaces any earlier entry for the same package.
            manager.protectMap.put(pkgName, Boolean.valueOf(isProtected));
        } else {
            if (HwLog2.infoEnabled) {
                Log.i(HwLog2.logTag, "MdmInstallCaller:before install power bean. ");
            }

            PowerListManager manager = PowerListManager.getInstance(SystemUtils.appContext);

            boolean isProtected = false;
            if (flag == 1) {
                isProtected = true;
            }

            // The package is recorded in unprotectMap with the same flag rule.
            manager.unprotectMap.put(pkgName, Boolean.valueOf(isProtected));
        }

        return new Bundle();
    }
}
