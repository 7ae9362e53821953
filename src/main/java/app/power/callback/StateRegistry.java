/*
 * Holds a static lock object and a static concurrent map with initial capacity 16.
 */
package app.power.callback;

import java.util.concurrent.ConcurrentHashMap;

public final class StateRegistry {

    public static final Object lock = new Object();

    public static ConcurrentHashMap listeners = new ConcurrentHashMap(16);

}
