/*
 * A path-based trash item that carries a bucket name, a count, a label and a flag, and has the
 * fixed type 4194304.
 */
package app.trash2;

import androidx.annotation.NonNull;

import app.storage.StoragePath;
import objectcache.ObjectInputs;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class PathTrash extends PathItem {

    private static final long serialVersionUID = -1154897836036885875L;

    public String bucketName;
    public int count;
    public String label;
    public String destPath;
    public boolean flagged = false;

    public PathTrash(String path, StoragePath storagePath, int count) {
        super(path, storagePath);
        this.count = count;
    }

    /**
     * The package name is passed on as the base path; count stays 0 and the added strings stay
     * null.
     */
    public PathTrash(String packageName, StoragePath aInfo) {
        super(packageName, aInfo);
    }

    public PathTrash() {
    }


    @Override
    public final int getSortOrder() {
        // Deleted items get 0, one lower than the default 1 that items not yet deleted keep.
        return this.deleted ? 0 : 1;
    }

    @Override
    public long getType() {
        // 4194304 has no entry in TrashTypeTitles, so getTypeTitle for this type logs an error and
        // returns an empty string.
        return 4194304L;
    }


    @Override
    public void readExternal(@NonNull ObjectInput in) throws IOException, ClassNotFoundException {
        // Order must match writeExternal exactly: base fields, bucketName, count, label, flagged.
        super.readExternal(in);
        this.bucketName = ObjectInputs.readString(in);
        this.count = in.readInt();
        this.label = ObjectInputs.readString(in);
        this.flagged = in.readBoolean();
    }

    @Override
    public void writeExternal(@NonNull ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(this.bucketName);
        out.writeInt(this.count);
        out.writeObject(this.label);
        out.writeBoolean(this.flagged);
    }


}
