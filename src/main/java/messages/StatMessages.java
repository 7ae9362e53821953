package messages;

/**
 * Log messages of the statistics actions.
 */
public final class StatMessages {
    /** Logged when the user confirms a dialog whose click is reported. */
    public static final String CONFIRM = "on dialog confirm button click";

    private StatMessages() {
    }
}
