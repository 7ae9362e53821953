/*
 * Makes the permission settings view react to search focus: root accessibility is switched off
 * while the search box holds focus.
 */
package app.ui.listeners;

import android.view.View;

import com.hihonor.securitycenter.permission.ui.activity.fragment.PermissionSettingFragment;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener;

public final class PermissionSearchFocusListener implements HnSearchCeilingListener {

    private final PermissionSettingFragment fragment;

    public PermissionSearchFocusListener(PermissionSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        fragment.setRootAccessibility(!hasFocus);
        // Gaining focus changes only accessibility; losing it also re-binds the content view to
        // the fragment's blur pattern.
        if (!hasFocus) {
            HnPatternHelper.bindNormalView(fragment.contentView, fragment.blurPattern);
        }
    }
}
