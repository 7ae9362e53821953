package app.netinfo;

/**
 * A row in the network info list. The shown types are 0 for a title, 1 for the Wi-Fi switch and 2
 * for text.
 */
public interface InfoItem {
    public int getType();

    public String getSubtitle();

    public String getKey();

    public String getTitle();

    public boolean isChecked();

    public boolean isEnable();

    public void setChecked(boolean checked);

    /** Re-reads the shown state; the items read it when they are built, so by default nothing is left. */
    default void refresh() {
    }
}
