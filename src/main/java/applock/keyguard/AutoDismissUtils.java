/*
 * Asks the security service for the biometric id the keyguard used, and reports whether that id
 * still has to be bound to the app lock. Any failure to get the id counts as "no binding needed".
 */
package applock.keyguard;

import applock.util.AppLockLogger;
import applock.util.BiometricIdBindUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.android.os.ServiceManagerEx;
import com.hihonor.securitycenter.IHwSecService;

public final class AutoDismissUtils {
    /**
     * Asks the security service for the biometric id the keyguard used and
     * returns true when that id is not bound yet.
     */
    public static boolean isBiometricNeedBind(int keyguardAuthType, Context context) {
        if (context == null) {
            return false;
        }
        // Only auth types with bit 0x20 or 0x10 set reach the service. For example, 0x30
        // continues, while 0x01 returns false.
        if ((keyguardAuthType & 0x20) == 0
                && (keyguardAuthType & 0x10) == 0) {
            return false;
        }
        IHwSecService mService = IHwSecService.Stub.asInterface(ServiceManagerEx.getService(
                "com.hihonor.securitycenter.mainservice.HwSecService"));
        Bundle data = new Bundle();
        // When the service is missing, the call throws, or it returns null, data stays an empty
        // Bundle. Both ints then read 0 and the method returns false.
        if (mService == null) {
            AppLockLogger.logError("AutoDismissUtils", "getAuthInfoFromKeyguard can not get service");
        } else {
            Bundle result = null;
            try {
                result = mService.call("get_biometric_id_from_keyguard", data);
            } catch (RemoteException e) {
                AppLockLogger.logError("AutoDismissUtils", "getAuthInfoFromKeyguard RemoteException");
            }
            if (result != null) {
                data = result;
            }
        }
        int keyguardId = data.getInt("keyguardBiometricAuthType", 0);
        int keyguardBioId = data.getInt("keyguardBiometricId", 0);
        if (keyguardId == 0 || keyguardBioId == 0) {
            return false;
        }
        // Only an auth type of exactly 32 passes 1 to the bound check. Any other value, including
        // 0x10 or 0x30, passes 2.
        boolean isFaceKeyguard = keyguardAuthType == 32;
        boolean isIdBind = BiometricIdBindUtils.isBiometricIdBound(context,
                keyguardBioId, isFaceKeyguard ? 1 : 2);
        AppLockLogger.logInfo("AutoDismissUtils", "isBiometricIdFromKeyguardNeedBind isIdBind=", isIdBind);
        return !isIdBind;
    }
}
