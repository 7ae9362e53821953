package app.rule;

/**
 * Exception when a post process switch branch is not resolved.
 *
 */
public final class PostProcessEnumException extends RuntimeException {
    /**
     * Unchecked, so a switch default can throw it without a throws clause.
     */
    public PostProcessEnumException() {
        super("Invalid post process enum value!");
    }
}
