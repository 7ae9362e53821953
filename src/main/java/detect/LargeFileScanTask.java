package detect;

/**
 * The check-up item of the large files found by the space cleaner's scan.
 */
public final class LargeFileScanTask extends TrashScanItem {
    @Override
    public String getName() {
        return "LargeFileScanTask";
    }

    @Override
    public long getTrashType() {
        return 4L;
    }
}
