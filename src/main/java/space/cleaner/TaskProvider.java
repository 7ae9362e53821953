package space.cleaner;

import app.event.ScanParams;

/**
 * An engine that creates the scan task for a scan type.
 */
public interface TaskProvider {

    /**
     * The task for these params, or null when this engine has none for the scan type.
     */
    FileRecord createTask(ScanParams params);

    boolean canScan(ScanParams params);

    /**
     * Null while the engine is not ready.
     */
    Initializer getState();

    void destroy();

    /**
     * Told of a failed engine job (for example a library update), with its error code.
     */
    interface ErrorListener {
        void onError(int code);

        /**
         * Told that the job ended well; nothing by default.
         */
        default void onFinished() {
        }
    }
}
