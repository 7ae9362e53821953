package drag.model;

import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * Drag callbacks; the end of a drag and the end of its drop animation receive the shared DragState.
 */
public interface DragListener {
    boolean canDropAt(int x, int y);

    void onDragEnd(@NonNull DragState dragState);

    void onDragAnimationEnd(@NonNull DragState dragState);

    void onTargetRectChanged(@NonNull Rect rect);
}
