/*
 * Base for callbacks whose subclasses implement prepare, run and release steps.
 */
package callback;

public abstract class ActionCallback {
    public abstract void prepare();
    public abstract void run();
    public abstract void release();
}
