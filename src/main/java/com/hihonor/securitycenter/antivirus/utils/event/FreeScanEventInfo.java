/*
 * Counts risky apps for one free scan under the fixed event id 4019, then reports the risk type
 * together with the controlled and total counts.
 */
package com.hihonor.securitycenter.antivirus.utils.event;

import com.hihonor.securitycenter.antivirus.utils.HwLog;

import app.risk.MaliAppInfo;

import app.brain.util.BrainUtils;

public class FreeScanEventInfo extends EventReport {
    private static final String TAG = "FreeScanEventInfo";
    private int controlledNumber;
    private final int riskType;
    private int sumNumber;

    @Override
    public String constParams() {
        return BrainUtils.constructParams("RISK_TYPE", String.valueOf(this.riskType), "CONTROLLED_NUM", String.valueOf(this.controlledNumber), "RISK_NUM", String.valueOf(this.sumNumber));
    }

    public void controlledNumberIncrease(MaliAppInfo info) {
        if (info == null) {
            HwLog.error(TAG, "controlledNumberIncrease: info is null");
            return;
        }
        // Only restrict 0 counts as controlled, while every non-null info counts toward the sum.
        // Infos with restrict 0, 1 and 0 give CONTROLLED_NUM 2 and RISK_NUM 3.
        if (info.restrict == 0) {
            this.controlledNumber++;
        }
        this.sumNumber++;
    }

    public FreeScanEventInfo(int riskType) {
        this.controlledNumber = 0;
        this.sumNumber = 0;
        this.riskType = riskType;
        this.eventId = 4019;
    }
}
