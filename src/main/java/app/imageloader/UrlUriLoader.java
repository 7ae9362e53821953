/*
 * Routes http and https Uris to the registry's GlideUrl-to-InputStream loader. handles checks only
 * the scheme. buildLoadData rebuilds the Uri as a GlideUrl from its string form and delegates with
 * the size and options unchanged. The factory resolves the delegate once per build through
 * MultiModelLoaderFactory.
 */
package app.imageloader;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public final class UrlUriLoader implements ModelLoader<Uri, InputStream> {

    public static final Set<String> SUPPORTED_SCHEMES =
            Collections.unmodifiableSet(
                    new HashSet<>(Arrays.asList("http", "https")));

    public final ModelLoader<GlideUrl, InputStream> loader;

    public UrlUriLoader(ModelLoader<GlideUrl, InputStream> loader) {
        super();
        this.loader = loader;
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        return SUPPORTED_SCHEMES.contains(model.getScheme());
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
        // The whole Uri text, query included, becomes the GlideUrl, so equal Uri strings produce
        // equal keys downstream.
        return loader.buildLoadData(new GlideUrl(model.toString()), width, height, options);
    }

    /**
     * A {@link ModelLoaderFactory} for {@link Uri}s.
     */
    public static final class UrlUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        @Override
        @NonNull
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UrlUriLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
