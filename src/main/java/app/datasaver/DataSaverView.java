/*
 * Receives, through DataSaverManager, changes to a uid's whitelisted or restricted state and to
 * global background restriction.
 */
package app.datasaver;

public interface DataSaverView {
    void onItemRestrictedChanged(int uid, boolean isRestricted);

    void onRestrictBackgroundChanged(boolean isChecked);

    void onItemCheckedChanged(int uid, boolean isChecked);
}
