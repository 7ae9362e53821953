package callback;

/**
 * The outcome of adding a number to the trust list; isDelete tells whether its records are deleted.
 */
public interface TrustCallback {
    void onResult(boolean isDelete);
}
