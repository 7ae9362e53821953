/*
 * Switches the RiskAppDetailActivity toolbar background as the top blur turns on and off. While
 * blur is on, the background is transparent (ColorDrawable with color 0) so the blur shows
 * through. When blur is off, the activity's cardBackground is restored. Bottom blur events do
 * nothing.
 */
package welvotix;

import android.graphics.drawable.ColorDrawable;

import com.hihonor.securitycenter.malicious.ui.RiskAppDetailActivity;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

public final class AppDetailBlurCallback implements HnBlurCallBack {

    public final RiskAppDetailActivity activity;

    public AppDetailBlurCallback(RiskAppDetailActivity riskAppDetailActivity) {
        this.activity = riskAppDetailActivity;
    }

    @Override
    public final void bottomBlurDisabled() {
    }

    @Override
    public final void bottomBlurEnabled() {
    }

    @Override
    public final void topBlurDisabled() {
        RiskAppDetailActivity riskAppDetailActivity = this.activity;
        riskAppDetailActivity.toolbar.setBackground(riskAppDetailActivity.cardBackground);
    }

    @Override
    public final void topBlurEnabled() {
        this.activity.toolbar.setBackground(new ColorDrawable(0));
    }
}
