package app.imageloader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

import app.context.CommonUtils;

import p.h_2;

import w.o_2;
import w.p_2;
import w.s_2;

import z.u_2;

public final class VideoUriLoader implements o_2<Uri, InputStream> {

    public final Context context;

    public VideoUriLoader(Context context) {
        super();
        // Holds the application context, so the loader never keeps an Activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean b(@NonNull Uri model) {
        // This is the complement of ContentUriLoader; only an exact "video" path segment matches.
        return CommonUtils.isMediaUri(model)
                && model.getPathSegments().contains("video");
    }

    @Nullable
    @Override
    public a_2 a(
            @NonNull Uri model, int width, int height, @NonNull h_2 options) {
        // 仅处理不超过 512 * 384 的缩略图尺寸，且该选项为 -1 时
        boolean isThumbnail = width != Integer.MIN_VALUE
                && height != Integer.MIN_VALUE
                && width <= 512
                && height <= 384;

        // The option must equal Long -1. A missing value, or an Integer -1, fails the equals check
        // and the method returns null.
        if (isThumbnail && Long.valueOf(-1).equals(options.c(u_2.d))) {
            return new a_2<>(new l0.b_2(model),
                    r.a_2.c(context, model, new r.a_2.b_2(context.getContentResolver())));
        }
        return null;
    }

    /**
     * A {@link p_2} for {@link Uri}s.
     */
    public static final class VideoUriLoaderFactory implements p_2<Uri, InputStream> {

        public final Context context;

        public VideoUriLoaderFactory(Context context) {
            super();
            this.context = context;
        }

        @Override
        @NonNull
        public o_2<Uri, InputStream> b(s_2 multiFactory) {
            return new VideoUriLoader(context);
        }
    }
}
