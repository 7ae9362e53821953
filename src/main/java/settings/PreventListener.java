package settings;

/**
 * Listens to the do-not-disturb (prevent mode) settings.
 */
public interface PreventListener {
    /**
     * Told when do-not-disturb turns on or changes its mode, and when it turns off.
     */
    abstract class PreventCallback {
        public abstract void onChanged();

        public abstract void onCleared();
    }
}
