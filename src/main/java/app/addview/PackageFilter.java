package app.addview;

import android.content.pm.PackageInfo;

import app.permission.util.FunctionDispatcher;
import app.util3.KeyValue;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Filters package infos or key/value entries against a list.
 */
public final class PackageFilter implements Predicate {
    /**
     * filter type.
     */
    public final int type;

    /**
     * list of names.
     */
    public final List names;
    /**
     * Filter.
     *
     * @param type Filter type
     * @param list The list of the items
     */
    public PackageFilter(final int type, final List list) {
        this.type = type;
        names = list;
    }

    @Override
    public boolean test(final Object item) {
        // The cast must match type: 0 expects a PackageInfo, any other value a KeyValue, otherwise
        // test throws ClassCastException.
        switch (type) {
            case 0: {
                return names.contains(((PackageInfo) item).packageName);
            }
            case 1: {
                // Type 1 keeps entries whose "key;value" string is absent from the mapped names,
                // and every other non-zero type keeps those present. The mapped list is rebuilt on
                // each call.
                return !((List) names.stream().map(new FunctionDispatcher(6))
                        .collect(Collectors.toList())).contains(((KeyValue) item).key + ";" + ((KeyValue) item).value);
            }
            default: {
                return ((List) names.stream().map(new FunctionDispatcher(7))
                        .collect(Collectors.toList())).contains(((KeyValue) item).key + ";" + ((KeyValue) item).value);
            }
        }
    }
}
