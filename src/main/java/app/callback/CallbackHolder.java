/*
 * Holds one process-wide ResultCallback in SingletonHolder.INSTANCE; the field stays null until
 * code assigns it.
 */
package app.callback;

/**
 * Callback holder
 *
 */

public final class CallbackHolder {
    public ResultCallback callback;

    public static final class SingletonHolder {
        public static final CallbackHolder INSTANCE = new CallbackHolder();
    }
}
