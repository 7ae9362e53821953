/*
 * Answers whether a package is the device's default SMS application, either outright or only for a
 * permission code in PERM_CODES. The code gate runs first through an exact table match; then the
 * platform's default MMS application is fetched and its package compared with the given name.
 * Lookup failures are logged and read as false.
 */
package app.permission.util;

import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.android.telephony.SmsApplicationEx;
import com.hihonor.android.util.NoExtAPIException;

import app.log2.Logger2;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;

import java.math.BigInteger;

public final class CommonFunctionUtil {

    /**
     * Matched with equals, not by bit overlap as in isSmsPermission, so a code must equal one
     * entry exactly.
     */
    public static final BigInteger[] PERM_CODES = new BigInteger[] {
        PermissionBits.CALENDAR,
        PermissionBits.CAMERA,
        PermissionBits.STORAGE,
        PermissionBits.NEARBYDEVICES
    };

    public static boolean isDefaultSmsAppForCode(@NonNull Context context, String pkgName,
        BigInteger permCode) {
        // The table check comes first, so for any other code the platform query and its logging
        // never run.
        return isKnownPermCode(permCode) && isDefaultSmsApp(context, pkgName);
    }

    public static boolean isDefaultSmsApp(@NonNull Context context, String pkgName) {
        String errMsg = "isDefaultSmsApp other exception!";
        try {
            ComponentName componentName = SmsApplicationEx.getDefaultMmsApplication(context, false);
            if (componentName != null) {
                String packageName = componentName.getPackageName();
                // A null pkgName simply compares unequal here.
                if (packageName.equals(pkgName)) {
                    Logger2.logInfo("CommonFunctionUtil", "pkg:" + pkgName + " is default sms app");
                    return true;
                } else {
                    return false;
                }
            } else {
                Logger2.logError("CommonFunctionUtil", "there is no default SMS app!");
                return false;
            }
        } catch (NoExtAPIException e) {
            // Each catch only picks the log text; both fall through to the single error log and
            // the false below.
            errMsg = "isDefaultSmsApp exception!";
        } catch (Exception e) {
            errMsg = "isDefaultSmsApp other exception!";
        }

        Logger2.logError("CommonFunctionUtil", errMsg);
        return false;
    }

    public static boolean isKnownPermCode(BigInteger permCode) {
        boolean isKnown = false;
        for (BigInteger tmp : PERM_CODES) {
            if (tmp.equals(permCode)) {
                return true;
            }
        }
        return isKnown;
    }

    /** True when the permission flags hold any bit of the SMS group. */
    public static boolean isSmsPermission(BigInteger flags) {
        return flags != null && flags.and(PermissionGroups.SMS_GROUP).signum() != 0;
    }
}
