/*
 * Trash entry for one installed package: it keeps the package name and label on top of the base
 * trash state and externalizes them right after that state.
 */
package trash;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import androidx.annotation.NonNull;

import app.trash2.CacheItem;
import app.trash2.Trash;

/**
 * Trash that is one installed package: its package name and label.
 */
public abstract class PackageTrash extends Trash.BaseTrash implements CacheItem {
    private static final long serialVersionUID = 4417603382145623014L;

    public String packageName = "";
    public String label = "";

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getName() {
        // The label serves as the display name too; until something sets it, that is the empty
        // string.
        return label;
    }

    @Override
    public void readExternal(@NonNull ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads must mirror writeExternal: base state first, then packageName, then label, or the
        // strings land in the wrong fields.
        super.readExternal(in);
        packageName = (String) in.readObject();
        label = (String) in.readObject();
    }

    @Override
    public void writeExternal(@NonNull ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(packageName);
        out.writeObject(label);
    }
}
