package kj;

import kotlinx.coroutines.scheduling.CoroutineScheduler;

public final class a_2 {
    /**
     * Sized by the b_3 constant count; listed constants get fixed cases 1 to 5, others stay 0 and
     * go to the default branch.
     */
    public static final int[] $SwitchMap$kj$b_2$b_3 = new int[CoroutineScheduler.WorkerState.values().length];

    static {
        $SwitchMap$kj$b_2$b_3[CoroutineScheduler.WorkerState.PARKING.ordinal()] = 1;
        $SwitchMap$kj$b_2$b_3[CoroutineScheduler.WorkerState.BLOCKING.ordinal()] = 2;
        $SwitchMap$kj$b_2$b_3[CoroutineScheduler.WorkerState.CPU_ACQUIRED.ordinal()] = 3;
        $SwitchMap$kj$b_2$b_3[CoroutineScheduler.WorkerState.DORMANT.ordinal()] = 4;
        $SwitchMap$kj$b_2$b_3[CoroutineScheduler.WorkerState.TERMINATED.ordinal()] = 5;
    }
}
