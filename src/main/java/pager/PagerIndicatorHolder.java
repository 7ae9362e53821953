package pager;

import com.hihonor.hideapp.ui.pager.PagerIndicatorView;

import hideapp.util.IndicatorAnimator;

/**
 * The page indicator's animation callback: the animator's progress is drawn on this indicator.
 */
public final class PagerIndicatorHolder implements IndicatorAnimator.IndicatorCallback {
    public final PagerIndicatorView indicatorView;

    public PagerIndicatorHolder(PagerIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
    }
}
