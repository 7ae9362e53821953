package adjust;

/**
 * One SIM slot's traffic correction in progress: the card's IMSI and when its query SMS was sent.
 */
public final class AdjustInfo {
    public final String imsi;
    public final int slot;
    public final long startTime;

    public AdjustInfo(String imsi, int slot) {
        this.imsi = imsi;
        this.slot = slot;
        this.startTime = System.currentTimeMillis();
    }
}
