package app.imageloader;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import p.h_2;

import w.g_2;
import w.o_2;
import w.p_2;
import w.s_2;

public final class UrlUriLoader implements o_2<Uri, InputStream> {

    /**
     * A null scheme gives false, and the match is case-sensitive, so "HTTP" is rejected.
     */
    public static final Set<String> SUPPORTED_SCHEMES =
            Collections.unmodifiableSet(
                    new HashSet<>(Arrays.asList("http", "https")));

    public final o_2<g_2, InputStream> loader;

    public UrlUriLoader(o_2<g_2, InputStream> loader) {
        super();
        this.loader = loader;
    }

    @Override
    public boolean b(@NonNull Uri model) {
        return SUPPORTED_SCHEMES.contains(model.getScheme());
    }

    @Override
    public a_2 a(@NonNull Uri model, int width, int height, @NonNull h_2 options) {
        // Passes the URI string to the delegate; size and options go through unchanged.
        return loader.a(new g_2(model.toString()), width, height, options);
    }

    /**
     * A {@link p_2} for {@link Uri}s.
     */
    public static final class UrlUriLoaderFactory implements p_2<Uri, InputStream> {

        @Override
        @NonNull
        public o_2<Uri, InputStream> b(s_2 multiFactory) {
            // The delegate is resolved when the factory builds this loader, not on each load.
            return new UrlUriLoader(multiFactory.b(g_2.class, InputStream.class));
        }
    }
}
