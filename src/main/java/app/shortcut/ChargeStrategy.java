package app.shortcut;

import device.DeviceModeUtils;

/**
 * Whether the shortcut list is locked: the app's shortcuts are offered to the owner user only
 * (DeviceModeUtils.isSupported(), as ShortcutsTask adds them), so for any other user
 * Companion.isSupported() is true and ShortcutAdapter disables every row and switch.
 */
public final class ChargeStrategy {
    public static final Companion Companion = new Companion();

    private ChargeStrategy() {
    }

    public static final class Companion {
        private Companion() {
        }

        public boolean isSupported() {
            return !DeviceModeUtils.isSupported();
        }
    }
}
