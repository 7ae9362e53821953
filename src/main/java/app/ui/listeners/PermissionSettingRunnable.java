/*
 * Runs one of two deferred steps on PermissionSettingFragment, chosen by kind. Kind 0 sets the
 * list container's top padding from the blur pattern, and any other value runs the fragment's
 * deferred update.
 */
package app.ui.listeners;

import android.view.View;

import com.hihonor.securitycenter.permission.ui.activity.fragment.PermissionSettingFragment;

public final class PermissionSettingRunnable implements Runnable {

    private final int kind;
    private final PermissionSettingFragment fragment;

    public PermissionSettingRunnable(PermissionSettingFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // The top padding becomes the blur pattern's top container height, and the other
                // three sides keep their current values. Example: a height of 120 and paddings 16,
                // 0, 16, 8 become 16, 120, 16, 8.
                int padding = fragment.blurPattern.getTopContainerHeight();
                View container = fragment.listContainer;
                container.setPadding(
                        container.getPaddingStart(),
                        padding,
                        fragment.listContainer.getPaddingEnd(),
                        fragment.listContainer.getPaddingBottom());
                return;

            default:
                PermissionSettingFragment.runDeferredUpdate(fragment);
        }
    }
}
