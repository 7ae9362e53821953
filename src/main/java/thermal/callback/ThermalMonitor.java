/*
 * Tracks thermal state for the process, maps raw levels to three states and notifies the
 * registered ThermalLevelCallback objects. The constructor checks by reflection that
 * registerCallback exists, and only then starts a ThermalCallback connected back to this monitor.
 * A positive level gives state 2 and onHot, zero gives 1 and onNormal, and a negative level gives
 * 0 and onCooled. A failed connection sends onNormal to every callback and then removes them all.
 */
package thermal.callback;

import android.os.IBinder;

import com.hihonor.android.iaware.IAwareSdkEx;

import app.context.CommonUtils;

import java.util.Iterator;
import java.util.Vector;

public final class ThermalMonitor implements ThermalListener {
    public final Vector<ThermalLevelCallback> callbacks = new Vector<ThermalLevelCallback>(4);
    public boolean registered;
    public int level;  // always normal at first

    public ThermalMonitor() {
        this.level = 1;
        this.registered = CommonUtils.getDeclaredMethod(IAwareSdkEx.class,
                "registerCallback", Integer.TYPE, String.class, IBinder.class) != null;
        // Without the registerCallback method no connection is attempted, so level stays at 1 and
        // no callback is ever notified.
        if (registered) {
            ThermalCallback callback = new ThermalCallback(this);
            callback.connect();
        }

    }

    @Override
    public final void onConnectFailed() {
        Iterator iterator = callbacks.iterator();

        while(iterator.hasNext()) {
            ThermalLevelCallback callback = (ThermalLevelCallback)iterator.next();
            callback.onNormal();

        }
        // Because the list is cleared after the loop, no later onThermalLevel reaches these
        // callbacks.
        callbacks.clear();
    }

    @Override
    public final void onThermalLevel(int level) {
        Iterator iterator;
        // For example, level 3 gives state 2 and onHot, and level -1 gives state 0 and onCooled.
        if (level > 0) {
            this.level = 2;
            iterator = callbacks.iterator();
            while(iterator.hasNext()) {
                ThermalLevelCallback callback = (ThermalLevelCallback)iterator.next();
                callback.onHot();
            }
        } else if (level == 0) {
            this.level = 1;
            iterator = callbacks.iterator();

            while(iterator.hasNext()) {
                ThermalLevelCallback callback  = (ThermalLevelCallback)iterator.next();
                callback.onNormal();
            }
        } else {
            this.level = 0;
            iterator = callbacks.iterator();

            while(iterator.hasNext()) {
                ThermalLevelCallback callback = (ThermalLevelCallback)iterator.next();
                callback.onCooled();
            }
        }
    }

    public static final class Holder {
        /**
         * The holder class is initialised on first access to INSTANCE, so the monitor, and with it
         * the connection attempt, is created at that moment.
         */
        public static final ThermalMonitor INSTANCE = new ThermalMonitor();
    }
}
