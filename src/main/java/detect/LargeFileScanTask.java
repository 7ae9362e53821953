package detect;

/**
 * The check-up item of the large files found by the space cleaner's scan.
 */
public final class LargeFileScanTask extends TrashScanItem {
    @Override
    public String getName() {
        return "LargeFileScanTask";
    }

    /**
     * The row of this item on the result page (DetectResultFragment.resultItems).
     */
    @Override
    public int getType() {
        return 3;
    }

    @Override
    public long getTrashType() {
        return 4L;
    }
}
