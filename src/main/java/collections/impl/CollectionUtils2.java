package collections.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Null-tolerant list helpers: element lookups that return null instead of throwing, sorting and
 * copying.
 */
public final class CollectionUtils2 {

    private CollectionUtils2() {
    }

    public static <T> boolean contains(Iterable<? extends T> items, T element) {
        if (items instanceof Collection) {
            return ((Collection<?>) items).contains(element);
        }
        for (T item : items) {
            if (item == null ? element == null : item.equals(element)) {
                return true;
            }
        }
        return false;
    }

    public static <T> boolean contains(T[] items, T element) {
        return Arrays.asList(items).contains(element);
    }

    /** The first element, or null for an empty list. */
    public static <T> T firstOrNull(List<? extends T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /** The element at index, or null when index is outside the list. */
    public static <T> T getOrNull(int index, List<? extends T> list) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** The last element; an empty list throws NoSuchElementException. */
    public static <T> T last(List<? extends T> list) {
        if (list.isEmpty()) {
            throw new java.util.NoSuchElementException("List is empty.");
        }
        return list.get(list.size() - 1);
    }

    /** The last element, or null for an empty list. */
    public static <T> T lastOrNull(List<? extends T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Sorts list in place with comparator (a stable sort). */
    public static <T> void sortWith(List<T> list, Comparator<? super T> comparator) {
        if (list.size() > 1) {
            Collections.sort(list, comparator);
        }
    }

    /** A new list of the entries, sorted with comparator. */
    public static <T> List<T> sortEntries(Collection<? extends T> entries, Comparator<? super T> comparator) {
        List<T> list = new ArrayList<>(entries);
        sortWith(list, comparator);
        return list;
    }

    /** A new list holding the items. */
    public static <T> List<T> toList(Iterable<? extends T> items) {
        List<T> list = new ArrayList<>();
        for (T item : items) {
            list.add(item);
        }
        return list;
    }

    /** A fixed-size list view of the array. */
    public static <T> List<T> asList(T[] items) {
        return Arrays.asList(items);
    }
}
