/*
 * An expandable group with a fixed type code that treats itself as cleaned once fewer than two of
 * its children remain uncleaned, and then marks those remaining children cleaned too.
 */
package trash;

import java.util.ArrayList;

public final class ThresholdItemGroup extends ExpandItemGroup {

    @Override
    public final void refresh() {
        if (cleaned) {
            return;
        }
        int undeleted = 0;
        for (TrashItem child : children) {
            child.refresh();
            if (!child.cleaned) {
                undeleted++;
            }
        }
        // Example: with three children of which two are cleaned, undeleted is 1, so the last child
        // is marked cleaned and the group is finished.
        if (undeleted < 2) {  // 未清理项目少于两个时，该组视为已清理
            for (TrashItem child : children) {
                if (!child.cleaned) {
                    child.cleaned = true;
                }
            }
            cleaned = true;
        }
    }

    public ThresholdItemGroup(String name, ArrayList<TrashItem> items) {
        super(536870912L, name, items);
    }
}
