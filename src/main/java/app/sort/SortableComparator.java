/*
 * Orders Sortable items by comparing their values() arrays position by position and stops at the
 * first position that differs. Strings are passed through PinyinConverter.toLatinText and then
 * compared with the default-locale Collator. Longs and Doubles sort from high to low, and true
 * sorts before false. A position holding a null, a missing entry or mismatched types counts as a
 * tie. The comparator keeps no state, so the single instance in SortHelper can be shared.
 */
package app.sort;

import java.text.Collator;
import java.util.Comparator;

import app.listdisplay.PinyinConverter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Compare two {@link Sortable} object.
 *
 */
public final class SortableComparator implements Comparator<Sortable> {

    @Override
    public int compare(Sortable sortableLeft, Sortable sortableRight) {
        // Stays 0 when both arrays are null, so two items without keys tie.
        int value = 0;
        /* null is less than any value */
        Object[] sortedKeyLeft = sortableLeft.values();
        Object[] sortedKeyRight = sortableRight.values();
        if (sortedKeyLeft != null && sortedKeyRight == null) {
            value = 1;
        } else if (sortedKeyLeft == null && sortedKeyRight != null) {
            value = -1;
        } else {
            if (sortedKeyLeft != null && sortedKeyRight != null) {
                // The shorter array is padded with nulls. For example, {"a"} against {"a", 3L}
                // ties at position 0, and position 1 has a null on the left, so the items compare
                // as equal: extra trailing keys never break a tie.
                int maxLength = Math.max(sortedKeyLeft.length, sortedKeyRight.length);
                for (int i = 0; i < maxLength; i++) {
                    Object keyLeft = i < sortedKeyLeft.length ? sortedKeyLeft[i] : null;
                    Object keyRight = i < sortedKeyRight.length ? sortedKeyRight[i] : null;
                    if (keyLeft != null && keyRight != null) {
                        if (keyLeft instanceof String && keyRight instanceof String) {
                            String keyStrLeft = (String) keyLeft;
                            String keyStrRight = (String) keyRight;
                            keyStrLeft = PinyinConverter.toLatinText(keyStrLeft);
                            keyStrRight = PinyinConverter.toLatinText(keyStrRight);
                            // Collator.getInstance() returns a collator for the default locale and
                            // is fetched again for each string pair.
                            value = Collator.getInstance().compare(keyStrLeft, keyStrRight);
                        } else if (keyLeft instanceof Long && keyRight instanceof Long) {
                            long keyLongLeft = (Long) keyLeft;
                            long keyLongRight = (Long) keyRight;
                            // The arguments are swapped to give descending order. With left 5 and
                            // right 3, compare(3, 5) is -1, so 5 sorts first.
                            value = Intrinsics.compare(keyLongRight, keyLongLeft);
                        } else if (keyLeft instanceof Double && keyRight instanceof Double) {
                            double keyDoubleLeft = (Double) keyLeft;
                            double keyDoubleRight = (Double) keyRight;
                            /* reverse order from high to low */
                            value = Double.compare(keyDoubleRight, keyDoubleLeft);
                        } else if (keyLeft instanceof Boolean && keyRight instanceof Boolean) {
                            boolean keyLeftBool = (boolean) keyLeft;
                            boolean keyRightBool = (boolean) keyRight;
                            // Left false and right true gives 1, so true values come first.
                            if (!keyLeftBool && keyRightBool) {
                                value = 1;
                            } else if (keyLeftBool && !keyRightBool) {
                                value = -1;
                            }
                        }
                    } else {
                        value = 0;
                    }
                    // value is always 0 when an iteration starts, because any non-zero result ends
                    // the loop here. Pairs of different types, such as Long and Double, leave it
                    // at 0 and also tie.
                    if (value != 0) {
                        break;
                    }
                }
            }
        }
        return value;
    }
}
