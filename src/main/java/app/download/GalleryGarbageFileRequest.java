/*
 * Takes a downloaded stream, writes it to a fixed XML file in the gallery config folder on
 * external storage, and keeps it only if its SHA-256 digest matches the expected signature.
 * handleDownloadStream calls prepareFile to get an empty target file, copies the stream into it,
 * and closes both streams. It then computes the digest with mServerVer and compares it with
 * mSerSignature. On a match it sets mDownloadSuccess; otherwise it deletes the file and returns
 * false.
 */
package app.download;

import android.content.Context;
import android.os.Environment;

import app.utils.CommonHelper;
import app.hsm.SmartHelper;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import app.log.HwLog2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class GalleryGarbageFileRequest extends FileRequest {
    public GalleryGarbageFileRequest(String url, String serverVer, String serSignature) {
        super(null, url, serverVer, serSignature);
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(serverVer, "serverVer");
        Intrinsics.checkNotNullParameter(serSignature, "serSignature");
    }

    @Override
    public final boolean handleDownloadStream(Context context, InputStream inputStream) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        File configFile;
        try {
            // prepareFile returns null, not throwing, when the folder or file cannot be made; an
            // IOException from its createNewFile is caught by the outer catch here.
            configFile = prepareFile(Environment.getExternalStorageDirectory().getPath() + "/Pictures/.Gallery2/config/");
            try {
                if (configFile != null) {
                    FileOutputStream fileOutputStream = new FileOutputStream(configFile);
                    try {
                        SmartHelper.copyStream(inputStream, fileOutputStream);
                    } catch (Throwable cause) {
                        // closeFinally closes the output stream and attaches any close failure to
                        // cause as suppressed before the original error is rethrown.
                        CloseableKt.closeFinally(fileOutputStream, cause);
                        throw cause;
                    }
                    CloseableKt.closeFinally(fileOutputStream, null);
                }
            } catch (Throwable cause) {
                // The input stream is closed here on the null-file path too, and on any failure
                // while opening or copying.
                CloseableKt.closeFinally(inputStream, cause);
                throw cause;
            }
            CloseableKt.closeFinally(inputStream, null);
        } catch (IOException e) {
            HwLog2.errorLog("DownloadGalleryGarbageFIleRequest", "error put stream into file");
            return false;
        }
        if (configFile == null) {
            return false;
        }
        Intrinsics.checkNotNull(configFile);
        // The digest is computed from the saved contents with mServerVer passed in, so
        // mSerSignature must match what that call produces for the same version.
        String computeDigest = CommonHelper.getSha256ContentsDigest(configFile, mServerVer);
        String expected = this.mSerSignature;
        // An empty expected digest skips verification
        String mismatch = (!(expected.length() > 0) || Intrinsics.areEqual(expected, computeDigest)) ? null : expected;
        if (mismatch == null) {
            mDownloadSuccess = true;
            return true;
        }
        // A failed delete is only logged; the result stays false either way.
        if (!configFile.delete()) {
            HwLog2.errorLog("DownloadGalleryGarbageFIleRequest", "delete unverified file failed");
        }
        return false;
    }

    /**
     * dirPath must end with a separator because the file name is appended to it directly. Returns
     * a new empty file, or null if the folder cannot be made, an old copy cannot be deleted, or
     * createNewFile reports the file already exists; an IOException from createNewFile reaches the
     * caller.
     */
    public final File prepareFile(String dirPath) throws IOException {
        File file = new File(dirPath);
        if (!file.exists() && !file.mkdirs()) {
            HwLog2.infoLog("DownloadGalleryGarbageFIleRequest", "file dir create failed");
            return null;
        }
        File configFile = new File(dirPath + "gallery_garbage_album_list.xml");
        if (configFile.exists() && !configFile.delete()) {
            return null;
        }
        if (configFile.createNewFile()) {
            return configFile;
        }
        return null;
    }
}
