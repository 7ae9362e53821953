/*
 * Touch listener for the restore-tip bubble. A touch while the bubble reports its show animation
 * dismisses it and clears the fragment's reference. It returns false, so the event is never
 * consumed.
 */
package app.hideicon;

import android.view.MotionEvent;
import android.view.View;

public final class BubbleTouchDismisser implements View.OnTouchListener
{
    public final HideAppFragment fragment;

    public BubbleTouchDismisser(HideAppFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (fragment.bubblePop != null && fragment.bubblePop.isShowAnim()) {
            fragment.bubblePop.dismiss();
            fragment.bubblePop = null;
        }
        return false;
    }
}
