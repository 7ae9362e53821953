/*
 * Provides a static virus-detail lookup that only logs the call and returns null for every input,
 * so callers must handle a null Bundle.
 */
package com.hihonor.securitycenter.antivirus.agguard;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.securitycenter.antivirus.utils.HwLog;

public class AgGuardPkgInfoEx {
    private static final String TAG = "AgGuardPkgInfoCenter";

    public static Bundle getVirusDetailInfos(Bundle virusKeys, Context context) {
        HwLog.info(TAG, "oversea getVirusDetailInfos");
        return null;
    }
}
