package com.hihonor.systemmanager.mainscreen.normal;

import android.app.Fragment;

import com.hihonor.library.component.ToolbarActivity;

/**
 * Hosts DetectResultFragment: the main screen's Optimize button (request code 2, with
 * "detector_id") and the one-key optimization shortcut open it. It answers the main screen with
 * the new score as result code, which the main screen shows (message 27).
 */
public final class DetectResultActivity extends ToolbarActivity {
    public DetectResultFragment resultFragment;

    @Override
    public Fragment createFragment() {
        resultFragment = new DetectResultFragment();
        return resultFragment;
    }

    @Override
    public void finish() {
        DetectResultFragment fragment = this.resultFragment;
        if (fragment != null && fragment.detectManager != null) {
            setResult(fragment.detectManager.getScore());
        }
        super.finish();
    }
}
