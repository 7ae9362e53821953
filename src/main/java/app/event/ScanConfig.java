package app.event;

/**
 * Options of a scan as bit flags; flag 256 makes the deep-clean items treat their scan as done.
 */
public final class ScanConfig {
    public int flags;

    public ScanConfig(int flags) {
        this.flags = flags;
    }

    public boolean hasFlag(int flag) {
        return (this.flags & flag) == flag;
    }
}
