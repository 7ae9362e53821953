/*
 * Describes one row of the consumption ranking: an app or other entry with its uid, package,
 * label, foreground and background times, power usage state and its own ConsumeCommInfo numbers.
 */
package app.power2;

import com.hihonor.android.powerkit.adapter.PowerUsageState;

public final class ConsumeLevelHardwareInfo {
    public ConsumeCommInfo commInfo;

    public Long foregroundTime;

    public Long backgroundTime;

    public String label;

    public String pkgName;
    public boolean isShareUid;
    /** False for hardware parts and other entries that are no installed app. */
    public boolean isApp = true;
    public int runningStatus;
    public int uid;

    public PowerUsageState usageState;

    /**
     * Every instance gets its own ConsumeCommInfo, so commInfo is non-null until reassigned, and
     * runningStatus starts at -1.
     */
    public ConsumeLevelHardwareInfo() {
        this.commInfo = new ConsumeCommInfo();
        this.runningStatus = -1;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ConsumeLevelHardwareInfo uid:  ").append(this.uid).append(", pkgName: ");
        return stringBuilder.append(this.pkgName).append(", isShareUid: ").append(this.isShareUid).append(", runningStatus: ").append(this.runningStatus).append(" { ").append(this.commInfo).append(" }").toString();
    }
}
