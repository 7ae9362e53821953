package kj;

import kotlinx.coroutines.scheduling.CoroutineScheduler;

public final class WorkerStateSwitchMap {
    /**
     * Sized by the WorkerState constant count; listed constants get fixed cases 1 to 5, others
     * stay 0 and go to the default branch.
     */
    public static final int[] caseByOrdinal = new int[CoroutineScheduler.WorkerState.values().length];

    static {
        caseByOrdinal[CoroutineScheduler.WorkerState.PARKING.ordinal()] = 1;
        caseByOrdinal[CoroutineScheduler.WorkerState.BLOCKING.ordinal()] = 2;
        caseByOrdinal[CoroutineScheduler.WorkerState.CPU_ACQUIRED.ordinal()] = 3;
        caseByOrdinal[CoroutineScheduler.WorkerState.DORMANT.ordinal()] = 4;
        caseByOrdinal[CoroutineScheduler.WorkerState.TERMINATED.ordinal()] = 5;
    }
}
