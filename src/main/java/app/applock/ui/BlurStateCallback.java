/*
 * Switches the activity's header and one extra view between transparent and the supplied drawable
 * as the top blur turns on and off; bottom blur changes are ignored.
 */
package app.applock.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.securitycenter.applock.password.setting.ApplicationListActivity;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

public final class BlurStateCallback implements HnBlurCallBack {
    public final ApplicationListActivity activity;
    public final View view;
    public final Drawable drawable;

    public BlurStateCallback(ApplicationListActivity applicationListActivity, View view, Drawable drawable) {
        this.activity = applicationListActivity;
        this.view = view;
        this.drawable = drawable;
    }

    public final void bottomBlurDisabled() {
    }

    public final void bottomBlurEnabled() {
    }

    public final void topBlurDisabled() {
        this.activity.headerView.setBackground(this.drawable);
        this.view.setBackground(this.drawable);
    }

    public final void topBlurEnabled() {
        // ColorDrawable(0) is fully transparent, so the blur behind the header and the view shows
        // through; topBlurDisabled puts the supplied drawable back.
        this.activity.headerView.setBackground(new ColorDrawable(0));
        this.view.setBackground(new ColorDrawable(0));
    }
}
