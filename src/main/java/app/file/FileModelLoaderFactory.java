/*
 * A Glide ResourceDecoder that accepts every source and wraps it, cast to File, in a FileFetcher,
 * ignoring width, height and options; a source that is not a File fails the cast.
 */
package app.file;

import androidx.annotation.NonNull;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

public final class FileModelLoaderFactory implements ResourceDecoder {
    @Override
    public final Resource decode(@NonNull Object source, int width, int height, @NonNull Options options) {
        return new FileFetcher((File) source);
    }

    @Override
    public final boolean handles(@NonNull Object source, @NonNull Options options) {
        return true;
    }
}
