/*
 * Implemented by the objects in the data center's listener list; each of them receives
 * restrict-background changes.
 */
package app.datasaver;

public interface PolicyChangeListener {
    void onItemCheckedChanged(int uid, boolean isChecked);

    void onRestrictBackgroundChanged(boolean isChecked);

    void onItemRestrictedChanged(int uid, boolean isRestricted);
}
