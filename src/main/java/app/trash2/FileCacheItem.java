/*
 * A PathItem reported with type 512 that also carries an artistName, streamed after the inherited
 * path fields.
 */
package app.trash2;

import androidx.annotation.NonNull;

import app.storage.StoragePath;

import objectcache.ObjectInputs;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class FileCacheItem extends PathItem {
    private static final long serialVersionUID = 1586163469563520092L;
    /**
     * No constructor here sets it; it stays null unless assigned or restored by readExternal.
     */
    public String artistName;

    public FileCacheItem() {}

    public FileCacheItem(String path, StoragePath type) {
        super(path, type);
    }

    @Override
    public final long getType() {
        // Type 512 sets it apart from SystemCacheItem (256) and BaseCacheItem (1024).
        return 512L;
    }

    @Override
    public final void readExternal(@NonNull ObjectInput objectInput) throws IOException, ClassNotFoundException {
        // artistName is read after the PathItem fields, in the same order writeExternal writes them.
        // Both methods must change together.
        super.readExternal(objectInput);
        this.artistName = ObjectInputs.readString(objectInput);
    }

    @Override
    public final void writeExternal(@NonNull ObjectOutput objectOutput) throws IOException {
        super.writeExternal(objectOutput);
        objectOutput.writeObject(this.artistName);
    }
}
