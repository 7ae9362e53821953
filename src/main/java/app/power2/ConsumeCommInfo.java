/*
 * Carries one consumption entry's label, icon, exact and adjusted percentages and usage time as
 * public mutable fields.
 */
package app.power2;

import android.graphics.drawable.Drawable;

public final class ConsumeCommInfo {
    public String labelName;
    public Drawable icon;
    public double exactPercent;
    public int adjustPercent;
    public long usageTime;

    /**
     * Prints the label, usage time and both percentages, and leaves the icon out.
     */
    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ConsumeCommInfo lableName: ").append(this.labelName).append(" + ");
        return stringBuilder.append("usageTime").append(": ").append(this.usageTime).append(" + exactP:").append(this.exactPercent).append(", adjP: ").append(this.adjustPercent).toString();
    }
}
