package app.memory;

import java.util.ArrayList;

import yi.a_2;

import zi.i_2;

public final class PendingListFactory extends i_2 implements a_2 {

    public static final PendingListFactory INSTANCE = new PendingListFactory();

    public PendingListFactory() {
        super(0);
    }

    /**
     * Supplies a new empty ArrayList for RunningState's pending process list.
     */
    @Override
    public final Object invoke() {
        return new ArrayList();
    }
}
