/*
 * Wraps a non-null File as a Glide Resource: get returns that same object, the size is always
 * reported as 1, recycle does nothing, and the resource class is the file's runtime class.
 */
package app.file;

import java.io.File;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public final class FileFetcher implements Resource {
    public final Object file;

    public FileFetcher(File file) {
        Preconditions.checkNotNull(file);
        this.file = file;
    }

    @Override
    public final void recycle() {
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public final Class<File> getResourceClass() {
        return (Class<File>) this.file.getClass();
    }

    @Override
    public final Object get() {
        return this.file;
    }
}
