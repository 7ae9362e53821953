/*
 * Keeps PermissionSettingFragment's list in step with search focus. It works like the application
 * list listener but has no padding step. Focus turns root accessibility off and may enable the
 * index bar. Losing focus re-binds the list to the blur pattern and resets the index bar.
 */
package app.ui.listeners;

import android.view.View;

import android.widget.ListView;
import com.hihonor.securitycenter.permission.ui.activity.fragment.PermissionSettingFragment;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener;

public final class PermissionListFocusListener implements HnSearchCeilingListener {

    private final PermissionSettingFragment fragment;

    public PermissionListFocusListener(PermissionSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        fragment.setRootAccessibility(!hasFocus);
        ListView lv = PermissionSettingFragment.getListView(fragment);
        // The index bar is enabled only when the list exists and sits at its top; a null list
        // leaves the bar as it was.
        if (hasFocus) {
            if (lv != null) {
                PermissionSettingFragment.setIndexerEnabled(fragment, PermissionSettingFragment.isListAtTop(fragment));
            }
        } else {
            // Re-binds first; then an enabled index bar scrolls the list back to row 0 before it
            // is switched off, so the bar is never left on after search closes.
            HnPatternHelper.bindListView(lv, PermissionSettingFragment.getBlurPattern(fragment));
            if (PermissionSettingFragment.isIndexerEnabled(fragment)) {
                PermissionSettingFragment.getListView(fragment).smoothScrollToPosition(0);
                PermissionSettingFragment.setIndexerEnabled(fragment, false);
            }
        }
    }
}
