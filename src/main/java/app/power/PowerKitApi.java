/*
 * Wraps an adapter built from a context and a connection listener, with one shared instance
 * created lazily under double-checked locking. Every method after getInstance locks on the
 * adapter's field e and throws RemoteException when its field i is null. Otherwise the method
 * forwards to i, passing this app's package name as the caller where the call takes one.
 * registerSink and unregisterSink track state type 50 per sink in the adapter's fields a, b and c.
 * The transport d is registered with i only for the first sink and unregistered once a is empty.
 */
package app.power;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.service.startup.PowerStateSink;

public final class PowerKitApi {
    /**
     * volatile lets the unlocked null check in getInstance see a fully constructed object once
     * another thread has published it.
     */
    public static volatile PowerKitApi instance;
    public com.hihonor.android.powerkit.adapter.a_2 adapter = null;
    public Context context;

    public PowerKitApi(Context context, ConnectionListener connectionListener) {
        this.context = context;
        this.adapter = new com.hihonor.android.powerkit.adapter.a_2(context, connectionListener);
    }

    /**
     * The arguments matter only on the first call; later calls return the existing instance and
     * ignore the context and listener passed in.
     */
    public static PowerKitApi getInstance(Context context, ConnectionListener connectionListener) {
        if (instance == null) {
            synchronized (PowerKitApi.class) {
                if (instance == null) {
                    instance = new PowerKitApi(context, connectionListener);
                }
            }
        }
        return instance;
    }


    /**
     * Returns whatever i reports for this app's package. The RemoteException for a null i, and any
     * RemoteException from i itself, reach the caller.
     */
    public final boolean isUserSleeping() throws RemoteException {
        com.hihonor.android.powerkit.adapter.a_2 powerKit = adapter;
        Context ctx = context;
        synchronized (powerKit.e) {
            if (powerKit.i == null) {
                throw new RemoteException("PowerKit server is not found");
            }
            Log.i("PowerKitApi", "isUserSleeping ! pkg: " + ctx.getPackageName());
            return powerKit.i.isUserSleeping(ctx.getPackageName());
        }
    }


    /**
     * Asks the power kit to keep pkgName active (or to release it) for duration ms; the caller is
     * this app.
     */
    public final void applyKeepActive(boolean keep, String pkgName, long duration, String extra) throws RemoteException {
        com.hihonor.android.powerkit.adapter.a_2 powerKit = adapter;
        synchronized (powerKit.e) {
            if (powerKit.i == null) {
                throw new RemoteException("PowerKit server is not found");
            }
            powerKit.i.applyKeepActive(context.getPackageName(), keep, pkgName, duration, extra);
        }
    }


    /**
     * null goes in the slot after the caller package, and the log describes the result as the
     * power usage of all apps; startTime and endTime pass through unchanged.
     */
    public final List getAllPowerUsage(long startTime, long endTime) throws RemoteException {
        com.hihonor.android.powerkit.adapter.a_2 powerKit = adapter;
        Context ctx = context;
        synchronized (powerKit.e) {
            if (powerKit.i == null) {
                throw new RemoteException("PowerKit server is not found");
            }
            Log.i("PowerKitApi",
                    "Caller: " + ctx.getPackageName() + " get power usage of all, startTime: " + startTime + ", endTime: " + endTime);
            return powerKit.i.getAppPowerUsage(ctx.getPackageName(), null, startTime, endTime);
        }
    }


    /**
     * A null sink is only logged: nothing is registered and state 50 is not enabled. A new sink is
     * added to a, and a sink already in a skips straight to the bookkeeping below.
     */
    public final void registerSink(PowerStateSink powerStateSink) throws RemoteException {
        com.hihonor.android.powerkit.adapter.a_2 powerKit = adapter;
        synchronized (powerKit.e) {
            if (powerKit.i == null) {
                throw new RemoteException("PowerKit server is not found");
            }
            boolean registered = false;
            if (powerStateSink == null) {
                Log.e("PowerKitApi", "registerSink a null sink fail.");
            } else {
                if (!powerKit.a.contains(powerStateSink)) {
                    powerKit.a.add(powerStateSink);
                    // the transport is registered once, for the first sink
                    if (powerKit.a.size() == 1) {
                        // A failed transport registration takes the sink back out of a and is
                        // rethrown, so a later registration retries the transport.
                        try {
                            powerKit.i.registerSink(powerKit.d);
                        } catch (RemoteException e) {
                            Log.e("PowerKitApi", "register sink transport fail.");
                            powerKit.a.remove(powerStateSink);
                            throw e;
                        }
                    }
                }
                registered = true;
            }
            if (registered) {
                Log.i("PowerKitApi", "registerSink return true");
                // Registering the same sink twice appends 50 twice, leaving [50, 50] in c for that
                // sink, so it takes two unregisterSink calls before the sink leaves a.
                ArrayList<Integer> stateTypes = powerKit.c.get(powerStateSink);
                if (stateTypes == null) {
                    ArrayList<Integer> newStateTypes = new ArrayList<>();
                    newStateTypes.add(Integer.valueOf(50));
                    powerKit.c.put(powerStateSink, newStateTypes);
                } else {
                    stateTypes.add(Integer.valueOf(50));
                }
                powerKit.b.add(Integer.valueOf(50));
                // enableStateEvent(50) is called on every successful registration, including
                // repeats for a sink already present.
                powerKit.i.enableStateEvent(50);
            }
        }
    }

    /**
     * A sink with no entry in c, null included, skips the bookkeeping, yet 50 is still removed
     * from b and the event disabled.
     */
    public final void unregisterSink(PowerStateSink powerStateSink) throws RemoteException {
        com.hihonor.android.powerkit.adapter.a_2 powerKit = adapter;
        synchronized (powerKit.e) {
            if (powerKit.i == null) {
                throw new RemoteException("PowerKit server is not found");
            }
            ArrayList<Integer> stateTypes = powerKit.c.get(powerStateSink);
            if (stateTypes != null) {
                // Integer.valueOf makes this remove the value 50 rather than the element at index
                // 50.
                stateTypes.remove(Integer.valueOf(50));
                if (stateTypes.size() == 0) {
                    powerKit.c.remove(powerStateSink);
                    powerKit.a.remove(powerStateSink);
                    // the transport is unregistered once no sink is left
                    if (powerKit.a.size() == 0) {
                        // Unlike registration, a transport failure here is logged and swallowed;
                        // the sink has already left a and c.
                        try {
                            powerKit.i.unregisterSink(powerKit.d);
                        } catch (RemoteException e) {
                            Log.e("PowerKitApi", "unregister sink transport fail.");
                        }
                    }
                }
            }
            powerKit.b.remove(Integer.valueOf(50));
            Log.i("PowerKitApi", "Disable state event, stateType: 50");
            // Runs on every call, even while other sinks still hold 50 in c.
            powerKit.i.disableStateEvent(50);
        }
    }

}
