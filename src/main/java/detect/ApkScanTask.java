package detect;

/**
 * The check-up item of the installation packages (APK files) left on the storage, found by the
 * space cleaner's scan.
 */
public final class ApkScanTask extends TrashScanItem {
    @Override
    public String getName() {
        return "ApkScanTask";
    }

    /**
     * The row of this item on the result page (DetectResultFragment.resultItems).
     */
    @Override
    public int getType() {
        return 5;
    }

    @Override
    public long getTrashType() {
        return 1024L;
    }
}
