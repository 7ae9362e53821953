package pager;

/**
 * Values shared by the paged grid of hidden apps.
 */
public final class PagerConstants {
    /**
     * Time a page turn takes per inch of travel, in milliseconds.
     */
    public static final float MILLISECONDS_PER_INCH = 100f;

    private PagerConstants() {
    }
}
