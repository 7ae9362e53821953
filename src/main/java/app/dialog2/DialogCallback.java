package app.dialog2;

/**
 * What a DualAppDialog does when its positive (confirm) or negative (cancel) button is pressed.
 */
public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
