/*
 * Stand-in for com.hihonor.android.securitydiagnose.HwSecurityDiagnoseManager (the client of the
 * vendor's OS threat-diagnosis service). That service is not here: reports are written to the log.
 */
package com.hihonor.android.securitydiagnose;

import android.util.Log;

public class HwSecurityDiagnoseManager {
    private static final HwSecurityDiagnoseManager INSTANCE = new HwSecurityDiagnoseManager();

    public static HwSecurityDiagnoseManager getInstance() {
        return INSTANCE;
    }

    public int sendThreatenInfo(int id, byte status, byte credible, byte version, String name, String info) {
        Log.i("HwSecurityDiagnose", "threat " + id + " status " + status + " credible " + credible
                + " version " + version + " " + name + ": " + info);
        return 0;
    }
}
