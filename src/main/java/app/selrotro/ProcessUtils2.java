/*
 * Runs the TMS SDK common check only after the engine reports that it has been initialized,
 * logging success or any exception instead of throwing.
 */
package app.selrotro;

import com.hihonor.library.sdk.tmsdk.TMSdkEngine;

import app.log.HwLog2;
import tmsdk.common.TMSDKContext;

public final class ProcessUtils2 {
    public static final Object initLock = new Object();

    public static void runCommonCheck() {
        // Before initialization the check is skipped outright, and nothing here retries it.
        if (!TMSdkEngine.getHasInit()) {
            HwLog2.infoLog("SdkCommUtil", "CommonCheck return, wait for TMS init.");
            return;
        }
        try {
            TMSDKContext.commonCheck();
            HwLog2.infoLog("SdkCommUtil", "CommonCheck successfully.");
        } catch (Exception unused) {
            HwLog2.errorLog("SdkCommUtil", "CommonCheck failed.");
        }
    }
}
