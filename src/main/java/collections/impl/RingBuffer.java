package collections.impl;

import java.util.NoSuchElementException;

/**
 * A double-ended queue over a circular array: elements[head] is the first element and the
 * following size slots (wrapping at the end) hold the rest.
 */
public final class RingBuffer<E> extends AbstractDeque<E> {
    public Object[] elements;
    public int head;
    public int size;

    public RingBuffer(int capacity) {
        this.elements = new Object[Math.max(capacity, 1)];
    }

    /** The array slot of logical position index, counted from slot 0. */
    public int physicalIndex(int index) {
        return index >= elements.length ? index - elements.length : index;
    }

    public int nextIndex(int index) {
        return index == elements.length - 1 ? 0 : index + 1;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        java.util.Objects.checkIndex(index, size);
        return (E) elements[physicalIndex(head + index)];
    }

    @SuppressWarnings("unchecked")
    public E removeLast() {
        if (size == 0) {
            throw new NoSuchElementException("ArrayDeque is empty.");
        }
        int last = physicalIndex(head + size - 1);
        E element = (E) elements[last];
        elements[last] = null;
        size--;
        return element;
    }
}
