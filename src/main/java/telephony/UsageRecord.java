/*
 * Per-package usage counters, byte totals and sizes, whose identity is the package name alone:
 * equals and hashCode ignore every other field, so two records for the same package compare equal
 * whatever their counters hold.
 */
package telephony;

import kotlin.jvm.internal.Intrinsics;

public final class UsageRecord {
    public final String packageName;
    /**
     * Starts at -1 like lastUsed, while the other counters start at zero.
     */
    public Long firstSeen = Long.valueOf(-1);
    public int launchCount = 0;
    public Long mobileBytes = Long.valueOf(0);
    public Long wifiBytes = Long.valueOf(0);
    public Long foregroundTime = Long.valueOf(0);
    public Integer hitCount = Integer.valueOf(0);
    public long lastUsed = -1;
    public Long duration = Long.valueOf(0);
    public Long idleTime = Long.valueOf(0);
    public long totalTime = 0;
    public Long cacheSize = Long.valueOf(0);
    public boolean enabled = false;

    public UsageRecord(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsageRecord)) {
            return false;
        }
        // Intrinsics.areEqual is null-safe, so two records that both have a null package name are
        // equal.
        return Intrinsics.areEqual(this.packageName, ((UsageRecord) obj).packageName);
    }

    @Override
    public final int hashCode() {
        // A null package name hashes to 0, which keeps hashCode consistent with equals.
        return this.packageName == null ? 0 : this.packageName.hashCode();
    }

    @Override
    public final String toString() {
        // Space-separated values in field order; packageName is not included.
        return this.firstSeen + " " + this.launchCount + " " + this.mobileBytes + " " + this.wifiBytes + " " + this.foregroundTime + " " + this.hitCount + " " + this.lastUsed + " " + this.duration + " " + this.idleTime + " " + this.totalTime + " " + this.cacheSize + " " + this.enabled;
    }
}
