package callback;

/**
 * The action callback used when no step needs work of its own: each step does nothing.
 */
public final class DefaultActionCallback extends ActionCallback {
    @Override
    public void prepare() {
    }

    @Override
    public void run() {
    }

    @Override
    public void release() {
    }
}
