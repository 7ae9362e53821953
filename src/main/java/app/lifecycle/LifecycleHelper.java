package app.lifecycle;

/**
 * The process-wide lifecycle helper: one instance, made on first use.
 */
public final class LifecycleHelper {
    private static final LifecycleHelper INSTANCE = new LifecycleHelper();

    private LifecycleHelper() {
    }

    public static LifecycleHelper getInstance() {
        return INSTANCE;
    }
}
