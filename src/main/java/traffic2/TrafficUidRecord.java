package traffic2;

/**
 * One row of the TrafficUID table: a process of a package running under a shared uid.
 */
public final class TrafficUidRecord {
    /** The process name cut to the part that the traffic statistics report. */
    public final String fragmentProcName;

    public final String wholeProcName;

    public final String pkgName;

    public final int uid;

    public TrafficUidRecord(String fragmentProcName, String wholeProcName, String pkgName, int uid) {
        this.fragmentProcName = fragmentProcName;
        this.wholeProcName = wholeProcName;
        this.pkgName = pkgName;
        this.uid = uid;
    }
}
