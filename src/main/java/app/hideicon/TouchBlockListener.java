/*
 * Touch listener that swallows every touch; the restore dialog's layout uses it.
 */
package app.hideicon;

import android.view.MotionEvent;
import android.view.View;

public final class TouchBlockListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true; // NOTE: onTouch()返回true表示消费掉了TouchEvent
    }
}
