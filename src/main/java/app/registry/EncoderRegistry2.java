/*
 * Keeps ResourceEncoder entries in a list and returns the encoder of the first entry whose data
 * class is the requested type or a supertype of it. Registration order therefore decides: an
 * Object entry placed first would win for every type. Lookup is synchronized, and no match gives
 * null.
 */
package app.registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import com.bumptech.glide.load.ResourceEncoder;

public final class EncoderRegistry2 {
    public final ArrayList encoders = new ArrayList<>();

    @Nullable
    public final synchronized <Z> ResourceEncoder<Z> getEncoder(@NonNull Class<Z> type) {
        int size = encoders.size();
        for (int i = 0; i < size; i++) {
            EncoderEntry<?> entry = (EncoderEntry<?>) encoders.get(i);
            if (entry.dataClass.isAssignableFrom(type)) {
                return (ResourceEncoder<Z>) entry.encoder;
            }
        }
        return null;
    }
    public static final class EncoderEntry<T> {
        public final Class<T> dataClass;
        public final ResourceEncoder<T> encoder;

        public EncoderEntry(@NonNull Class<T> type, @NonNull ResourceEncoder<T> encoder) {
            this.dataClass = type;
            this.encoder = encoder;
        }
    }
}
