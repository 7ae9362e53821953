package app.trafficinfo;

/**
 * The ranking's summary row for the traffic that is not listed app by app.
 */
public final class TotalItemInfo extends AppItemInfo {
    private static final long serialVersionUID = 1L;

    public TotalItemInfo() {
        super(-5);
    }

    @Override
    public boolean isGroup() {
        return true;
    }
}
