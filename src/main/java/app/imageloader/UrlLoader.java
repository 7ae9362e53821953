package app.imageloader;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;

import p.h_2;

import w.g_2;
import w.o_2;
import w.p_2;
import w.s_2;

public final class UrlLoader implements o_2<URL, InputStream> {

    public final o_2<g_2, InputStream> loader;

    public UrlLoader(o_2<g_2, InputStream> loader) {
        super();
        this.loader = loader;
    }

    @Override
    public boolean b(@NonNull URL model) {
        // Every URL is accepted; the delegate decides whether loading succeeds.
        return true;
    }

    @Override
    public a_2 a(@NonNull URL model, int width, int height, @NonNull h_2 options) {
        // Wraps the URL and delegates; size and options pass through unchanged.
        return loader.a(new g_2(model), width, height, options);
    }

    /**
     * A {@link p_2} for {@link URL}s.
     */
    public static final class UrlLoaderFactory implements p_2<URL, InputStream> {

        @Override
        @NonNull
        public o_2<URL, InputStream> b(s_2 multiFactory) {
            // The delegate is resolved when the factory builds this loader.
            return new UrlLoader(multiFactory.b(g_2.class, InputStream.class));
        }
    }
}
