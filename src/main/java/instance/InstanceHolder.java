/*
 * Holds one InstanceHolder reference in a volatile static field, unset here.
 */
package instance;

public final class InstanceHolder {
    public static volatile InstanceHolder instance;
}
