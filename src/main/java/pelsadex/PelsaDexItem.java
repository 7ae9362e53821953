/*
 * Checkable list entry for one app. It provides two sort-key providers, one by the app's label and
 * one by a numeric sortKey. It also carries a display order that defaults to Integer.MAX_VALUE, a
 * thread-safe checked flag and the user ids the app belongs to.
 */
package pelsadex;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import appinfo.AppInfo2;

import app.sort.SortKeyProvider;
import app.sort.LongKeyProvider;

import kotlin.jvm.internal.Intrinsics;

public final class PelsaDexItem extends BasePelsaDex {
    /** Orders by app label, in the locale's collation. */
    public final static SortKeyProvider NAME_ORDER = new SortKeyProvider() {
        @Override
        public String getStringKey(Object item) {
            AppInfo2 info = ((PelsaDexItem) item).appInfo;
            // Returns null when the entry has no AppInfo2, so the sorter receives a null key for
            // it.
            return info == null ? null : info.getLabel();
        }
    };

    public final static LongKeyProvider SORT_KEY_EXTRACTOR = new LongKeyProvider() {

        @Override
        public final long getLongKey(Object item) {
            // The cast runs first, so any non-PelsaDexItem input throws ClassCastException, and a
            // null input fails the check that follows.
            PelsaDexItem processAppItem = (PelsaDexItem) item;
            Intrinsics.checkNotNullParameter(processAppItem, "processAppItem");
            return processAppItem.sortKey;
        }
    };
    /**
     * The value SORT_KEY_EXTRACTOR reports. It stays 0 until assigned.
     */
    public long sortKey;
    /** Whether the app is ticked in the list; set from any thread. */
    public final AtomicBoolean checkedState = new AtomicBoolean(false);

    /**
     * addUserId never checks for repeats, so the same user can appear twice.
     */
    public final ArrayList<Integer> userIds = new ArrayList<>();

    public PelsaDexItem(AppInfo2 item) {
        super(item);
    }

    public final void addUserId(int userId) {
        this.userIds.add(Integer.valueOf(userId));
    }

    /**
     * MAX_VALUE places entries without an assigned order after all ordered ones in an ascending
     * comparison.
     */
    public int order = Integer.MAX_VALUE;

    public final int getOrder() {
        return order;
    }

    public final void setOrder(int orderValue) {
        this.order = orderValue;
    }

    @Override
    public final boolean isCheckable() {
        return true;
    }

    @Override
    public final boolean isChecked() {
        return checkedState.get();
    }

    @Override
    public final void setChecked(boolean newValue) {
        // The previous value returned by getAndSet is discarded, so this behaves as a plain atomic
        // set.
        checkedState.getAndSet(newValue);
    }
}
