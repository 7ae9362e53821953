/*
 * Defines a store of EventItem objects: items are added one at a time and read back as a list.
 */
package monitor;

import java.util.List;

public interface EventCollector {
    List<EventItem> getItems();
    void addItem(EventItem item);
}
