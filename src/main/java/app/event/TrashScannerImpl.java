package app.event;

import android.content.Context;

import java.util.List;

import space.cleaner.CompositeTask;
import space.cleaner.FileRecord;

/**
 * The trash engine's scan: runs the scan tasks the scanner factory made, one after the other,
 * and reports their trash as its own.
 */
public final class TrashScannerImpl extends CompositeTask {
    public TrashScannerImpl(Context context, String name, List<FileRecord> tasks) {
        super(context, name == null ? "TrashScannerImpl" : name, tasks);
    }
}
