/*
 * A process-wide int in a volatile static field, so each write is visible to other threads.
 */
package hideapp.util;

public final class SharedCounter {
    public volatile static int value;
}
