package app.cynerix;

import android.view.View;

import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManageActivity;

import search.InputMethodUtils;

public final class AppManageClickListener implements View.OnClickListener {
    public final int type;
    public final AppManageActivity activity;

    public AppManageClickListener(AppManageActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 closes the search UI in this order: keyboard, overlay, then the
        // search bar. Every other type acts as back.
        switch (this.type) {
            case 0:
                InputMethodUtils.hideInputMethod(this.activity);
                this.activity.maskLayer.setVisibility(View.GONE);
                this.activity.exitSearchMode();
                return;
            default:
                this.activity.onBackInvoked();
                return;
        }
    }
}
