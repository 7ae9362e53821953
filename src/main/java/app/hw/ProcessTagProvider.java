/*
 * Produces the log tag for the current process by checking, in order, main process, service
 * process, the clean_service process by name and adjust service, with "HSM" as the fallback.
 */
package app.hw;

import app.process.ProcessUtil;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class ProcessTagProvider extends Lambda implements Function0 {
    public static final ProcessTagProvider INSTANCE = new ProcessTagProvider();

    public ProcessTagProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {

        // The first check that matches wins, so a process passing several checks gets the earliest
        // tag.
        return ProcessUtil.isMainProcess() ? "HSM_UI" : ProcessUtil.isServiceProcess() ? "HSM_BG" :
                Intrinsics.areEqual("com.hihonor.systemmanager:clean_service", ProcessUtil.processName)? "HSM_CLN":
                ProcessUtil.isAdjustService() ? "HSM_ADJ" : "HSM";

    }
}
