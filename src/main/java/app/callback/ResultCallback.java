/*
 * Reports the outcome of an operation as either success or failure.
 */
package app.callback;

/**
 * 结果回调
 *
 */

public interface ResultCallback {
    void onSuccess();
    void onFail();
}
