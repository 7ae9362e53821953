/*
 * Kotlin platform hook that picks the Random implementation from the Android API level. The level
 * is read once, reflectively, when the nested SdkVersion holder first initialises.
 * defaultPlatformRandom compares it against a threshold, and an unknown level takes the same
 * branch as a high one.
 */
package app.platform;

import kotlin.internal.PlatformImplementations;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class SdkAwareFactory extends PlatformImplementations {
    public static final class SdkVersion {
        /**
         * Java initialises the holder class lazily, so the reflection runs only on the first
         * defaultPlatformRandom call.
         */
        public static final Integer sdkInt;

        // Reads Build.VERSION.SDK_INT reflectively; null when unavailable or not positive
        static {
            Integer level;
            try {
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (value instanceof Integer) {
                    level = (Integer) value;
                } else {
                    level = null;
                }
            } catch (Throwable unused) {
                level = null;
            }
            // Zero or a negative value is treated the same as a missing one, for example 0 maps to
            // null.
            sdkInt = (level == null || level.intValue() <= 0) ? null : level;
        }
    }

    @Override
    public final Random defaultPlatformRandom() {
        Integer sdkInt = SdkVersion.sdkInt;
        // An unknown level takes the first branch; only a known level below 24 selects FallbackThreadLocalRandom.
        if (sdkInt == null || sdkInt.intValue() >= 24) {
            return new PlatformThreadLocalRandom();
        }
        return new FallbackThreadLocalRandom();
    }
}
