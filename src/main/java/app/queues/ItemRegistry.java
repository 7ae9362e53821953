/*
 * Eagerly created singleton holding one shared, mutable list of arbitrary objects.
 */
package app.queues;

import java.util.ArrayList;

public final class ItemRegistry {
    public static final ItemRegistry instance = new ItemRegistry();
    public ArrayList<Object> items = new ArrayList<>();
}
