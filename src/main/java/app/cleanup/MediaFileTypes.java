/*
 * Classifies a path by asking the platform media helper first. Only its results 1, 2 and 3 are
 * passed through; any other value falls back to FileTypeUtil.getFileType.
 */
package app.cleanup;

import com.hihonor.android.systemmanager.util.HwMediaFileEx;

public final class MediaFileTypes {
    public static int getMediaFileType(final String s) {
        final int fileTypeForInt = HwMediaFileEx.getFileTypeForInt(s);
        if (fileTypeForInt == 1) {
            return 1;
        }
        if (fileTypeForInt == 2) {
            return 2;
        }
        if (fileTypeForInt == 3) {
            return 3;
        }
        else {
            return FileTypeUtil.getFileType(s);
        }
    }
}
