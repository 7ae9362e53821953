package detect;

/**
 * The check-up item of the files stored more than once found by the space cleaner's scan.
 */
public final class DuplicateScanTask extends TrashScanItem {
    @Override
    public String getName() {
        return "DuplicateScanTask";
    }

    /**
     * The row of this item on the result page (DetectResultFragment.resultItems).
     */
    @Override
    public int getType() {
        return 4;
    }

    @Override
    public long getTrashType() {
        return 536870912L;
    }
}
