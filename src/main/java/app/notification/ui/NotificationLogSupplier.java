/*
 * Lazily built log message: invoke() assembles its string only when called, choosing the text by
 * the type code. Types 0 to 4 each name one per-app setting change and pass the
 * NotificationCfgInfo payload's package name and the new enabled flag to
 * NotificationSettings.formatChange. Any other type describes an activity result built from owner,
 * enabled and a String payload.
 */
package app.notification.ui;

import app.notification2.NotificationCfgInfo;
import kotlin.jvm.functions.Function0;

public final class NotificationLogSupplier implements Function0 {

    public final int type;
    public final Object owner;
    public final boolean enabled;
    public final Object payload;

    public NotificationLogSupplier(Object owner, boolean enabled, Object payload, int type) {
        this.type = type;
        this.owner = owner;
        this.enabled = enabled;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        // The payload's expected class depends on type: a NotificationCfgInfo for 0 to 4 and a
        // String otherwise. A mismatched pair throws ClassCastException only when invoke runs, not
        // at construction.
        switch (this.type) {
            case 0:
                return "onVibrateChanged " + NotificationSettings.formatChange(
                        ((NotificationCfgInfo) this.payload).packageName, this.enabled);
            case 1:
                return "onDisturbPriorityChanged " + NotificationSettings.formatChange(
                        ((NotificationCfgInfo) this.payload).packageName, this.enabled);
            case 2:
                return "onBannerChanged " + NotificationSettings.formatChange(
                        ((NotificationCfgInfo) this.payload).packageName, this.enabled);
            case 3:
                return "onSoundChanged " + NotificationSettings.formatChange(
                        ((NotificationCfgInfo) this.payload).packageName, this.enabled);
            case 4:
                return "onLockScreenChanged " + NotificationSettings.formatChange(
                        ((NotificationCfgInfo) this.payload).packageName, this.enabled);
            // Only this branch reads owner; it is concatenated through its toString.
            default:
                return "onActivityResult: sound: " + this.owner + "isVibrateEnable: " + this.enabled
                        + "vibrateType: " + ((String) this.payload);
        }
    }
}
