/*
 * Drives one ValueAnimator's per-frame updates for one of two jobs chosen by summaryGravity. For 0
 * or 1 the target in any is a View whose background tint follows the animated color. For any other
 * value the target is a RefreshChunk whose container height follows the animated value.
 */
package animation

import android.animation.ValueAnimator
import android.view.View

import evmelix.chunk.RefreshChunk

import com.hihonor.systemmanager.ui.NotificationBubbleSwitchPreference
import com.hihonor.systemmanager.ui.NotificationTextArrowPreference

// Types 0 and 1 tint a preference background, any other type animates a chunk container's height.
class TintHeightUpdater(
    @JvmField val summaryGravity: Int,
    @JvmField val any: Any,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (summaryGravity) {
            0 -> {
                val view = any as View
                val highlightColor: Int = NotificationBubbleSwitchPreference.highlightColor
                // The animated value must be an Int color, and the target must be a View, or these
                // casts throw ClassCastException.
                val color = animator.animatedValue as Int
                view.background.setTint(color)
                view.invalidate()
            }

            1 -> {
                val view: View = any as View
                val accentColor: Int = NotificationTextArrowPreference.accentColor
                val color = animator.animatedValue as Int
                view.background.setTint(color)
                view.invalidate()
            }

            else -> {
                val chunk = any as RefreshChunk
                // A null or non-Int animated value sets height 0 instead of throwing.
                val height = animator.animatedValue as? Int ?: 0
                val container = chunk.container
                val layoutParams = container.layoutParams
                if (layoutParams != null) {
                    layoutParams.height = height
                }

                // Assigning the params back through the setter makes the container request a new
                // layout; changing the height field alone would not.
                container.layoutParams = layoutParams
            }
        }
    }
}
