/*
 * Decides whether the last item of a ListView is cut off and shows or hides a frame layout.
 * isLastItemHidden keeps the last visible position and the list bottom between calls, refreshing
 * them when itemCount changes or the list is at its top; reset clears that cache. Visibility
 * changes are applied at once and again in a posted VisibilityRunnable.
 */
package app.backup.store;

import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.android.widget.ListView;
import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;
import app.log2.Logger2;

public final class IndexerManager {
    /**
     * -1 and values of 0 or less both mean not yet measured, since the checks below use <= 0.
     */
    public int lastVisiblePos = -1;
    public int lastItemPos = -1;
    public int lastVisibleChildBottom = -1;
    public int listViewBottom = -1;

    public static final class InstanceHolder {
        /**
         * Holder idiom: the single instance is created when InstanceHolder is first loaded.
         */
        public static final IndexerManager instance = new IndexerManager();
    }

    public static void setFrameVisibility(FrameLayout frameLayout, boolean visible) {
        if (frameLayout != null) {
            int visibility = frameLayout.getVisibility();
            if (visible) {
                if (visibility != View.VISIBLE) {
                    frameLayout.setVisibility(View.VISIBLE);
                    // Mode 0 makes the posted runnable clear animation, show and re-layout after
                    // the current message.
                    frameLayout.post(new VisibilityRunnable(frameLayout, 0));
                }
            } else if (visibility != View.GONE) {
                frameLayout.setVisibility(View.GONE);
                // Mode 1 does the same but hides the frame.
                frameLayout.post(new VisibilityRunnable(frameLayout, 1));
            }
        }
    }

    /**
     * lastItemPos is left as is, and the two bottoms go to 0 rather than -1; both count as unset.
     */
    public final void reset() {
        this.lastVisiblePos = -1;
        this.lastVisibleChildBottom = 0;
        this.listViewBottom = 0;
    }

    public final boolean isLastItemHidden(ListView listView, int itemCount) {
        boolean hidden = false;
        if (listView == null) {
            return false;
        }
        // A changed itemCount forces the cached position and list bottom to be measured again.
        boolean positionChanged = this.lastItemPos != itemCount;
        this.lastItemPos = itemCount;
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        if (this.lastVisiblePos <= 0 || positionChanged || firstVisiblePosition == 0) {
            this.lastVisiblePos = listView.getLastVisiblePosition();
        }
        // A position of 0 or less means nothing usable was measured, so no hidden item is
        // reported.
        if (this.lastVisiblePos <= 0 || itemCount <= 0) {
            return false;
        }
        Logger2.logInfo("IndexerManager", "lastItemPos=" + itemCount + ",mLastVisiblePos=" + this.lastVisiblePos);
        // Example: last visible 8 and itemCount 10 give true without measuring the child.
        if (this.lastVisiblePos < itemCount) {
            return true;
        }
        View lastChild = listView.getChildAt(listView.getChildCount() - 1);
        if (lastChild == null) {
            return false;
        }
        if (this.listViewBottom <= 0 || positionChanged) {
            this.listViewBottom = listView.getBottom();
        }
        // Example: child bottom 1200, fixed bottom dimen 48 and list bottom 1100 give 1152 > 1100,
        // so the item counts as hidden.
        this.lastVisibleChildBottom = lastChild.getBottom() - RingDisplayModeUtils2.getDimenPx(R.dimen.magic_dimens_default_bottom_fixed, SystemUtils.getAppContext());
        Logger2.logInfo("IndexerManager", "lastVisibleChildBottom =" + this.lastVisibleChildBottom + ",listViewBottom=" + this.listViewBottom);
        int childBottom = this.lastVisibleChildBottom;
        int listBottom;
        if (childBottom > 0 && (listBottom = this.listViewBottom) > 0 && childBottom > listBottom) {
            hidden = true;
        }
        return hidden;
    }
}
