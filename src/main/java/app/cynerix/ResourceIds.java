package app.cynerix;

/**
 * Default value of the space cleaner's dialog choices, read by the dialog handler
 * (app.notification.ui2.ActionClickListener) before it reports a choice.
 */
public final class ResourceIds {
    public static final int DEFAULT_ID = 0;

    private ResourceIds() {
    }
}
