/*
 * Contract for items that may be checkable, hold a checked flag, and toggle it.
 */
package app.checkable;

public interface Checkable2 {
    boolean isCheckable();

    boolean isChecked();

    void setChecked(boolean checked);

    void toggle();
}
