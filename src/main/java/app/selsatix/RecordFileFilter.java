/*
 * Accepts only non-null files whose names end with "_record.txt".
 */
package app.selsatix;

import java.io.File;
import java.io.FileFilter;

public final class RecordFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file != null && file.getName().endsWith("_record.txt");
    }
}
