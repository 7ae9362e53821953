/*
 * Reacts to fold-screen display mode changes by having the held activity reapply its orientation,
 * and ignores the new mode value itself.
 */
package app.dispatch3;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.dataprivacycenter.MainActivity;

public final class FoldModeListener implements HwFoldScreenManagerEx.FoldDisplayModeListener {

    public final MainActivity activity;

    public FoldModeListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onScreenDisplayModeChange(int displayMode) {
        MainActivity activity = this.activity;
        activity.applyOrientation();
    }
}
