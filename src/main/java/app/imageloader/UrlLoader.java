/*
 * Adapts java.net.URL models to whichever GlideUrl-to-InputStream loader the registry supplies.
 * The factory looks that loader up once when it builds. buildLoadData wraps each URL in a GlideUrl
 * and delegates, passing size and options through unchanged. Whether a load is produced, and how,
 * is therefore decided by the delegate.
 */
package app.imageloader;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public final class UrlLoader implements ModelLoader<URL, InputStream> {

    public final ModelLoader<GlideUrl, InputStream> loader;

    public UrlLoader(ModelLoader<GlideUrl, InputStream> loader) {
        super();
        this.loader = loader;
    }

    @Override
    public boolean handles(@NonNull URL model) {
        // Every URL is accepted here, and any filtering happens in the delegate's buildLoadData.
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull URL model, int width, int height, @NonNull Options options) {
        return loader.buildLoadData(new GlideUrl(model), width, height, options);
    }

    /**
     * A {@link ModelLoaderFactory} for {@link URL}s.
     */
    public static final class UrlLoaderFactory implements ModelLoaderFactory<URL, InputStream> {

        @Override
        @NonNull
        public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The delegate is resolved once per build, and that UrlLoader reuses it for every URL.
            return new UrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
