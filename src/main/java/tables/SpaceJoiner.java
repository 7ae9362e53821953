/*
 * Kotlin function that joins a non-null string array with single spaces and no prefix, suffix or
 * limit: ["a", "b"] gives "a b".
 */
package tables;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SpaceJoiner extends Lambda implements Function1 {
    public static final SpaceJoiner instance = new SpaceJoiner();

    public SpaceJoiner() {
        super(1);
    }

    @Override
    public final Object invoke(Object words) {
        String[] strArr = (String[]) words;
        Intrinsics.checkNotNullParameter(strArr, "it");
        return kotlin.collections.ArraysKt.joinToString(strArr, " ", "", "", -1, "...", null);
    }
}
