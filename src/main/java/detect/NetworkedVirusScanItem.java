package detect;

/**
 * The check-up item of the installed apps (not the system's) that the virus scans found risky.
 */
public final class NetworkedVirusScanItem extends VirusTableItem {
    @Override
    public String getName() {
        return "NetworkedVirusScanItem";
    }

    /**
     * The row of this item on the result page (DetectResultFragment.resultItems).
     */
    @Override
    public int getType() {
        return 9;
    }

    @Override
    public boolean isSystemItem() {
        return false;
    }
}
