package com.hihonor.securitycenter.antivirus.utils;

import applock.util.BiometricIdBindUtils;

import android.content.Context;
import android.os.Bundle;

import java.util.function.Consumer;

/**
 * One Consumer class whose action is chosen by the type passed at construction.
 */
public final class ContextActionConsumer implements Consumer {
    public final int type;
    public final Context context;

    @Override
    public final void accept(Object item) {
        // item must be a Bundle for type 0 and an Integer otherwise, or the cast throws
        // ClassCastException. Every type other than 0 and 1 behaves as type 2.
        switch (this.type) {
            case 0:
                PrivacyMonNotifyUtil.callRiskProvider(this.context, (Bundle) item);
                return;
            case 1:
                BiometricIdBindUtils.updateBiometricType(this.context, (Integer) item, 1);
                return;
            default:
                BiometricIdBindUtils.updateBiometricType(this.context, (Integer) item, 2);
                return;
        }
    }

    public ContextActionConsumer(Context context, int type) {
        this.type = type;
        this.context = context;
    }
}
