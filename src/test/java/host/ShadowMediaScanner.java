package host;

import android.content.Context;
import android.media.MediaFile;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * Host stand-in for the device's media scanner, which MediaScannerConnection.scanFile asks to bring
 * the media database up to date with a path; Robolectric's own shadow only keeps the paths. Here a
 * path's row in host.MediaStoreProvider is dropped, an existing file is entered again through the
 * URI of its kind (by its name's type) with its size, and the callback gets the file's uri, or null
 * for a missing file, as the scanner does.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            context.getContentResolver().delete(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), "_data = ?",
                    new String[] {path});
            File file = new File(path);
            Uri uri = file.isFile() ? MediaStoreProvider.scan(collection(MediaFile.getMimeTypeForFile(path)), file) : null;
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }

    private static Uri collection(String mimeType) {
        if (mimeType.startsWith("image/")) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        if (mimeType.startsWith("video/")) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        if (mimeType.startsWith("audio/")) {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        return MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
    }
}
