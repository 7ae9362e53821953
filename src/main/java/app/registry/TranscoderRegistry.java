/*
 * Groups transcoder entries into named buckets kept in first-use order and finds which resource
 * classes a data class can yield. keys records the order, entriesByKey holds each bucket's list,
 * and both methods lock on the registry.
 */
package app.registry;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class TranscoderRegistry {

    public final ArrayList keys = new ArrayList<>();
    public final HashMap entriesByKey = new HashMap<>();
    @NonNull
    public final synchronized List<TranscoderEntry<?, ?>> getOrAddEntries(@NonNull String key) {
       if (!keys.contains(key)) {
            keys.add(key);
        }

        List<TranscoderEntry<?, ?>> entries = (List<TranscoderEntry<?, ?>>) entriesByKey.get(key);
        if (entries == null) {
            entries = new ArrayList<>();
            entriesByKey.put(key, entries);
        }
        return entries;
    }
    @NonNull
    public final synchronized ArrayList findMatchingResourceClasses(
            @NonNull Class dataClass,
            @NonNull Class resourceClass) {
        // Walks the buckets in key order and collects each match's resourceClass once. An entry
        // matches when it accepts dataClass and produces resourceClass or a subtype: an entry from
        // Bitmap to BitmapDrawable matches a query for Bitmap and Drawable and adds
        // BitmapDrawable.
        ArrayList matches = new ArrayList<>();
        for (String key : (ArrayList<String>) keys) {
            List entries = (List) entriesByKey.get(key);
            if (entries == null) {
                continue;
            }
            for (TranscoderEntry entry : (List<TranscoderEntry>) entries) {
                boolean transcodable =
                        entry.sourceClass.isAssignableFrom(dataClass)
                                && resourceClass.isAssignableFrom(entry.resourceClass);
                if (transcodable && !matches.contains(entry.resourceClass)) {
                    matches.add(entry.resourceClass);
                }
            }
        }
        return matches;
    }
    public static final class TranscoderEntry<T, R> {
        public final Class<T> sourceClass;
        public final ResourceTranscoder<T, R> transcoder;
        public final Class<R> resourceClass;

        public TranscoderEntry(
                @NonNull Class<T> sourceClass,
                @NonNull
                Class<R> resourceClass,
                ResourceTranscoder<T, R> transcoder) {
            this.sourceClass = sourceClass;
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }
    }
}
