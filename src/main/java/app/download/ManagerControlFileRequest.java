/*
 * Saves a downloaded control XML into the app cache folder and accepts it only if its SHA-256
 * digest, computed with mServerVer, matches the expected signature. controlFile is assigned before
 * writing, so after handleDownloadStream it points at the cached file even when the copy or the
 * check failed; mDownloadSuccess is set only on a match.
 */
package app.download;

import android.content.Context;

import app.utils.CommonHelper;
import app.hsm.SmartHelper;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import app.log.HwLog2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ManagerControlFileRequest extends FileRequest {
    /**
     * Null until the first handleDownloadStream call, then the cache file used by the latest call.
     */
    public File controlFile;

    public ManagerControlFileRequest(String url, String serverVer, String serSignature) {
        super(null, url, serverVer, serSignature);
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(serverVer, "serverVer");
        Intrinsics.checkNotNullParameter(serSignature, "serSignature");
    }

    @Override
    public final boolean handleDownloadStream(Context context, InputStream inputStream) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        // FileOutputStream truncates any earlier file of this name, so no separate delete step is
        // needed.
        File file = new File(context.getCacheDir(), "thirdPartyManagerControl.xml");
        this.controlFile = file;
        try {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    SmartHelper.copyStream(inputStream, fileOutputStream);
                } catch (Throwable cause) {
                    CloseableKt.closeFinally(fileOutputStream, cause);
                    throw cause;
                }
                CloseableKt.closeFinally(fileOutputStream, null);
            } catch (Throwable cause) {
                // Any failure while opening or copying also closes the input stream; only
                // IOException becomes a false result, and other throwables reach the caller.
                CloseableKt.closeFinally(inputStream, cause);
                throw cause;
            }
            CloseableKt.closeFinally(inputStream, null);
        } catch (IOException e) {
            HwLog2.errorLog("DownloadManagerControlFileRequest", "error put stream into file");
            return false;
        }
        File savedFile = this.controlFile;
        // controlFile was assigned just above, so this check cannot fail here.
        Intrinsics.checkNotNull(savedFile);
        String computeDigest = CommonHelper.getSha256ContentsDigest(savedFile, mServerVer);
        String expected = this.mSerSignature;
        // mismatch stays null when the check passes; it holds the expected digest only when a
        // non-empty expected value differs from the computed one.
        String mismatch = null;
        // An empty expected digest skips verification
        if ((!(expected.length() > 0) || Intrinsics.areEqual(expected, computeDigest)) ? false : true) {
            mismatch = expected;
        }
        if (mismatch == null) {
            mDownloadSuccess = true;
            return true;
        }
        return false;
    }
}
