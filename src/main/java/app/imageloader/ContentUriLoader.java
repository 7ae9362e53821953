package app.imageloader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

import app.context.CommonUtils;

import p.h_2;

import w.o_2;
import w.p_2;
import w.s_2;

public final class ContentUriLoader implements o_2<Uri, InputStream> {

    public final Context context;

    public ContentUriLoader(Context context) {
        super();
        // Holds the application context, so the loader never keeps an Activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean b(@NonNull Uri model) {
        // This is the complement of VideoUriLoader. A segment must equal "video" exactly, so a
        // "videos" segment still lands here.
        return CommonUtils.isMediaUri(model)
                && !model.getPathSegments().contains("video");
    }

    @Override
    public a_2 a(@NonNull Uri model, int width, int height, @NonNull h_2 options) {
        // 仅处理不超过 512 * 384 的缩略图尺寸
        boolean isThumbnail = width != Integer.MIN_VALUE
                && height != Integer.MIN_VALUE
                && width <= 512
                && height <= 384;

        return isThumbnail ? new a_2<>(new l0.b_2(model),
                r.a_2.c(context, model, new r.a_2.a_3(context.getContentResolver())
                    )) : null;
    }

    /**
     * A {@link p_2} for {@link Uri}s.
     */
    public static final class ContentUriLoaderFactory implements p_2<Uri, InputStream> {

        public final Context context;

        public ContentUriLoaderFactory(Context context) {
            super();
            this.context = context;
        }

        @Override
        @NonNull
        public o_2<Uri, InputStream> b(s_2 multiFactory) {
            return new ContentUriLoader(context);
        }
    }
}
