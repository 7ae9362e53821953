package app.utils2;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Run on the parent once it is laid out: widens the view's touch area by the given margins on each
 * side, through a TouchDelegate on the parent.
 */
public final class ViewPostRunnable implements Runnable {
    private final View view;
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final View parent;

    public ViewPostRunnable(View view, int left, int top, int right, int bottom, View parent) {
        this.view = view;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.parent = parent;
    }

    @Override
    public void run() {
        Rect bounds = new Rect();
        view.getHitRect(bounds);
        bounds.left -= left;
        bounds.top -= top;
        bounds.right += right;
        bounds.bottom += bottom;
        parent.setTouchDelegate(new TouchDelegate(bounds, view));
    }
}
