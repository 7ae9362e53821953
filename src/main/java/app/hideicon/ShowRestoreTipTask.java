/*
 * Posted with a delay by the fragment's updateLayout. It shows the restore-tip bubble pointing at
 * the first hidden app and records in SharedPreferences that the tip has been shown, so
 * updateLayout never schedules it again. The fragment's bubblePop field is replaced here, and
 * dismissBubble and BubbleTouchDismisser clear it later.
 */
package app.hideicon;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;

import com.hihonor.hideapp.widget.LauncherAppIcon;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.log2.Logger2;

public final class ShowRestoreTipTask implements Runnable
{
    public final HideAppFragment listener;

    public final LauncherAppIcon anchorIcon;

    public final int[] location;

    public final HwColumnLinearLayout anchorLayout;

    public final HwTextView titleView;

    public ShowRestoreTipTask(HideAppFragment listener, LauncherAppIcon anchorIcon, int[] location,
                              HwColumnLinearLayout anchorLayout, HwTextView titleView)
    {
        this.listener = listener;
        this.anchorIcon = anchorIcon;
        this.location = location;
        this.anchorLayout = anchorLayout;
        this.titleView = titleView;
    }

    @Override
    public void run() {
        // The anchor point is the horizontal centre of the item layout, at the top of the title.
        // For example, location (100, 400) with width 200, height 260 and a title height of 40
        // gives (200, 620).
        int validX = location[0] + (anchorLayout.getWidth()
            / 2);
        int validY = location[1] + anchorLayout.getHeight()
            - titleView.getHeight();
        // The fragment may have been detached during the delay. Then nothing is shown and the flag
        // stays unset, so the tip can appear on a later layout.
        if (listener.activity == null) {
            Logger2.logInfo(HideAppFragment.TAG, "The context does not exist "
                + "when the brightness status is updated");
        } else {
            // Any earlier bubble is dismissed and unhooked first, so only one is referenced at a
            // time.
            listener.dismissBubble();
            listener.bubblePop = (HnBubblePop) LayoutInflater.from(listener.activity)
                .inflate(R.layout.hide_app_restore_popup, null);
            listener.bubblePop.setOutsideTouchable(true);
            listener.bubblePop.setBubbleFocusable(false);
            listener.bubblePop.setBubbleTouchable(false);
            listener.bubblePop.setWindowBlurEnable(false);
            // A touch during the bubble's show animation dismisses it through
            // BubbleTouchDismisser.
            listener.bubblePop.setOnTouchListener(new BubbleTouchDismisser(listener));
            // The bubble sits below the anchor with its arrow on top, mirrors in right-to-left
            // layouts and keeps a 24dp margin from the edges.
            listener.bubblePop.setAnchorView(anchorIcon)
                .setAnchorLocation(validX, validY)
                .setArrowPointSpace(listener.activity.getResources()
                    .getDimensionPixelSize(R.dimen.custom_dimen_2dp))
                .setArrowDirection(HnBubbleStyle.ArrowDirection.TOP)
                .setSupportRTL(true)
                .setBubbleEdgeSpace(listener.activity.getResources()
                    .getDimensionPixelSize(R.dimen.custom_dimen_24dp))
                .show();
            // Same file and key that updateLayout reads. apply() writes asynchronously, but the
            // in-memory value is updated at once.
            if (listener.sharedPreferences == null) {
                listener.sharedPreferences = listener.activity.getSharedPreferences(
                    HideAppFragment.EXTRA_GROUP_KEY, Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = listener.sharedPreferences.edit();
            editor.putBoolean(HideAppFragment.EXTRA_GROUP_KEY, true);
            editor.apply();
        }
    }
}
