/*
 * Posts a ViewPostRunnable carrying a view, four bounds and the view's parent onto that parent's
 * queue, so the work runs later on the UI thread. A null view, or a parent that is not a View,
 * does nothing.
 */
package app.utils2;

import android.view.View;
import android.view.ViewParent;

public final class ViewUtils {
    public static void postParentLayout(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        ViewParent parentParent = view.getParent();
        if (parentParent instanceof View) {
            View parent = (View) parentParent;
            parent.post(new ViewPostRunnable(view, left, top, right, bottom, parent));
        }
    }
}
