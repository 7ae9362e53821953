/*
 * A path-based trash item that also carries a cache size, which is written to and read back from
 * the stream right after the fields that PathItem serializes.
 */
package app.trash2;

import androidx.annotation.NonNull;

import app.storage.StoragePath;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 缓存垃圾
 *
 */
public final class CacheTrash extends PathItem {

    private static final long serialVersionUID = 2709984308676988303L;
    public long cacheSize;

    public CacheTrash() {
    }

    public CacheTrash(String path, StoragePath resId, long cacheSize) {
        super(path, resId);
        this.cacheSize = cacheSize;
    }

    @Override
    public long getType() {
        return cacheSize;
    }

    @Override
    public void readExternal(@NonNull ObjectInput in) throws IOException, ClassNotFoundException {
        // cacheSize is read only after the base fields, in the same position writeExternal writes
        // it, so changing either order breaks previously stored data.
        super.readExternal(in);
        this.cacheSize = in.readLong();
    }

    @Override
    public void writeExternal(@NonNull ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeLong(this.cacheSize);
    }
}
