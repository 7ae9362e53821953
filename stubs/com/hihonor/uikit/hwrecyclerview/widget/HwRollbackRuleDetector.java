/*
 * Stand-in for com.hihonor.uikit.hwrecyclerview.widget.HwRollbackRuleDetector (the vendor uikit's
 * "scroll back to top" rule): the view it watches reports its scroll offset through the listener.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

public class HwRollbackRuleDetector {
    /** Gives the watched view's vertical scroll offset. */
    public interface RollBackScrollListener {
        int getScrollYDistance();
    }
}
