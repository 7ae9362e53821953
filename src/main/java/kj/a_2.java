package kj;

public final class a_2 {
    /**
     * Sized by the b_3 constant count; listed constants get fixed cases 1 to 5, others stay 0 and
     * go to the default branch.
     */
    public static final int[] $SwitchMap$kj$b_2$b_3 = new int[b_2.b_3.values().length];

    static {
        $SwitchMap$kj$b_2$b_3[b_2.b_3.PARKING.ordinal()] = 1;
        $SwitchMap$kj$b_2$b_3[b_2.b_3.BLOCKING.ordinal()] = 2;
        $SwitchMap$kj$b_2$b_3[b_2.b_3.CPU_ACQUIRED.ordinal()] = 3;
        $SwitchMap$kj$b_2$b_3[b_2.b_3.DORMANT.ordinal()] = 4;
        $SwitchMap$kj$b_2$b_3[b_2.b_3.TERMINATED.ordinal()] = 5;
    }
}
