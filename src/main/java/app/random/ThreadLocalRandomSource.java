/*
 * Supplies a Kotlin Random backed by the JDK thread-local generator, which getImpl fetches on each
 * call so every calling thread uses its own instance.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.AbstractPlatformRandom;

import kotlin.jvm.internal.Intrinsics;

public final class ThreadLocalRandomSource extends AbstractPlatformRandom {

    @Override
    public final Random getImpl() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(current, "current()");
        return current;
    }

}
