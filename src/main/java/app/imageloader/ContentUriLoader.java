/*
 * Glide loader that serves small image thumbnails for content Uris through ThumbFetcher. handles
 * accepts a Uri only when CommonUtils.isMediaUri passes and no path segment is "video".
 * buildLoadData then returns an image ThumbFetcher only for small requested sizes, and null
 * otherwise so Glide moves on to its other loaders. The nested factory builds a new loader from
 * its stored Context on each build call.
 */
package app.imageloader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

import app.context.CommonUtils;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.data.mediastore.ThumbFetcher;

import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public final class ContentUriLoader implements ModelLoader<Uri, InputStream> {

    public final Context context;

    public ContentUriLoader(Context context) {
        super();
        // Keeping only the application context stops the loader from holding a shorter-lived
        // context, such as an Activity, alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        // contains tests whole segments, so ".../video/media/5" is refused while
        // ".../images/media/5" passes.
        return CommonUtils.isMediaUri(model)
                && !model.getPathSegments().contains("video");
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
        // 仅处理不超过 512 * 384 的缩略图尺寸
        boolean isThumbnail = width != Integer.MIN_VALUE
                && height != Integer.MIN_VALUE
                && width <= 512
                && height <= 384;

        // The cache key is the Uri alone, so every accepted size for one Uri shares a key.
        return isThumbnail ? new LoadData<>(new ObjectKey(model),
                ThumbFetcher.buildImageFetcher(context, model)) : null;
    }

    /**
     * A {@link ModelLoaderFactory} for {@link Uri}s.
     */
    public static final class ContentUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        public final Context context;

        public ContentUriLoaderFactory(Context context) {
            super();
            this.context = context;
        }

        @Override
        @NonNull
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ContentUriLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}
