/*
 * Animator listener for SuperSearchToolbarActivity that acts only when an animation starts. It
 * copies the toolbar's background color onto the toolbar container and then makes the mask layer
 * visible. Cancel, end and repeat only check their argument. If the toolbar background is not a
 * ColorDrawable, nothing changes and the mask stays as it was.
 */
package app.ui3;

import android.animation.Animator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.library.component.SuperSearchToolbarActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * 超级搜索背景变化
 */
public final class SuperSearchAnimatorListener implements Animator.AnimatorListener {

    public final SuperSearchToolbarActivity activity;

    public SuperSearchAnimatorListener(SuperSearchToolbarActivity superSearchToolbarActivity) {
        activity = superSearchToolbarActivity;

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
        View view = activity.toolbarContainer;
        if (view == null) {
            // A null container throws the Kotlin uninitialized-property exception, reported under
            // the name parentView, before any view changes.
            Intrinsics.throwUninitializedPropertyAccessException("parentView");
            throw null;
        }
        Drawable background = activity.getToolbar().getBackground();

        ColorDrawable colorDrawable = background instanceof ColorDrawable ? (ColorDrawable) background : null;

        ColorDrawable mutatedDrawable = null;

        if (colorDrawable != null) {
            // mutate() returns a drawable whose state is not shared; only a ColorDrawable result
            // can supply a color here.
            Drawable mutated = colorDrawable.mutate();
            if (mutated instanceof ColorDrawable)
                mutatedDrawable = (ColorDrawable) mutated;
        }

        if (mutatedDrawable == null)
            return;

        // The container takes the toolbar's current color, for example an opaque white toolbar
        // gives a white container.
        view.setBackgroundColor(mutatedDrawable.getColor());
        View maskLayer = activity.maskLayer;
        if (maskLayer == null) {
            // A null mask layer throws here, after the container color has already been changed.
            Intrinsics.throwUninitializedPropertyAccessException("maskLayer");
            throw null;
        }
        maskLayer.setVisibility(View.VISIBLE);
    }
}
