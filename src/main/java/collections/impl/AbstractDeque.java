/*
 * Implements removal by position and the size query for a list backed by a circular array. It
 * reads and writes the array, the head slot and the count of the RingBuffer that every instance is
 * cast to. Removing at either end clears only one slot. Removing in the middle closes the gap by
 * shifting whichever side of the target holds fewer elements, carrying elements across the array
 * end when that side wraps.
 */
package collections.impl;

import java.util.AbstractList;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public abstract class AbstractDeque<E> extends AbstractList<E> implements KMappedMarker {
    @Override
    public final E remove(int index) {
        RingBuffer ringBuffer = (RingBuffer) this;
        // Throws IndexOutOfBoundsException unless 0 <= index < size, so an empty deque rejects
        // every index.
        java.util.Objects.checkIndex(index, ringBuffer.size);
        if (index == CollectionsKt.getLastIndex(ringBuffer)) {
            return (E) ringBuffer.removeLast();
        }
        // Removing the first element clears its slot so the array keeps no stale reference, then
        // advances head instead of moving anything.
        if (index == 0) {
            int head = ringBuffer.head;
            if (ringBuffer.isEmpty()) {
                throw new NoSuchElementException("ArrayDeque is empty.");
            }
            Object[] elements = ringBuffer.elements;
            E first = (E) elements[head];
            elements[head] = null;
            ringBuffer.head = ringBuffer.nextIndex(head);
            ringBuffer.size--;
            return first;
        }
        int physicalIndex = ringBuffer.physicalIndex(ringBuffer.head + index);
        E removed = (E) ringBuffer.elements[physicalIndex];
        // 靠近头部时移动前半段，否则移动后半段
        if (index < (ringBuffer.size >> 1)) {
            int head = ringBuffer.head;
            // The target lies at or after head in the array, so the elements before it form one
            // run that shifts right by one slot.
            if (physicalIndex >= head) {
                Object[] elements = ringBuffer.elements;
                ArraysKt.copyInto(elements, elements, head + 1, head, physicalIndex);
            } else {
                // The front half wraps past the array end: e.g. head 6, target slot 1, length 8
                // gives slot 0 to 1, slot 7 to 0, slot 6 to 7; slot 6 is then cleared and head
                // advances.
                Object[] elements = ringBuffer.elements;
                ArraysKt.copyInto(elements, elements, 1, 0, physicalIndex);
                Object[] wrapped = ringBuffer.elements;
                wrapped[0] = wrapped[wrapped.length - 1];
                int oldHead = ringBuffer.head;
                Object[] shifted = ringBuffer.elements;
                ArraysKt.copyInto(shifted, shifted, oldHead + 1, oldHead, shifted.length - 1);
            }
            Object[] cleared = ringBuffer.elements;
            int oldHead = ringBuffer.head;
            cleared[oldHead] = null;
            ringBuffer.head = ringBuffer.nextIndex(oldHead);
        } else {
            int head = ringBuffer.head;
            int lastPhysicalIndex = ringBuffer.physicalIndex(CollectionsKt.getLastIndex(ringBuffer) + head);
            Object[] elements = ringBuffer.elements;
            int nextPhysicalIndex = physicalIndex + 1;
            // If the target lies before the last element's slot, the tail is one run moved left by
            // one slot; otherwise it wraps, and slot 0 is carried into the array's final slot
            // before the start of the array shifts left.
            if (physicalIndex <= lastPhysicalIndex) {
                ArraysKt.copyInto(elements, elements, physicalIndex, nextPhysicalIndex, lastPhysicalIndex + 1);
            } else {
                Object[] tail = ringBuffer.elements;
                ArraysKt.copyInto(tail, tail, physicalIndex, nextPhysicalIndex, tail.length);
                Object[] wrapped = ringBuffer.elements;
                wrapped[wrapped.length - 1] = wrapped[0];
                ArraysKt.copyInto(wrapped, wrapped, 0, 1, lastPhysicalIndex + 1);
            }
            // The vacated last slot is nulled; head does not move in this branch.
            ringBuffer.elements[lastPhysicalIndex] = null;
        }
        ringBuffer.size--;
        return removed;
    }

    @Override
    public final int size() {
        // Requires the instance to be a RingBuffer; any other subclass fails here with
        // ClassCastException.
        return ((RingBuffer) this).size;
    }
}
