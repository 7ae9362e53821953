package detect;

/**
 * The check-up item of the apps' caches, found by the space cleaner's quick scan.
 */
public final class CacheScanTask extends TrashScanItem {
    @Override
    public String getName() {
        return "CacheScanTask";
    }

    /**
     * The row of this item on the result page (DetectResultFragment.resultItems).
     */
    @Override
    public int getType() {
        return 2;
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
