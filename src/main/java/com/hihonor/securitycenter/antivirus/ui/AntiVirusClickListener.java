/*
 * Routes one click to one of four static handlers on AntiVirusActivity, chosen by the index fixed
 * at construction, so this single listener class can serve several views of the same activity.
 */
package com.hihonor.securitycenter.antivirus.ui;

import android.view.View;

public final class AntiVirusClickListener implements View.OnClickListener {
    public final AntiVirusActivity activity;
    public final int actionIndex;

    public AntiVirusClickListener(AntiVirusActivity activity, int actionIndex) {
        this.actionIndex = actionIndex;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (actionIndex) {
            case 0:
                AntiVirusActivity.handleControlAllClick(activity, view);
                return;
            case 1:
                AntiVirusActivity.handleReminderToggle(activity, view);
                return;
            case 2:
                AntiVirusActivity.onRiskContainerClick(activity, view);
                return;
            // Any index other than 0, 1 or 2, negative ones included, falls through to the
            // deep-manage check handler.
            default:
                AntiVirusActivity.onDeepManageCheckClick(activity, view);
                return;
        }
    }
}
