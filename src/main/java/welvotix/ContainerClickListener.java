/*
 * Opens the detail screen of a listed risky app on click. It passes the adapter's activity and the
 * item's package name to RiskContainerActivity.startDetailActivity. The package comes from the
 * item captured at construction, so a reused row view needs a new listener to open a different
 * app. Both type branches do the same thing.
 */
package welvotix;

import android.view.View;

import com.hihonor.securitycenter.malicious.ui.RiskContainerActivity;

public final class ContainerClickListener implements View.OnClickListener {
    public final int type;

    public final RiskContainerActivity.RiskAppAdapter adapter;

    public final RiskContainerActivity.AppItem item;

    public ContainerClickListener(RiskContainerActivity.RiskAppAdapter riskAppAdapter, RiskContainerActivity.AppItem appItem, int type) {
        this.type = type;
        this.adapter = riskAppAdapter;
        this.item = appItem;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                RiskContainerActivity.RiskAppAdapter riskAppAdapter = this.adapter;
                RiskContainerActivity.AppItem appItem = this.item;
                RiskContainerActivity.startDetailActivity(riskAppAdapter.activity, appItem.packageName);
                break;
            default:
                RiskContainerActivity.RiskAppAdapter detailAdapter = this.adapter;
                RiskContainerActivity.AppItem detailItem = this.item;
                RiskContainerActivity.startDetailActivity(detailAdapter.activity, detailItem.packageName);
                break;
        }
    }
}
