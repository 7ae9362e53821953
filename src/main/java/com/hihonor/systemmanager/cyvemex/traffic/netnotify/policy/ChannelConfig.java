package com.hihonor.systemmanager.cyvemex.traffic.netnotify.policy;

import android.net.TrafficStats;
import android.util.ArraySet;

import app.traffic.UidListParser;

/**
 * The apps of the default data card that are set to use no counted traffic. lastAlertBytes is
 * their tx+rx byte total at the last reading; 0 means no baseline yet. Fields are read and written
 * under lock.
 */
public final class ChannelConfig {
    private static final ChannelConfig INSTANCE = new ChannelConfig();

    public final Object lock = new Object();
    public String imsi;
    public ArraySet<Integer> appUids = new ArraySet<>();
    public long lastAlertBytes;

    public static ChannelConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the uid list of imsi again and takes the current byte total as the baseline.
     */
    public void reload() {
        String current;
        synchronized (lock) {
            current = imsi;
        }
        ArraySet<Integer> uids = new ArraySet<>();
        if (current != null) {
            UidListParser parser = new UidListParser(current);
            parser.parse();
            uids = parser.noTrafficList;
        }
        synchronized (lock) {
            appUids = uids;
        }
        long total = getTotalBytes();
        synchronized (lock) {
            lastAlertBytes = total;
        }
    }

    /**
     * Drops the baseline, so the next reading only sets a new one.
     */
    public void clearCache() {
        synchronized (lock) {
            lastAlertBytes = 0L;
        }
    }

    /**
     * The tx+rx bytes of all listed uids since boot; an unavailable count (negative) adds 0.
     */
    public long getTotalBytes() {
        ArraySet<Integer> uids;
        synchronized (lock) {
            uids = new ArraySet<>(appUids);
        }
        long total = 0L;
        for (Integer uid : uids) {
            long bytes = TrafficStats.getUidTxBytes(uid) + TrafficStats.getUidRxBytes(uid);
            if (bytes > 0L) {
                total += bytes;
            }
        }
        return total;
    }
}
