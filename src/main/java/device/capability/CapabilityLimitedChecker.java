/*
 * Reports whether the device lacks data, voice or SMS capability; any one missing gives true. With
 * no TelephonyManager the result is false. SystemUtils.appContext must be set before invoke runs.
 */
package device.capability;

import android.telephony.TelephonyManager;

import app.context2.SystemUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CapabilityLimitedChecker extends Lambda<Boolean> implements Function0<Boolean> {
    public static final CapabilityLimitedChecker INSTANCE = new CapabilityLimitedChecker();

    public CapabilityLimitedChecker() {
        super(0);
    }

    @Override
    public final Boolean invoke() {
        TelephonyManager telephonyManager = SystemUtils.appContext.getSystemService(TelephonyManager.class);
        return telephonyManager != null && (!telephonyManager.isDataCapable() || !telephonyManager.isVoiceCapable() || !telephonyManager.isSmsCapable());
    }
}
