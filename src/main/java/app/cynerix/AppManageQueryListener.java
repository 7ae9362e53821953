package app.cynerix;

import android.text.TextUtils;
import android.widget.SearchView;

import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManageActivity;

public final class AppManageQueryListener implements SearchView.OnQueryTextListener {
    public final AppManageActivity activity;

    public AppManageQueryListener(AppManageActivity appManageActivity) {
        this.activity = appManageActivity;
    }

    @Override
    public final boolean onQueryTextChange(String str) {
        // A null, empty or whitespace-only query leaves search mode and shows the full app list
        // again.
        if (!TextUtils.isEmpty(str) && str.trim().length() != 0) {
            this.activity.maskLayer.setVisibility(8);
            this.activity.switchFragment4(this.activity.searchFragment);
            this.activity.searchMode = true;
            return AppManageActivity.applySearchQuery(this.activity, str);
        }
        this.activity.maskLayer.setVisibility(0);
        this.activity.switchFragment4(this.activity.latestFragment);
        this.activity.searchMode = false;
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String str) {
        // Returning false leaves the default submit handling to the SearchView.
        AppManageActivity.applySearchQuery(this.activity, str);
        return false;
    }
}
