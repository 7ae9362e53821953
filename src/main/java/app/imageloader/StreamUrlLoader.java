/*
 * Glide loader that turns a GlideUrl into an HTTP InputStream through HttpUrlFetcher, with the
 * timeout read from the TIMEOUT option. The factory owns one ModelCache and hands it to every
 * loader it builds, so those loaders share stored URL instances. buildLoadData first swaps the
 * model for an equal cached instance when one exists, then builds the fetcher around it.
 */
package app.imageloader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public final class StreamUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * The key string is the one Glide's stock HttpGlideUrlLoader uses, and options match by key,
     * so a timeout set for that loader also reaches this one. The default is 2500 ms.
     */
    public static final Option<Integer> TIMEOUT = Option.memory(
            "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

    public static final class StreamUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * There is one cache per factory instance, shared by every loader that factory builds.
         */
        public final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<>();

        @Override
        @NonNull
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new StreamUrlLoader(cache);
        }

        @Override
        public void teardown() {
        }
    }

    /**
     * A null cache skips the lookup, and each model is used exactly as passed.
     */
    @Nullable
    public final ModelCache<GlideUrl, GlideUrl> modelCache;

    public StreamUrlLoader(@Nullable ModelCache<GlideUrl, GlideUrl> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        // Every GlideUrl is accepted, and buildLoadData never returns null.
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        GlideUrl url = model;
        if (modelCache != null) {
            // Reuse a cached equal URL instance when available
            GlideUrl result = modelCache.get(model, 0, 0);
            if (result == null) {
                modelCache.put(model, 0, 0, model);
            } else {
                url = result;
            }
        }
        // When the option is unset, get falls back to the 2500 default.
        int timeout = options.get(TIMEOUT);
        return new LoadData<>(url, new HttpUrlFetcher(url, timeout));
    }
}
