package detect;

/**
 * The check-up item of the system's apps that the virus scans found risky.
 */
public final class SystemScanTask extends VirusTableItem {
    @Override
    public String getName() {
        return "SystemScanTask";
    }

    /**
     * The row of this item on the result page (DetectResultFragment.resultItems).
     */
    @Override
    public int getType() {
        return 11;
    }

    @Override
    public boolean isSystemItem() {
        return true;
    }
}
