package app.callback;

/**
 * Called when the user confirms a dialog that has a check box, with the box's state.
 */
public interface CheckboxConfirmCallback {
    void onConfirm(boolean checked);
}
