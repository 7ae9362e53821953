package detect;

/**
 * The check-up item of the app caches (the quick scan) found by the space cleaner's scan.
 */
public final class CacheScanTask extends TrashScanItem {
    @Override
    public String getName() {
        return "CacheScanTask";
    }

    @Override
    public long getTrashType() {
        return 1L;
    }

    @Override
    public int getScanType() {
        return 3;
    }
}
