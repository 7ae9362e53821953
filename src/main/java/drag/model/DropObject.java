/*
 * Represents a drop slot as window-coordinate bounds plus its index in a list; equality and
 * hashing use the index alone.
 */
package drag.model;

import android.view.View;

import androidx.annotation.NonNull;

public final class DropObject {
    public int currentListIndex;
    public int start;
    public int end;
    public int top;
    public int bottom;

    /**
     * Note the argument order: start, top, end, bottom.
     */
    public DropObject(int currentListIndex, int start, int top, int end, int bottom) {
        this.currentListIndex = currentListIndex;
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
    }

    /**
     * Bounds come from the view's position in its window: at x 40 with width 100, start is 40 and
     * end is 140.
     */
    public DropObject(@NonNull View view) {
        if (view != null) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            this.start = location[0];
            this.end = view.getWidth() + this.start;
            this.top = location[1];
            this.bottom = view.getHeight() + this.top;
        }
        Object tag = view.getTag();
        // Only an Integer tag sets the index; any other tag leaves it at 0.
        if (tag instanceof Integer) {
            int currentListIndex = Integer.parseInt(tag.toString());
            this.currentListIndex = currentListIndex;
        }
    }

    public DropObject(@NonNull DropObject dropObject) {
        this.currentListIndex = dropObject.currentListIndex;
        this.start = dropObject.start;
        this.end = dropObject.end;
        this.top = dropObject.top;
        this.bottom = dropObject.bottom;
    }

    /**
     * All fields start at 0.
     */
    public DropObject() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DropObject)) {
            return false;
        }
        // Two slots with the same index are equal even if their bounds differ, which matches
        // hashCode.
        return ((DropObject) obj).currentListIndex == this.currentListIndex;
    }

    @Override
    public final int hashCode() {
        return this.currentListIndex;
    }

    @Override
    @NonNull
    public final String toString() {
        return app.helper.LogUtil.appendAndGet(app.helper.LogUtil.newBuilder("DropObject[mCurrentListIndex").append(this.currentListIndex)
                .append("],[mStart").append(this.start).append("],[mEnd").append(this.end).append("],[mTop").append(this.top)
                .append("],[mBottom"), this.bottom, "]");
    }
}
