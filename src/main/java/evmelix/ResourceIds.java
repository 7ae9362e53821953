package evmelix;

/**
 * Ids of the cleaner main page that the shared dialog listener reads when one of the page's
 * dialogs is answered.
 */
public final class ResourceIds {
    public static final int id = 0;

    private ResourceIds() {
    }
}
