/*
 * Download request that saves a signature file into the user cache directory and checks it.
 * handleDownloadStream creates the file and copies the stream into it. When a server signature is
 * set, it must equal the digest that getSha256ContentsDigest computes from the file and the server
 * version. mDownloadSuccess is set only when that holds or when no signature is given.
 */
package security.blackapp;

import android.content.Context;
import android.text.TextUtils;

import app.download.FileRequest;
import app.log2.Logger2;
import app.utils.CommonHelper;

import security.SecurityProfileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class SignatureFileRequest extends FileRequest {
    public File signatureFile = null;

    public SignatureFileRequest(String pkgName, String fileName, String signature) {
        super(null, pkgName, fileName, signature);
    }

    @Override
    public final boolean handleDownloadStream(Context mContext, InputStream inputStream) {
        boolean downloadSuccess;
        // Uses the tail of this fixed string from index 55 on as the file name.
        String signatureFileName = "com.hihonor.systemmanager$$MAGIC-ALL$$HwSystemManager$$iSecuritySignature".substring(55);
        String signatureCacheDir = SecurityProfileUtils.getUserCacheDir(mContext, "");
        String errorMsg = "Failed to write signature file cache: invalid file!";
        try {
            File signatureFile = SecurityProfileUtils.createDirAndFileIfNeeded(signatureCacheDir, signatureFileName);
            // Assigned before the null check, so a failed create leaves signatureFile null and
            // falls through to the warning below.
            this.signatureFile = signatureFile;
            if (signatureFile != null) {
                SecurityProfileUtils.writeStreamToFile(signatureFile, inputStream);
                // a server signature, when given, must match the digest of the written file
                if (TextUtils.isEmpty(this.mSerSignature)) {
                    downloadSuccess = true;
                } else {
                    File writtenFile = this.signatureFile;
                    downloadSuccess = false;
                    // Both the server signature and the server version must be non-empty; with a
                    // signature but no version, the download counts as failed.
                    if (!(writtenFile == null || TextUtils.isEmpty(this.mSerSignature) || TextUtils.isEmpty(this.mServerVer))) {
                        downloadSuccess = this.mSerSignature.equals(CommonHelper.getSha256ContentsDigest(this.signatureFile, this.mServerVer));
                    }
                }
                // A digest mismatch returns false without an error log and leaves mDownloadSuccess
                // as it was.
                if (!downloadSuccess) {
                    return false;
                }
                this.mDownloadSuccess = true;
                return true;
            }
            // Reached only when the cache file could not be created.
            Logger2.logWarning("SecurityProfileSignatureFileRequest", "create signature file failed!");
            return false;
        } catch (FileNotFoundException e) {
            // keeps the "invalid file" message
        } catch (IOException e) {
            // Other I/O failures put their message in the log text; the FileNotFoundException
            // catch must come first because it extends IOException.
            errorMsg = "Failed to write signature file cache: " + e.getMessage();
        }
        Logger2.logError("SecurityProfileSignatureFileRequest", errorMsg);
        return false;
    }
}
