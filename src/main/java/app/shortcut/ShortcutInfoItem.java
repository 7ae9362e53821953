/*
 * Holds the data for one shortcut row: resource ids for its name, its status text and two icons,
 * the Intent it launches, and flags for whether it is in the launcher and whether it is enabled.
 * Equality, hashing and the text form all cover the same eight fields, so two items are equal only
 * when every field matches.
 */
package app.shortcut;

import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class ShortcutInfoItem {
    public Intent destinationIntent;
    /**
     * Int flag kept apart from the boolean inLauncher; equals and hashCode compare both.
     */
    public int inLauncherStatus;
    public boolean inLauncher;
    public boolean isEnable;
    public int shortcutDeskIconResId;
    public int shortcutIconResId;
    public int shortcutNameResId;
    public int shortcutStatusDescriptionResId;

    /**
     * Parameter names differ from the fields: shortcutInLauncherStatusResId fills
     * shortcutStatusDescriptionResId, and shortcutInLauncherFlag fills inLauncherStatus. No
     * argument is checked.
     */
    public ShortcutInfoItem(int shortcutNameResId, int shortcutInLauncherStatusResId, boolean isInLauncher, int shortcutIconResId, int shortcutDeskResId, Intent shortcutIntent, boolean isShortcutEnable, int shortcutInLauncherFlag) {
        this.shortcutNameResId = shortcutNameResId;
        this.shortcutStatusDescriptionResId = shortcutInLauncherStatusResId;
        this.inLauncher = isInLauncher;
        this.shortcutIconResId = shortcutIconResId;
        this.shortcutDeskIconResId = shortcutDeskResId;
        this.destinationIntent = shortcutIntent;
        this.isEnable = isShortcutEnable;
        this.inLauncherStatus = shortcutInLauncherFlag;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ShortcutInfoItem)) {
            return false;
        }
        ShortcutInfoItem otherShortcut = (ShortcutInfoItem) other;
        if (this.shortcutNameResId != otherShortcut.shortcutNameResId) {
            return false;
        }
        if (this.shortcutStatusDescriptionResId != otherShortcut.shortcutStatusDescriptionResId) {
            return false;
        }
        if (this.inLauncher != otherShortcut.inLauncher) {
            return false;
        }
        if (this.shortcutIconResId != otherShortcut.shortcutIconResId) {
            return false;
        }
        if (this.shortcutDeskIconResId != otherShortcut.shortcutDeskIconResId) {
            return false;
        }
        // Intrinsics.areEqual treats two null intents as equal and otherwise calls equals.
        if (!Intrinsics.areEqual(this.destinationIntent, otherShortcut.destinationIntent)) {
            return false;
        }
        if (this.isEnable != otherShortcut.isEnable) {
            return false;
        }
        if (this.inLauncherStatus != otherShortcut.inLauncherStatus) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold in which int overflow wraps silently and booleans contribute
        // 1 or 0. Example: with every int 0, both flags false and an intent hash of h, only h
        // survives, multiplied by 31 twice, giving 961*h.
        int result = Integer.hashCode(this.shortcutNameResId);
        int result2 = result * 31;
        int result3 = Integer.hashCode(this.shortcutStatusDescriptionResId);
        int result4 = (result2 + result3) * 31;
        int result5 = this.inLauncher ? 1 : 0;
        int result6 = (result4 + result5) * 31;
        int result7 = Integer.hashCode(this.shortcutIconResId);
        int result8 = (result6 + result7) * 31;
        int result9 = Integer.hashCode(this.shortcutDeskIconResId);
        int result10 = (result8 + result9) * 31;
        // destinationIntent must be non-null here; a null intent makes hashCode throw
        // NullPointerException.
        int result11 = this.destinationIntent.hashCode();
        int result12 = (result10 + result11) * 31;
        int result13 = this.isEnable ? 1 : 0;
        int result14 = (result12 + result13) * 31;
        int result15 = Integer.hashCode(this.inLauncherStatus);
        return result14 + result15;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ShortcutInfoItem(shortcutNameResId=").append(this.shortcutNameResId);
        sb.append(", shortcutStatusDescriptionResId=").append(this.shortcutStatusDescriptionResId);
        // The inLauncher field is printed under the label isInLauncher.
        sb.append(", isInLauncher=").append(this.inLauncher);
        sb.append(", shortcutIconResId=").append(this.shortcutIconResId);
        sb.append(", shortcutDeskIconResId=").append(this.shortcutDeskIconResId);
        sb.append(", destinationIntent=").append(this.destinationIntent);
        sb.append(", isEnable=").append(this.isEnable);
        sb.append(", inLauncherStatus=").append(this.inLauncherStatus).append(')');
        return sb.toString();
    }
}
