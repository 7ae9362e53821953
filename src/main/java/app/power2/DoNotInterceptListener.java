/*
 * Passes a toggle's checked state to the activity's battery scroll view as its do-not-intercept
 * flag. While that scroll view is null, the toggle has no effect.
 */
package app.power2;

import app.context.TimeRangeFormatter.ToggleListener;
import com.hihonor.systemmanager.power.ui.BatteryScrollView;
import com.hihonor.systemmanager.power.ui.HwPowerManagerActivity;

public final class DoNotInterceptListener implements ToggleListener {
    public final HwPowerManagerActivity activity;

    public DoNotInterceptListener(HwPowerManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onToggled(boolean isChecked) {
        BatteryScrollView scrollView = activity.scrollView;
        if (scrollView != null) {
            scrollView.setDoNotIntercept(isChecked);
        }
    }
}
