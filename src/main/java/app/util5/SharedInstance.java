/*
 * Exposes one volatile static instance slot and a static lock object.
 */
package app.util5;

public final class SharedInstance {
    public static volatile SharedInstance instance;
    public static final Object lock = new Object();
}
