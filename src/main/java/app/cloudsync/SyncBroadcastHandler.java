/*
 * Handles a broadcast that carries a list of package names in the extra "updatePkgName" and passes
 * those packages to CommonHelper.updateSmartAppPolicies. handle reads the list and returns early
 * when it is missing or empty. Otherwise it logs the list through a lazily built message. It then
 * blocks in waitForService until the multi-task service is reachable or the retries run out, and
 * only after that updates the policies.
 */
package app.cloudsync;

import android.content.Context;
import android.content.Intent;

import app.brain.util.BrainUtils;
import app.pelnotia.AppStartupBridge.FwkBinderAccess;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.power.receiver.IntentHandler;
import app.utils.CommonHelper;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SyncBroadcastHandler implements IntentHandler {
    // Retries up to six times, five seconds apart, until the multi-task service is available.
    public static void waitForService(int tryTimes) {
        // With tryTimes starting at 0 the check runs for 0 through 5, so the caller can block for
        // about thirty seconds. The method returns the same way whether or not the service ever
        // came up.
        if (!FwkBinderAccess.isMultiTaskAvailable() && tryTimes < 6) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                HwLog2.errorLog("HandleCloudySyncGalnoVio", "doWait is interrupt");
            }
            HwLog2.errorLog("HandleCloudySyncGalnoVio", "MultiTaskManagerService is null, tryTimes = " + tryTimes);
            waitForService(tryTimes + 1);
        }
    }

    @Override
    public void handle(Context context, Intent intent) {
        HwLog2.infoLog("HandleCloudySyncGalnoVio", "handle broad cast sync begin");
        ArrayList<String> pkgNameList = null;
        if (intent != null) {
            try {
                // Any exception while reading the extra is logged and leaves pkgNameList null,
                // which the empty check below turns into an early return.
                pkgNameList = BrainUtils.getStringArrayListValue(intent, "updatePkgName");
            } catch (ArrayIndexOutOfBoundsException e) {
                HwLog2.errorLog("HandleCloudySyncGalnoVio", "handle broadcast but occurs array index out bounds exception!");
            } catch (IndexOutOfBoundsException e) {
                HwLog2.errorLog("HandleCloudySyncGalnoVio", "handle broadcast but occurs index out bounds exception");
            } catch (Exception e) {
                HwLog2.errorLog("HandleCloudySyncGalnoVio", "handle broadcast but occurs unknown exception!");
            }
        }
        if (BrainUtils.isNullOrEmpty(pkgNameList)) {
            HwLog2.warnLog("HandleCloudySyncGalnoVio", "pkgNameList is null!");
            return;
        }

        HwLog2.infoMaskedLazy("HandleCloudySyncGalnoVio", new PkgNameListMessage(pkgNameList));

        // Policies are updated even when the retries end without the service becoming available.
        waitForService(0);
        if (context != null && pkgNameList != null) {
            CommonHelper.updateSmartAppPolicies(context, pkgNameList);
        }
        HwLog2.infoLog("HandleCloudySyncGalnoVio", "sync end");
    }

    /**
     * Deferred message for infoMaskedLazy: the text is built from the list only when invoke is
     * called.
     */
    private static final class PkgNameListMessage extends Lambda implements Function0 {
        private final ArrayList<String> pkgNames;

        private PkgNameListMessage(ArrayList<String> pkgNames) {
            super(0);
            this.pkgNames = pkgNames;
        }

        @Override
        public Object invoke() {
            return LogUtil.newBuilder("pkg to update: ").append(this.pkgNames).toString();
        }
    }
}
