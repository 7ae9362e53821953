/*
 * Stand-in for com.hihonor.android.smcs.STProcessRecord (a running process as the vendor's memory
 * service records it).
 */
package com.hihonor.android.smcs;

import java.util.Set;

public class STProcessRecord {
    public final String processName;
    public final int uid;
    public final int pid;
    public final int state;
    public final Set<String> pkgList;
    /** The process's oom adj: the lower, the more the system holds on to it. */
    public final int curAdj;

    public STProcessRecord(String processName, int uid, int pid, int state, Set<String> pkgList) {
        this(processName, uid, pid, state, pkgList, 0);
    }

    public STProcessRecord(String processName, int uid, int pid, int state, Set<String> pkgList, int curAdj) {
        this.processName = processName;
        this.uid = uid;
        this.pid = pid;
        this.state = state;
        this.pkgList = pkgList;
        this.curAdj = curAdj;
    }
}
