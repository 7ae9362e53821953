/*
 * Abstract PathItem for cache entries of type 1024 that adds three volatile flags; subclasses
 * supply category, order, version name and the two checks isGroupable combines. The flags are
 * streamed after PathItem's fields in the order ignored, forceClean, dirty.
 */
package app.trash2;

import androidx.annotation.NonNull;

import app.storage.StoragePath;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public abstract class BaseCacheItem extends PathItem implements CacheItem {
    public static final int DEFAULT_FLAGS = 0;

    private static final long serialVersionUID = -2150327009585428860L;
    public volatile boolean dirty;
    public volatile boolean forceClean;
    public volatile boolean ignored;

    public BaseCacheItem() {
    }

    public BaseCacheItem(String path, StoragePath type) {
        super(path, type);
    }

    public abstract int getCategory();

    @Override
    public final long getType() {
        return 1024L;
    }

    public abstract int getOrder();

    public abstract String getVersionName();

    public abstract boolean needsCleanup();

    @Override
    public void readExternal(@NonNull ObjectInput objectInput) throws IOException, ClassNotFoundException {
        super.readExternal(objectInput);
        // Read order must match writeExternal.
        this.ignored = objectInput.readBoolean();
        this.forceClean = objectInput.readBoolean();
        this.dirty = objectInput.readBoolean();
    }

    @Override
    public final boolean isGroupable() {
        // ignored overrides everything; otherwise any of dirty, isSafeToDelete, needsCleanup or
        // forceClean makes the item groupable, checked in that order with short-circuiting.
        if (this.ignored) {
            return false;
        }
        return this.dirty || this.isSafeToDelete() || this.needsCleanup() || this.forceClean;
    }

    public abstract boolean isSafeToDelete();

    @Override
    public void writeExternal(@NonNull ObjectOutput objectOutput) throws IOException {
        super.writeExternal(objectOutput);
        objectOutput.writeBoolean(this.ignored);
        objectOutput.writeBoolean(this.forceClean);
        objectOutput.writeBoolean(this.dirty);
    }
}
