/*
 * Callback pair telling a caller the user confirmed or cancelled.
 */
package app.callback2;

public interface ActionCallback {
    void onConfirm();
    void onCancel();
}
