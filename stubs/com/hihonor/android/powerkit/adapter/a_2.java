/*
 * Stand-in for com.hihonor.android.powerkit.adapter.a_2 (the client of the vendor's PowerKit service:
 * the connection, the lock its callers hold, the registered state sinks and the state types they
 * enabled). The PowerKit service can't be had here: the client is connected at once to a plain
 * in-process service that keeps the enabled state types, the sink transports and the keep-active
 * requests, reports no power usage and no user sleep, and sends no state events.
 */
package com.hihonor.android.powerkit.adapter;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class a_2 {
    /** The PowerKit service as its clients call it. */
    public static class PowerKitService {
        private final Set<Integer> mEnabledStates = new HashSet<>();
        private final List<Object> mSinks = new ArrayList<>();
        private final Map<String, Long> mKeepActiveUntil = new HashMap<>();

        public boolean isUserSleeping(String callerPkg) throws RemoteException {
            return false;
        }

        /** Power use per app between start and end (of the named apps, or of all when null): none recorded here. */
        public List<PowerUsageState> getAppPowerUsage(String callerPkg, String[] names, long start, long end)
                throws RemoteException {
            return new ArrayList<>();
        }

        public synchronized void registerSink(Object sink) throws RemoteException {
            if (sink != null && !mSinks.contains(sink)) {
                mSinks.add(sink);
            }
        }

        public synchronized void unregisterSink(Object sink) throws RemoteException {
            mSinks.remove(sink);
        }

        public synchronized void enableStateEvent(int stateType) throws RemoteException {
            mEnabledStates.add(stateType);
        }

        public synchronized void disableStateEvent(int stateType) throws RemoteException {
            mEnabledStates.remove(stateType);
        }

        /** Keeps pkgName active for durationMs from now, or releases it. */
        public synchronized void applyKeepActive(String callerPkg, boolean keep, String pkgName, long durationMs,
                String extra) throws RemoteException {
            if (keep) {
                mKeepActiveUntil.put(pkgName, SystemClock.elapsedRealtime() + durationMs);
            } else {
                mKeepActiveUntil.remove(pkgName);
            }
        }
    }

    /** The lock the callers hold around each call. */
    public final Object e = new Object();
    /** The connected service; null while not connected. */
    public PowerKitService i;
    /** The registered sinks. */
    public final ArrayList<Object> a = new ArrayList<>();
    /** The enabled state types, one entry per registration. */
    public final ArrayList<Integer> b = new ArrayList<>();
    /** The state types each sink registered for. */
    public final HashMap<Object, ArrayList<Integer>> c = new HashMap<>();
    /** The transport handed to the service for all sinks. */
    public final Object d = new Object();

    /** Connects at once; the listener is the caller's and is not told (the link never drops). */
    public a_2(Context context, Object connectionListener) {
        i = new PowerKitService();
    }
}
