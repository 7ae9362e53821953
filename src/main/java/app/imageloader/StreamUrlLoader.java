package app.imageloader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import java.util.ArrayDeque;

import m0.f_2;

import p.g_2;
import p.h_2;

import q.i_2;

import w.n_2;
import w.o_2;
import w.p_2;
import w.s_2;

public final class StreamUrlLoader implements o_2<w.g_2, InputStream> {

    /**
     * 2500 applies when the options hold no value for this key. Changing the key string detaches
     * this option from anything reading the same key.
     */
    public static final g_2<Integer> TIMEOUT = g_2.a(2500,
            "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");

    public static final class StreamUrlLoaderFactory implements p_2<w.g_2, InputStream> {

        /**
         * One cache per factory, shared by every loader that factory builds.
         */
        public final n_2<w.g_2, w.g_2> cache = new n_2<>();

        @Override
        @NonNull
        public o_2<w.g_2, InputStream> b(s_2 multiFactory) {
            return new StreamUrlLoader(cache);
        }
    }

    @Nullable
    public final n_2<w.g_2, w.g_2> modelCache;

    public StreamUrlLoader(@Nullable n_2<w.g_2, w.g_2> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public boolean b(@NonNull w.g_2 url) {
        return true;
    }

    @Override
    public a_2 a(@NonNull w.g_2 model, int width, int height, @NonNull h_2 options) {
        w.g_2 url = model;
        if (modelCache != null) {
            // Reuse a cached equal URL instance when available
            n_2.a_2 key = n_2.a_2.a(model);
            f_2 lruCache = modelCache.a;
            Object cached;
            synchronized (lruCache) {
                cached = lruCache.a.get(key);
            }
            // The lookup key is queued right after the get, so the insert below builds a new key
            // instead of reusing it.
            ArrayDeque queue = n_2.a_2.d;
            synchronized (queue) {
                queue.offer(key);
            }
            w.g_2 result = (w.g_2) cached;
            // On a miss the incoming model is stored, so later equal models resolve to this
            // instance. On a hit the stored instance replaces the argument.
            if (result == null) {
                modelCache.a.h(n_2.a_2.a(model), model);
            } else {
                url = result;
            }
        }
        // The timeout is read per request, so each load can use different options.
        int timeout = options.c(TIMEOUT);
        return new a_2<>(url, new i_2(url, timeout));
    }
}
