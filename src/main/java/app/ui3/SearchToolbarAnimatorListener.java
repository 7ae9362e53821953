/*
 * Animator listener for SearchToolbarActivity that acts only when an animation starts. It copies
 * the toolbar's background color onto the toolbar container and then makes the mask layer visible.
 * Cancel, end and repeat only check their argument. If the toolbar background is not a
 * ColorDrawable, nothing changes and the mask stays as it was.
 */
package app.ui3;

import android.animation.Animator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.library.component.SearchToolbarActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * 动画开始时同步搜索栏背景色并显示遮罩层
 */
public final class SearchToolbarAnimatorListener implements Animator.AnimatorListener {

    public final SearchToolbarActivity activity;

    public SearchToolbarAnimatorListener(SearchToolbarActivity searchToolbarActivity) {
        activity = searchToolbarActivity;
    }


    @Override
    public final void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        View parentView = activity.toolbarContainer;
        if (parentView == null) {
            // A null container throws the Kotlin uninitialized-property exception before any view
            // changes.
            Intrinsics.throwUninitializedPropertyAccessException("parentView");
            throw null;
        }
        Drawable background = activity.getToolbar().getBackground();
        ColorDrawable mutate = null;

        ColorDrawable colorDrawable = background instanceof ColorDrawable ? (ColorDrawable) background : null;
        if (colorDrawable != null) {
            // mutate() returns a drawable whose state is not shared; only a ColorDrawable result
            // can supply a color here.
            Drawable mutated = colorDrawable.mutate();
            if (mutated instanceof ColorDrawable)
                mutate = (ColorDrawable) mutated;
        }

        if (mutate == null)
            return;

        // The container takes the toolbar's current color, for example an opaque white toolbar
        // gives a white container.
        parentView.setBackgroundColor(mutate.getColor());
        View view = activity.maskLayer;
        if (view == null) {
            // A null mask layer throws here, after the container color has already been changed.
            Intrinsics.throwUninitializedPropertyAccessException("maskLayer");
            throw null;
        }
        view.setVisibility(View.VISIBLE);
    }
}
