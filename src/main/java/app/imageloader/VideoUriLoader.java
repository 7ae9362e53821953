/*
 * Video counterpart of ContentUriLoader. handles accepts media Uris that have a "video" path
 * segment. buildLoadData returns a ThumbFetcher video fetcher only when the requested size is
 * small and VideoDecoder.TARGET_FRAME holds -1. Every other case returns null so other registered
 * loaders can take the request. The nested factory builds a new loader from its stored Context on
 * each build call.
 */
package app.imageloader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

import app.context.CommonUtils;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.data.mediastore.ThumbFetcher;

import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

public final class VideoUriLoader implements ModelLoader<Uri, InputStream> {

    public final Context context;

    public VideoUriLoader(Context context) {
        super();
        // Keeping only the application context stops the loader from holding an Activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        // This segment test is the exact opposite of ContentUriLoader's, so for a Uri that passes
        // isMediaUri, exactly one of the two loaders handles it.
        return CommonUtils.isMediaUri(model)
                && model.getPathSegments().contains("video");
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(
            @NonNull Uri model, int width, int height, @NonNull Options options) {
        // 仅处理不超过 512 * 384 的缩略图尺寸，且该选项为 -1 时
        boolean isThumbnail = width != Integer.MIN_VALUE
                && height != Integer.MIN_VALUE
                && width <= 512
                && height <= 384;

        // Comparing with Long.valueOf(-1).equals tolerates a null option value without an unboxing
        // error. Any other frame value, such as 1000000, yields null even for small sizes, because
        // a media-store thumbnail cannot honour a chosen frame.
        if (isThumbnail && Long.valueOf(-1).equals(options.get(VideoDecoder.TARGET_FRAME))) {
            // The key is the Uri alone, so all qualifying sizes share one cache entry.
            return new LoadData<>(new ObjectKey(model),
                    ThumbFetcher.buildVideoFetcher(context, model));
        }
        return null;
    }

    /**
     * A {@link ModelLoaderFactory} for {@link Uri}s.
     */
    public static final class VideoUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        public final Context context;

        public VideoUriLoaderFactory(Context context) {
            super();
            this.context = context;
        }

        @Override
        @NonNull
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new VideoUriLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}
