/*
 * Forwards the stat service's connect and disconnect events to the callback stored on the owning
 * DelayedTaskRunner. The callback is read fresh on each event, so one set after binding is still
 * used.
 */
package stat.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.log.HwLog2;
/**
 * stat service connection
 *
 */
public final class StatServiceConnection implements ServiceConnection {
    public final DelayedTaskRunner owner;

    public StatServiceConnection(DelayedTaskRunner owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        HwLog2.infoMessages("NorleLor_info", "On service connected!", this.owner.callback);
        StatServiceCallback callback = this.owner.callback;
        if (callback != null) {
            callback.onConnected();
        } else {
            HwLog2.warnLog("NorleLorProxy", "stat service connection is null");
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        HwLog2.infoMessages("NorleLor_info", "On service disconnected.", this.owner.callback);
        StatServiceCallback callback = this.owner.callback;
        if (callback != null) {
            callback.onDisconnected(name);
        } else {
            HwLog2.warnLog("NorleLorProxy", "stat service connection is null");
        }
        // Runs after the callback, so the owner's service reference is cleared only once the
        // callback has been told of the disconnect; later work on the owner then sees the service
        // as gone.
        this.owner.service = null;
    }
}
