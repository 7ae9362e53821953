package cloudconst;

/**
 * Timing of the cloud data refresh.
 */
public final class CloudConstants {
    /** The time between two refreshes of the same cloud data: one day. */
    public static final long updateInterval = 86400000L;

    private CloudConstants() {
    }
}
