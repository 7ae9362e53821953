package netapp;

/**
 * Callbacks for changes of the listed apps' network policies.
 */
public interface PolicyChangeListener {

    void onRefresh();

    /**
     * The search fragment ignores isOpen and only redraws its list.
     */
    void onWifiChanged(boolean isOpen);

    void onMobileChanged(boolean isOpen);

    void onRoamingChanged(boolean isOpen);

    void onSearchDone();
}
