package app.memory;

import android.util.SparseArray;

import yi.a_2;

import zi.i_2;

public final class ServicePidMapFactory extends i_2 implements a_2 {

    public static final ServicePidMapFactory INSTANCE = new ServicePidMapFactory();

    public ServicePidMapFactory() {
        super(0);
    }

    /**
     * Supplies a new empty SparseArray mapping service pid to its process state.
     */
    @Override
    public final Object invoke() {
        return new SparseArray();
    }
}
