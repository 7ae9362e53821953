/*
 * Service-lifecycle hook whose init first runs a synchronous table-status setup in
 * TrafficProcessToPackage with the stored context. It then hands InitNetHashMapServiceCoroutine to
 * HsmExecutor under the "Enterprise" tag to apply network policies. The other callbacks do
 * nothing.
 */
package app.service.startup;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import app.concurrent.HsmExecutor;

import app.helper.LogUtil;

import app.log.HwLog2;

import traffic2.TrafficProcessToPackage;

import service.lifecycle.ServiceCallbacks;

public final class InitNetHashMapService implements ServiceCallbacks {
    public Context context;

    public InitNetHashMapService(Context context) {
        // Holds the application context rather than the given one, so no shorter-lived context is
        // kept alive. A null argument leaves the field null, and init then skips the table setup
        // but still schedules the coroutine.
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public final void init() {
        HwLog2.infoLog("InitNetHashMapService", LogUtil.newBuilder("InitNetHashMapService initialized beginTime: ").append(System.currentTimeMillis()).toString());
        HwLog2.infoLog("InitNetHashMapService", "Context: context");
        Context context = this.context;
        if (context != null) {
            new TrafficProcessToPackage().initTableStatus(context);
        }
        HsmExecutor.INSTANCE.executeTask("Enterprise", new InitNetHashMapServiceCoroutine(null));
    }

    @Override
    public final void onConfigurationChange(Configuration configuration) {
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onStartCommand(Intent intent, int flags, int startId) {
    }
}
