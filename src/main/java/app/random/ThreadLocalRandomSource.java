package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import bj.a_2;

import kotlin.jvm.internal.Intrinsics;

public final class ThreadLocalRandomSource extends a_2 {

    @Override
    public final Random f() {
        // This is the calling thread's generator, so it should not be handed to other threads.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(current, "current()");
        return current;
    }

}
