/*
 * Stores a downloaded media-scan policy XML in the gallery config folder on external storage and
 * verifies it by SHA-256 digest. handleDownloadStream first works out a short file name from a
 * fixed qualified name. It then makes sure the folder exists, replaces any older file with a new
 * empty one, and records it in policyFile. Next it copies the stream in, then either marks the
 * download successful or deletes the unverified file. Failing to create or write the file returns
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
import kotlin.text.StringUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MediaScanFileRequest extends FileRequest {
    /**
     * Computed once when the class is initialised; it ends with a separator because file names are
     * appended to it directly.
     */
    public static final String configDir = (Environment.getExternalStorageDirectory().getPath() + "/Pictures/.Gallery2/config/");
    /**
     * Holds the file prepared by the latest call, or null when that call could not create it.
     */
    public File policyFile;

    public MediaScanFileRequest(String url, String serverVer, String serSignature) {
        super(null, url, serverVer, serSignature);
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(serverVer, "serverVer");
        Intrinsics.checkNotNullParameter(serSignature, "serSignature");
    }

    @Override
    public final boolean handleDownloadStream(Context context, InputStream inputStream) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        String fileName = "com.hihonor.systemmanager$$MAGIC-ALL$$HwSystemManager$$media_scan_config.xml";
        String mismatch = null;
        // The short name starts one past the index returned for "$" with argument 6. If that index
        // is -1, start becomes 0 and fails the range check, so the full qualified name is kept; a
        // start equal to the length would give an empty name and is rejected too.
        Integer separatorIndex = StringUtils2.indexOf(fileName, "$", 6);
        Integer start = Integer.valueOf(separatorIndex.intValue() + 1);
        if (!(1 <= start.intValue() && start.intValue() < fileName.length())) {
            start = null;
        }
        if (start != null) {
            String shortName = fileName.substring(start.intValue());
            Intrinsics.checkNotNullExpressionValue(shortName, "this as java.lang.String).substring(startIndex)");
            fileName = shortName;
        }
        File file = new File(configDir);
        // Each case that cannot provide a fresh empty file sets file to null: a missing folder
        // that cannot be made, an old file that cannot be deleted, or createNewFile returning
        // false or throwing.
        if (file.exists() || file.mkdirs()) {
            file = new File(configDir + fileName);
            if (!file.exists() || file.delete()) {
                boolean created = false;
                try {
                    created = file.createNewFile();
                } catch (IOException e) {
                    HwLog2.errorLog("DownloadMediaScanFileRequest", "catch exception in createNewFile.");
                }
                if (!created) {
                    file = null;
                }
            } else {
                file = null;
            }
        } else {
            file = null;
        }
        // Assigned even when null, so policyFile always reflects this call's outcome.
        this.policyFile = file;
        if (file == null) {
            HwLog2.warnLog("DownloadMediaScanFileRequest", "create policy file failed!");
            return false;
        }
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
                // Failures in opening or copying also close the input stream; only IOException is
                // turned into false.
                CloseableKt.closeFinally(inputStream, cause);
                throw cause;
            }
            CloseableKt.closeFinally(inputStream, null);
        } catch (IOException e) {
            HwLog2.errorLog("DownloadMediaScanFileRequest", "error put stream into file");
            return false;
        }
        File savedFile = this.policyFile;
        Intrinsics.checkNotNull(savedFile);
        String computeDigest = CommonHelper.getSha256ContentsDigest(savedFile, mServerVer);
        String expected = this.mSerSignature;
        // An empty expected digest skips verification
        if ((!(expected.length() > 0) || Intrinsics.areEqual(expected, computeDigest)) ? false : true) {
            mismatch = expected;
        }
        if (mismatch == null) {
            mDownloadSuccess = true;
            return true;
        }
        // Only the unverified file is removed; the config folder stays.
        if (!savedFile.delete()) {
            HwLog2.errorLog("DownloadMediaScanFileRequest", "delete unverified file failed");
        }
        return false;
    }
}
