/*
 * Writes a downloaded traffic-classification XML into a fixed data folder and accepts it when its
 * SHA-256 digest, computed with mServerVer, matches the expected signature. The short file name is
 * worked out as in MediaScanFileRequest. The folder is then created with mkdir, any old file is
 * deleted, and a new empty file is created. The stream is copied in, and the digest decides
 * between setting mDownloadSuccess and returning false.
 */
package app.download;

import android.content.Context;

import app.utils.CommonHelper;
import app.helper.LogBuilder;
import app.hsm.SmartHelper;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import app.log.HwLog2;
import kotlin.text.StringUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class TrafficFileRequest extends FileRequest {
    public TrafficFileRequest(String url, String serverVer, String serSignature) {
        super(null, url, serverVer, serSignature);
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(serverVer, "serverVer");
        Intrinsics.checkNotNullParameter(serSignature, "serSignature");
    }

    @Override
    public final boolean handleDownloadStream(Context context, InputStream inputStream) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        String fileName = "com.hihonor.systemmanager$$Version$$HwSystemManager$$trafficClassification.xml";
        // start is one past the returned index; an index of -1 gives start 0, which fails the
        // range check below, so the full qualified name is kept, and a start at the end of the
        // string is rejected the same way.
        Integer separatorIndex = StringUtils2.indexOf(fileName, "$", 6);
        Integer start = Integer.valueOf(separatorIndex.intValue() + 1);
        String mismatch = null;
        if (!(1 <= start.intValue() && start.intValue() < fileName.length())) {
            start = null;
        }
        if (start != null) {
            String shortName = fileName.substring(start.intValue());
            Intrinsics.checkNotNullExpressionValue(shortName, "this as java.lang.String).substring(startIndex)");
            fileName = shortName;
        }
        File file = new File("data/user_de/0/com.hihonor.systemmanager/HwSystemManager");
        // mkdir creates only the last folder level, so it returns false when a parent is missing;
        // its result is checked only after file creation has been tried below.
        boolean mkdir = !file.exists() ? file.mkdir() : true;
        File trafficFile = new File("data/user_de/0/com.hihonor.systemmanager/HwSystemManager/" + fileName);
        // The old file is deleted first so createNewFile can make a new copy; if the delete fails,
        // the request fails.
        if (trafficFile.exists()) {
            boolean delete = trafficFile.delete();
            LogBuilder.logBoolean("file.delete() deleted = ", delete, "DownloadTrafficFileRequest");
            if (!delete) {
                trafficFile = null;
            }
        }
        if (trafficFile != null) {
            boolean created = false;
            try {
                HwLog2.infoLog("DownloadTrafficFileRequest", "file.createNewFile() ");
                created = trafficFile.createNewFile();
            } catch (IOException e) {
                HwLog2.errorLog("DownloadTrafficFileRequest", "createNewFile() error");
            }
            // The file is rejected if either the folder step or file creation failed, even when
            // createNewFile itself succeeded.
            if (!mkdir || !created) {
                trafficFile = null;
            }
        }
        if (trafficFile == null) {
            HwLog2.warnLog("DownloadTrafficFileRequest", "create iAware file failed!");
            return false;
        }
        try {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(trafficFile);
                try {
                    SmartHelper.copyStream(inputStream, fileOutputStream);
                } catch (Throwable cause) {
                    CloseableKt.closeFinally(fileOutputStream, cause);
                    throw cause;
                }
                CloseableKt.closeFinally(fileOutputStream, null);
            } catch (Throwable cause) {
                CloseableKt.closeFinally(inputStream, cause);
                throw cause;
            }
            CloseableKt.closeFinally(inputStream, null);
        } catch (IOException e) {
            // An IOException while opening or copying returns false without logging.
            return false;
        }
        String computeDigest = CommonHelper.getSha256ContentsDigest(trafficFile, mServerVer);
        String expected = this.mSerSignature;
        // An empty expected digest skips verification
        if ((expected.length() > 0) && !Intrinsics.areEqual(expected, computeDigest)) {
            mismatch = expected;
        }
        if (mismatch == null) {
            mDownloadSuccess = true;
            return true;
        }
        return false;
    }
}
