/*
 * Callback reporting the new and old value, a reset flag and an index.
 */
package view.listener;

public interface OnValueChangeListener {
    void onValueChanged(long newValue, long oldValue, boolean isReset, int index);
}
