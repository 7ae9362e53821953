/*
 * Moves a bottom view above the soft keyboard: when the blur pattern reports a keyboard height,
 * that height becomes the view's bottom margin. Navigation-bar and total-bottom heights are
 * ignored.
 */
package applock.password;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.uikit.hnblurbasepattern.widget.BottomInsetsHeightCallback;

/**
 * Listener for bottom insets height changes in the blur pattern view.
 */
public final class BottomInsetsListener implements BottomInsetsHeightCallback
{
    public final View bottomView;

    public BottomInsetsListener(View bottomView)
    {
        this.bottomView = bottomView;
    }

    @Override
    public final void onKeyboardHeightReceived(int keyboardHeight)
    {
        // With no view, or with layout params that carry no margins, the reported height is
        // dropped.
        if (bottomView == null)
        {
            return;
        }
        ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams)
        {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = keyboardHeight;
            // Reassigning the params makes the view request a new layout, so the changed margin
            // takes effect.
            bottomView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void onNavigationHeightReceived(int navBarHeight)
    {
        // no-op
    }

    @Override
    public final void onTotalBottomHeightReceived(int totalHeight)
    {
        // no-op
    }
}
