/*
 * Wraps FileProvider.getUriForFile in a Supplier with a fixed authority, so a file's content uri
 * is built only when get is called, for example from Optional.orElseGet.
 */
package app.cleanup;

import android.content.Context;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.function.Supplier;

public final class FileUriSupplier implements Supplier {
    public final Context context;
    public final File file;

    public FileUriSupplier(final Context context, final File file) {
        this.context = context;
        this.file = file;
    }

    @Override
    public final Object get() {
        final Context context = this.context;
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths the
        // provider is configured to share, and nothing here catches it.
        return FileProvider.getUriForFile(context, "com.hihonor.systemmanager.fileProvider", this.file);
    }
}
