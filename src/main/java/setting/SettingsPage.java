package setting;

/**
 * The traffic settings page, as its preferences see it: the page registers itself in a
 * preference's callback holder to hear when the user changes a limit.
 */
public final class SettingsPage {
    private SettingsPage() {
    }

    /** Told after a preference stored a new limit, before the preference reloads its summary. */
    public interface LimitChangeCallback {
        void onLimitChanged();
    }
}
