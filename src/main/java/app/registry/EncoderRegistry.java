/*
 * Holds a raw list of entries; DecoderEntry pairs a data class with a Glide Encoder for that
 * class.
 */
package app.registry;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Registry that maps data classes to their {@link com.bumptech.glide.load.Encoder} implementations.
 */
public final class EncoderRegistry {

    public final ArrayList entries = new ArrayList<>();

    public static final class DecoderEntry<T> {
        public final Class<T> dataClass;
        public final com.bumptech.glide.load.Encoder<T> decoder;

        public DecoderEntry(@NonNull Class<T> dataClass, @NonNull com.bumptech.glide.load.Encoder<T> decoder) {
            this.dataClass = dataClass;
            this.decoder = decoder;
        }
    }
}
