package detect;

/**
 * The check-up item of the system's apps that the virus scans found risky.
 */
public final class SystemScanTask extends VirusTableItem {
    @Override
    public String getName() {
        return "SystemScanTask";
    }

    @Override
    public boolean isSystemItem() {
        return true;
    }
}
