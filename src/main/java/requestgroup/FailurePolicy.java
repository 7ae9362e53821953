package requestgroup;

/**
 * What a request group does when one of its requests fails.
 */
public enum FailurePolicy {
    /** Stop at the first failed request; the group fails. */
    RETURN_WHEN_FAILED,
    /** Run every request; the group fails when any of them failed. */
    CONTINUE_WHEN_FAILED
}
