/*
 * Sends layout changes of a watched view to one of two fragments, chosen by source. Source 0
 * recomputes ApplicationFragment's index padding, and any other value runs
 * PermissionSettingFragment's layout handling.
 */
package app.ui.listeners;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.hihonor.securitycenter.permission.ui.activity.fragment.ApplicationFragment;
import com.hihonor.securitycenter.permission.ui.activity.fragment.PermissionSettingFragment;

public final class FragmentLayoutChangeListener implements View.OnLayoutChangeListener {

    /**
     * Source 0 needs an ApplicationFragment and any other value a PermissionSettingFragment;
     * otherwise the cast below fails on the first layout pass.
     */
    private final int source;
    private final Fragment fragment;

    public FragmentLayoutChangeListener(Fragment fragment, int source) {
        this.source = source;
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(
            final View view,
            final int left,
            final int top,
            final int right,
            final int bottom,
            final int oldLeft,
            final int oldTop,
            final int oldRight,
            final int oldBottom) {
        // The new and old bounds are never compared, so every layout pass triggers the fragment
        // call, even one that left the view's size and position unchanged.
        switch (source) {
            case 0:
                final ApplicationFragment applicationFragment = (ApplicationFragment) fragment;
                ApplicationFragment.updateIndexerPadding(applicationFragment);
                return;

            default:
                final PermissionSettingFragment permissionSettingFragment = (PermissionSettingFragment) fragment;
                PermissionSettingFragment.handleLayoutChange(permissionSettingFragment);
        }
    }
}
