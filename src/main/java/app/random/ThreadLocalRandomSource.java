package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import bj.a_2;

import zi.h_2;

public final class ThreadLocalRandomSource extends a_2 {

    @Override
    public final Random f() {
        // This is the calling thread's generator, so it should not be handed to other threads.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        h_2.d(current, "current()");
        return current;
    }

}
