package drop;

import android.graphics.Rect;

/**
 * An area of the drag layer that can take a dropped icon. The drag layer looks for the icon under
 * a long press inside the targets' hit rects.
 */
public interface DropTarget {
    /**
     * Puts the target's bounds, in its parent's coordinates, into the rect.
     */
    void getHitRect(Rect outRect);

    /**
     * Whether the point, in drag-layer coordinates, lies on this target.
     */
    boolean contains(int x, int y);
}
