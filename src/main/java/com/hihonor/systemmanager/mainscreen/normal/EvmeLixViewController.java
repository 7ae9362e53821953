/*
 * Binds one result row's title, description, progress bar and completion icon, and switches the
 * row from scanning to finished. The constructor picks the title from the item's category, shows
 * the progress bar and hides the icon. playScanEnd later sets the finished text and plays the
 * bar's disappear animation, then the icon's appear animation. Three listeners read and write this
 * controller's fields: DisappearAnimListener hides the bar, AppearAnimListener prepares the icon,
 * and ResetAnimatorListener clears animator when the set ends.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.hw.TabletStringIds;

import app.log.HwLog2;

import kotlin.jvm.internal.Intrinsics;

public final class EvmeLixViewController {

    public final View rootView;
    public final HwTextView descriptionView;
    public final View progressBar;
    public final Context context;
    public final View completeIcon;
    /**
     * Holds the set started by playScanEnd; non-null means the finish animation is running, and
     * ResetAnimatorListener sets it back to null when the set ends.
     */
    public Animator animator;

    public EvmeLixViewController(View view, ResultItemHolder resultItemHolder) {
        this.rootView = view;
        this.context = view.getContext();
        View foundTitle = view.findViewById(R.id.TextView_title);
        Intrinsics.checkNotNullExpressionValue(foundTitle, "view.findViewById(R.id.TextView_title)");
        TextView titleView = (HwTextView) foundTitle;
        View foundDescription = view.findViewById(R.id.TextView_des);
        Intrinsics.checkNotNullExpressionValue(foundDescription, "view.findViewById(R.id.TextView_des)");
        this.descriptionView = (HwTextView) foundDescription;
        View foundProgressBar = view.findViewById(R.id.progress_bar);
        Intrinsics.checkNotNullExpressionValue(foundProgressBar, "view.findViewById(R.id.progress_bar)");
        this.progressBar = foundProgressBar;
        View foundIcon = view.findViewById(R.id.complete_icon);
        Intrinsics.checkNotNullExpressionValue(foundIcon, "view.findViewById(R.id.complete_icon)");
        this.completeIcon = foundIcon;
        int category = resultItemHolder.item.getCategory();
        // Category 1 maps to performance, 2 to security, 3 to battery, and 4 to a manage title
        // resolved through TabletStringIds; any other value, 0 included, falls back to the
        // completed string. Example: category 2 gives space_optimize_security.
        int titleId = category != 1 ? category != 2 ? category != 3 ? category != 4 ? R.string.space_optimize_completed : TabletStringIds.resolveStringId(R.string.space_optimize_manage) : R.string.space_optimize_battery : R.string.space_optimize_security : R.string.space_optimize_performance;
        // A null context clears the title instead of throwing.
        titleView.setText(this.context != null ? this.context.getString(titleId) : null);
        // Starting state is scanning: the progress bar is shown and the completion icon takes no
        // space.
        this.progressBar.setVisibility(View.VISIBLE);
        this.completeIcon.setVisibility(View.GONE);
    }

    public final void playScanEnd() {
        this.descriptionView.setText(this.context != null ? this.context.getString(R.string.space_optimize_completed) : null);
        // A visible icon means the finish animation has already run, because AppearAnimListener
        // made it visible, so a repeat call only refreshes the text.
        if (this.completeIcon.getVisibility() == View.VISIBLE) {
            HwLog2.infoLog("ViewController", "playScanEnd, end flag is visible, need not play");
            return;
        }
        // A non-null animator means the set is still running; starting a second one would animate
        // the same views twice.
        Animator animator = this.animator;
        if (animator != null) {
            HwLog2.errorLog("ViewController", "playScanEnd, animator not null, return");
            return;
        }
        // The disappear animation targets the bar, and its listener hides the bar once it ends.
        Animator disappearAnima = AnimatorInflater.loadAnimator(this.context, R.animator.space_clean_view_disappear_anima);
        disappearAnima.setTarget(this.progressBar);
        disappearAnima.addListener(new DisappearAnimListener(this));
        Animator appearAnima = AnimatorInflater.loadAnimator(this.context, R.animator.space_clean_view_appear_anima);
        appearAnima.setTarget(this.completeIcon);
        appearAnima.addListener(new AppearAnimListener(this));
        AnimatorSet animatorSet = new AnimatorSet();
        // Sequential order: the bar finishes fading before the icon starts to appear, so the two
        // never animate together.
        animatorSet.playSequentially(disappearAnima, appearAnima);
        animatorSet.addListener(new ResetAnimatorListener(this));
        HwLog2.infoLog("ViewController", "playScanEnd, start animator safe");
        animatorSet.start();
        this.animator = animatorSet;
    }
}
