package drag.model;

import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * Drag callbacks; start and end receive the shared DragState.
 */
public interface DragListener {
    boolean canDropAt(int x, int y);

    void onDragEnd(@NonNull DragState dragState);

    void onDragStart(@NonNull DragState dragState);

    void onTargetRectChanged(@NonNull Rect rect);
}
