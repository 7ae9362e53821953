package app.memory;

import java.util.ArrayList;

import yi.a_2;

import zi.i_2;

public final class BackgroundListFactory extends i_2 implements a_2 {

    public static final BackgroundListFactory INSTANCE = new BackgroundListFactory();

    public BackgroundListFactory() {
        super(0);
    }

    /**
     * Supplies a new empty ArrayList for RunningState's background process list.
     */
    @Override
    public final Object invoke() {
        return new ArrayList();
    }
}
