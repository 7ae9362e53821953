/*
 * Reloads the risky-app list through loadRiskApps on whatever thread runs this task. Afterwards it
 * sends message 110 to the activity's refreshHandler so that handler's thread can act on the
 * loaded data.
 */
package welvotix;

import android.os.Handler;

import com.hihonor.securitycenter.malicious.ui.RiskContainerActivity;

public final class ContainerRefreshTask implements Runnable {

    public final RiskContainerActivity activity;

    public ContainerRefreshTask(RiskContainerActivity riskContainerActivity) {
        this.activity = riskContainerActivity;
    }

    @Override
    public final void run() {
        RiskContainerActivity riskContainerActivity = this.activity;
        riskContainerActivity.loadRiskApps();
        // Read after loading finishes; a null handler means no message is sent.
        Handler handler = this.activity.refreshHandler;
        if (handler != null) {
            handler.sendEmptyMessage(110);
        }
    }
}
