/*
 * On its broadcast, logs receipt, records statistics event 2807, and initializes FeatureFlags with
 * the application context, which is null when the given context is null.
 */
package app.power.receiver;

import android.content.Context;
import android.content.Intent;

import app.charge.FeatureFlags;
import app.log.HwLog2;
import stat.client.NorleLor;

/**
 * 查找手机
 */

public final class FindPhoneBackReceiver implements IntentHandler {
    @Override
    public final void handle(Context context, Intent intent){
        Context appContext = context != null ? context.getApplicationContext() : null;
        HwLog2.infoLog("HandleFindPhoneBack", "it is honor cloudservice broadcast");
        NorleLor.statSingle(2807);
        FeatureFlags.init(appContext);
    }

}
