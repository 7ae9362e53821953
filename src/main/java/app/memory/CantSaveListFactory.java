package app.memory;

import java.util.ArrayList;

import yi.a_2;

import zi.i_2;

public final class CantSaveListFactory extends i_2 implements a_2 {

    public static final CantSaveListFactory INSTANCE = new CantSaveListFactory();

    public CantSaveListFactory() {
        super(0);
    }

    /**
     * Supplies a new empty ArrayList for RunningState's cant-save process list.
     */
    @Override
    public final Object invoke() {
        return new ArrayList();
    }
}
