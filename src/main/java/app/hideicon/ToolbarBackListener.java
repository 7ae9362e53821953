/*
 * Toolbar back button handler that logs the click and finishes the hide-app activity, closing the
 * screen.
 */
package app.hideicon;

import android.view.View;

import com.hihonor.hideapp.ui.HideAppIconActivity;

import app.log2.Logger2;

/**
 * 标题栏返回按钮点击响应
 *
 */
public final class ToolbarBackListener implements View.OnClickListener {
    public final HideAppIconActivity activity;

    public ToolbarBackListener(HideAppIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger2.logInfo("HideAppIconActivity-1", "mHwToolbar back click");
        activity.finish();
    }
}
