package app.hw;

import app.process.ProcessUtil;
import zi.h_2;
import zi.i_2;

import yi.a_2;

public final class ProcessTagProvider extends i_2 implements a_2 {
    public static final ProcessTagProvider INSTANCE = new ProcessTagProvider();

    public ProcessTagProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {

        // Checks run in this order, so a process matching several gets the first tag. "HSM" is
        // returned when none match.
        return ProcessUtil.isMainProcess() ? "HSM_UI" : ProcessUtil.isServiceProcess() ? "HSM_BG" :
                h_2.a("com.hihonor.systemmanager:clean_service", ProcessUtil.processName)? "HSM_CLN":
                ProcessUtil.isAdjustService() ? "HSM_ADJ" : "HSM";

    }
}
