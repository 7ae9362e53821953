package app.dispatch2;

import com.hihonor.devicemanager.Event;
import com.hihonor.devicemanager.ISimpleGettableData;
import com.hihonor.devicemanager.Property;

import java.util.List;
import java.util.function.BiFunction;

/**
 * Dual-mode BiFunction for collecting items into lists
 *
 * Mode 0: Collects property changes into a List
 * Mode 1: Collects event changes into a List
 */
public final class PropertyListCollector implements BiFunction {

    public final int mode;
    public final ISimpleGettableData item;

    public PropertyListCollector(ISimpleGettableData item, int mode) {
        this.mode = mode;
        this.item = item;
    }

    /**
     * The key is not read. existingList is appended to in place and the same list is returned, so
     * a null list throws NullPointerException. Mode 0 needs a Property item, and any other mode
     * needs an Event.
     */
    @Override
    public final Object apply(Object key, Object existingList) {
        switch (this.mode) {
            case 0:
                return this.collectProperty((Property) this.item, key, (List) existingList);
            default:
                return this.collectEvent((Event) this.item, key, (List) existingList);
        }
    }

    /**
     * Mode 0: Collect property item into list
     */
    private List collectProperty(Property property, Object serviceId, List list) {
        list.add(property);
        return list;
    }

    /**
     * Mode 1: Collect event item into list
     */
    private List collectEvent(Event event, Object serviceId, List list) {
        list.add(event);
        return list;
    }
}
