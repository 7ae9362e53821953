/*
 * Stand-in for com.hihonor.android.net.NetworkStatsEx (the vendor SDK's wrapper over the hidden
 * android.net.NetworkStats, with per-process rows). Reads the wrapped NetworkStats; a row's actual
 * uid is its uid and its process is not known.
 */
package com.hihonor.android.net;

import android.net.NetworkStats;

public class NetworkStatsEx {
    private final NetworkStats mStats;

    public NetworkStatsEx(NetworkStats stats) {
        mStats = stats;
    }

    /** One row of the statistics. */
    public static class Entry {
        public int uid;
        public int actualUid;
        public String proc = "";
        public int set;
        public int tag;
        public long rxBytes;
        public long txBytes;

        public int getUid() {
            return uid;
        }

        public int getSet() {
            return set;
        }

        public long getRxBytes() {
            return rxBytes;
        }

        public long getTxBytes() {
            return txBytes;
        }
    }

    public int size() {
        return mStats == null ? 0 : mStats.size();
    }

    /** Row i, filled into recycle when one is given. */
    public Entry getValues(int i, Entry recycle) {
        NetworkStats.Entry row = mStats.getValues(i, null);
        Entry entry = recycle != null ? recycle : new Entry();
        entry.uid = row.uid;
        entry.actualUid = row.uid;
        entry.proc = "";
        entry.set = row.set;
        entry.tag = row.tag;
        entry.rxBytes = row.rxBytes;
        entry.txBytes = row.txBytes;
        return entry;
    }

    /** Sets above the foreground set are the statistics' own debug sets. */
    public static boolean isSetStatic(int set) {
        return set >= NetworkStats.SET_DEBUG_START;
    }
}
