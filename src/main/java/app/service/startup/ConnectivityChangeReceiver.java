/*
 * Service-lifecycle hook that registers an intent filter for connectivity-change broadcasts with
 * the shared BroadcastController in init. In onDestroy it unregisters from that controller, and it
 * ignores configuration changes and start commands.
 */
package app.service.startup;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import java.util.concurrent.ThreadPoolExecutor;

import app.concurrent.HsmExecutor;

import com.hihonor.component.broadcast.BroadcastController;

import kotlin.jvm.internal.Intrinsics;

import service.lifecycle.ServiceCallbacks;

public final class ConnectivityChangeReceiver implements ServiceCallbacks {
    @Override
    public final void init() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addCategory("android.net.conn.CONNECTIVITY_CHANGE@hwBrExpand@ConnectStatus=WIFIDATACON|ConnectStatus=MOBILEDATACON");
        BroadcastController.registerFilter(BroadcastController.InstanceHolder.INSTANCE, null, intentFilter, null, 17);
        ThreadPoolExecutor threadPool = HsmExecutor.EXECUTOR;
        // the context is null here, so this check always throws
        Intrinsics.checkNotNullParameter(null, "context");
        throw null;
    }

    @Override
    public final void onConfigurationChange(Configuration configuration) {
    }

    @Override
    public final void onDestroy() {
        // Uses the same singleton instance and the same null argument as the registerFilter call
        // in init.
        BroadcastController.unregisterApp(BroadcastController.InstanceHolder.INSTANCE, null);
    }

    @Override
    public final void onStartCommand(Intent intent, int flags, int startId) {
    }
}
