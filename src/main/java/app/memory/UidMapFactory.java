package app.memory;

import android.util.SparseArray;

import yi.a_2;

import zi.i_2;

public final class UidMapFactory extends i_2 implements a_2 {

    public static final UidMapFactory INSTANCE = new UidMapFactory();

    public UidMapFactory() {
        super(0);
    }

    /**
     * Supplies a new empty SparseArray mapping uid to per-process-name states.
     */
    @Override
    public final Object invoke() {
        return new SparseArray();
    }
}
