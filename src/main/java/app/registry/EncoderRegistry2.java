package app.registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import codec.ResultEncoder;

public final class EncoderRegistry2 {
    public final ArrayList encoders = new ArrayList<>();

    /**
     * Returns the first encoder whose class is type or a supertype of it, so registration order
     * decides precedence. For example, an Object entry listed first shadows every later one.
     * Returns null when nothing matches.
     */
    @Nullable
    public final synchronized <Z> ResultEncoder<Z> getEncoder(@NonNull Class<Z> type) {
        int size = encoders.size();
        for (int i = 0; i < size; i++) {
            EncoderEntry<?> entry = (EncoderEntry<?>) encoders.get(i);
            if (entry.dataClass.isAssignableFrom(type)) {
                return (ResultEncoder<Z>) entry.encoder;
            }
        }
        return null;
    }
    public static final class EncoderEntry<T> {
        public final Class<T> dataClass;
        public final ResultEncoder<T> encoder;

        public EncoderEntry(@NonNull Class<T> type, @NonNull ResultEncoder<T> encoder) {
            this.dataClass = type;
            this.encoder = encoder;
        }
    }
}
