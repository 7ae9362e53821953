/*
 * Holds a static volatile instance field, initially null, and a static lock object.
 */
package app.util4;

public final class SingletonHolder {
    public static volatile SingletonHolder instance;

    public static final Object lock = new Object();
}
