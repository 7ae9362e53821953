/*
 * Declares two no-argument hooks, onStart and onFinish, for implementers to supply.
 */
package app.notification.ui;

public interface StartFinishCallback {
    void onFinish();
    public void onStart();
}
