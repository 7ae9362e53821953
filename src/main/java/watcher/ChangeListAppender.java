package watcher;

import java.util.List;
import java.util.function.BiFunction;

/**
 * Appends one changed item (kind 0 a property, kind 1 an event) to the list kept for a service id;
 * used with Map.computeIfPresent, so the list stays under its key.
 */
public final class ChangeListAppender implements BiFunction<Object, Object, Object> {
    public final Object item;
    public final int kind;

    public ChangeListAppender(Object item, int kind) {
        this.item = item;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object apply(Object serviceId, Object list) {
        ((List<Object>) list).add(item);
        return list;
    }
}
