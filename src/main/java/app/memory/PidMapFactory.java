package app.memory;

import android.util.SparseArray;

import yi.a_2;

import zi.i_2;

public final class PidMapFactory extends i_2 implements a_2 {

    public static final PidMapFactory INSTANCE = new PidMapFactory();

    public PidMapFactory() {
        super(0);
    }

    /**
     * Supplies a new empty SparseArray mapping pid to per-process state.
     */
    @Override
    public final Object invoke() {
        return new SparseArray<>();
    }

}
