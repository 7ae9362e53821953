/*
 * Makes the given RiskAppDetailActivity run uninstallApp when the view is clicked. Both branches
 * of the type switch make the same call, so every type value behaves identically.
 */
package welvotix;

import android.view.View;

import com.hihonor.securitycenter.malicious.ui.RiskAppDetailActivity;

public final class AppDetailClickListener implements View.OnClickListener {
    /**
     * Kept to choose a branch in onClick, but no value changes the result.
     */
    public final int type;

    public final RiskAppDetailActivity activity;

    public AppDetailClickListener(RiskAppDetailActivity riskAppDetailActivity, int type) {
        this.type = type;
        this.activity = riskAppDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                RiskAppDetailActivity riskAppDetailActivity = this.activity;
                riskAppDetailActivity.uninstallApp();
                break;
            default:
                RiskAppDetailActivity riskActivity = this.activity;
                riskActivity.uninstallApp();
                break;
        }
    }
}
