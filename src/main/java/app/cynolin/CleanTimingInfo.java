/*
 * Mutable holder for one clean run's start and end times, size and two timeout flags; toString
 * prints the elapsed difference, the size and each flag as 1 or 0.
 */
package app.cynolin;

import java.util.Locale;

public final class CleanTimingInfo {

    public long startTime = 0L;

    public long endTime = 0L;

    public long size = 0L;

    public boolean scanTimeout = false;

    public boolean cleanTimeout = false;

    @Override
    public final String toString() {
        return String.format(Locale.ENGLISH, "DIFF=%d,SIZE=%d,SCAN_TIMEOUT=%d,CLEAN_TIMEOUT=%d",
                this.endTime - this.startTime, this.size, scanTimeout ? 1 : 0, cleanTimeout ? 1 : 0);
    }

}
