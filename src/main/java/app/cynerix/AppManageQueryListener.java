/*
 * Drives search mode from the SearchView text. Non-blank text hides the mask, shows the search
 * fragment and applies the query; blank text shows the mask again, switches back to the latest
 * fragment and leaves search mode.
 */
package app.cynerix;

import android.text.TextUtils;
import android.view.View;
import android.widget.SearchView;

import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManageActivity;

public final class AppManageQueryListener implements SearchView.OnQueryTextListener {
    public final AppManageActivity activity;

    public AppManageQueryListener(AppManageActivity appManageActivity) {
        this.activity = appManageActivity;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Whitespace-only text such as "   " counts as blank.
        if (!TextUtils.isEmpty(newText) && newText.trim().length() != 0) {
            this.activity.maskLayer.setVisibility(View.GONE);
            this.activity.switchFragment(this.activity.searchFragment);
            this.activity.searchMode = true;
            return AppManageActivity.applySearchQuery(this.activity, newText);
        }
        this.activity.maskLayer.setVisibility(View.VISIBLE);
        this.activity.switchFragment(this.activity.latestFragment);
        this.activity.searchMode = false;
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // The query is applied again, and returning false lets the SearchView carry out its
        // default submit handling.
        AppManageActivity.applySearchQuery(this.activity, query);
        return false;
    }
}
