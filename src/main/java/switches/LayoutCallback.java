package switches;

/**
 * A listener a layout may be given for its layout passes; the layouts that take one keep none.
 */
public interface LayoutCallback {
}
