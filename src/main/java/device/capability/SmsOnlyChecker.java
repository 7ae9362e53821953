/*
 * Returns true when telephony supports SMS but not voice, whatever the data capability is. With no
 * TelephonyManager the result is false. It reads SystemUtils.appContext, which must already be
 * set.
 */
package device.capability;

import android.telephony.TelephonyManager;

import app.context2.SystemUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SmsOnlyChecker extends Lambda<Boolean> implements Function0<Boolean> {
    public static final SmsOnlyChecker INSTANCE = new SmsOnlyChecker();

    public SmsOnlyChecker() {
        super(0);
    }

    @Override
    public final Boolean invoke() {
        TelephonyManager telephonyManager = SystemUtils.appContext.getSystemService(TelephonyManager.class);
        return telephonyManager != null && !telephonyManager.isVoiceCapable() && telephonyManager.isSmsCapable();
    }
}
