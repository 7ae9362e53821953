/*
 * Sorts a path by the text after its last dot, lower-cased: document (5), archive (6) or other
 * (0).
 */
package app.cleanup;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The file categories that the platform's media types don't cover, told by the file name's
 * extension: 5 a document, 6 an archive, 0 anything else.
 */
public final class FileTypeUtil {
    public static final int TYPE_OTHER = 0;

    public static final int TYPE_DOCUMENT = 5;

    public static final int TYPE_ARCHIVE = 6;

    private static final Set<String> DOCUMENT_EXTENSIONS = new HashSet<>(Arrays.asList(
            "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "wps", "et", "dps", "rtf", "csv", "odt",
            "ods", "odp", "epub"));

    private static final Set<String> ARCHIVE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz", "jar"));

    private FileTypeUtil() {
    }

    public static int getFileType(String path) {
        if (path == null) {
            return TYPE_OTHER;
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name, so "/a.b/file" has no extension
        // and gives 0.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return TYPE_OTHER;
        }
        // Locale.ROOT keeps lower-casing the same in every locale: "Report.PDF" gives "pdf", so 5.
        // Only the last extension counts ("x.tar.gz" gives "gz", so 6), and a trailing dot leaves
        // "", so 0.
        String extension = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (DOCUMENT_EXTENSIONS.contains(extension)) {
            return TYPE_DOCUMENT;
        }
        if (ARCHIVE_EXTENSIONS.contains(extension)) {
            return TYPE_ARCHIVE;
        }
        return TYPE_OTHER;
    }
}
