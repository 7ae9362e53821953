package task2;

/**
 * The queues of authentication requests (RequestManager) that each per-type KeyQueue belongs to.
 */
public interface RequestTracker {
}
