package app.util;

import android.content.Context;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.hihonor.android.net.NetworkStatsEx;
import com.hihonor.android.net.NetworkTemplateEx;

import app.log.HwLog2;

/**
 * Reads data use from the platform's network statistics: one session to the "netstats" service,
 * opened on first use and kept for later queries.
 */
public final class TrafficPrefs {
    private static final String TAG = "TrafficPrefs";

    private static final TrafficPrefs INSTANCE = new TrafficPrefs();

    private static INetworkStatsSession session;

    private TrafficPrefs() {
    }

    public static TrafficPrefs getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the statistics session unless one is open; without the service it stays closed and
     * the queries give null.
     */
    public static synchronized void prepare() {
        if (session != null) {
            return;
        }
        try {
            IBinder binder = ServiceManager.getService(Context.NETWORK_STATS_SERVICE);
            if (binder != null) {
                session = INetworkStatsService.Stub.asInterface(binder).openSession();
            }
        } catch (RemoteException | RuntimeException e) {
            HwLog2.errorLog(TAG, "Can not open the network stats session.");
        }
    }

    private static synchronized INetworkStatsSession session() {
        prepare();
        return session;
    }

    /**
     * Bytes per uid on the template's networks between start and end, or null when unknown.
     */
    public static NetworkStatsEx getUidStats(NetworkTemplateEx template, long start, long end) {
        INetworkStatsSession current = session();
        if (current == null || template == null) {
            return null;
        }
        try {
            NetworkStats stats = current.getSummaryForAllUid(template.getNetworkTemplate(), start, end, false);
            return stats == null ? null : new NetworkStatsEx(stats);
        } catch (RemoteException | RuntimeException e) {
            HwLog2.errorLog(TAG, "Can not read the uid stats.");
            return null;
        }
    }

    /**
     * Bytes per process of shared uids. The platform's statistics count by uid only, so there is
     * no per-process breakdown: null.
     */
    public static NetworkStatsEx getPidStats(NetworkTemplateEx template, long start, long end) {
        return null;
    }
}
