/*
 * Download request that saves a policy file into the user cache directory and checks it.
 * handleDownloadStream creates the file and copies the stream into it. When a server signature is
 * set, that signature must equal the digest that getSha256ContentsDigest computes from the file
 * and the server version. Only a full success sets mDownloadSuccess.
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

public final class PolicyFileRequest extends FileRequest {
    public File policyFile = null;

    public PolicyFileRequest(String pkgName, String fileName, String signature) {
        super(null, pkgName, fileName, signature);
    }

    @Override
    public final boolean handleDownloadStream(Context mContext, InputStream inputStream) {
        boolean downloadSuccess;
        // The file name is the tail of this fixed string from index 55 on.
        String policyFileName = "com.hihonor.systemmanager$$MAGIC-ALL$$HwSystemManager$$iSecurityPolicy.xml".substring(55);
        String policyCacheDir = SecurityProfileUtils.getUserCacheDir(mContext, "");
        String errorMsg = "Failed to write policy file cache: invalid file!";
        try {
            File policyFile = SecurityProfileUtils.createDirAndFileIfNeeded(policyCacheDir, policyFileName);
            // Stored before the null check, so a failed create leaves policyFile null.
            this.policyFile = policyFile;
            if (policyFile == null) {
                Logger2.logWarning("SecurityProfilePolicyFileRequest", "create policy file failed!");
                return false;
            }
            SecurityProfileUtils.writeStreamToFile(this.policyFile, inputStream);
            // a server signature, when given, must match the digest of the written file
            if (TextUtils.isEmpty(this.mSerSignature)) {
                downloadSuccess = true;
            } else {
                File writtenFile = this.policyFile;
                downloadSuccess = false;
                // A signature without a server version fails: with mSerSignature set and
                // mServerVer empty, downloadSuccess stays false.
                if (!(writtenFile == null || TextUtils.isEmpty(this.mSerSignature) || TextUtils.isEmpty(this.mServerVer))) {
                    downloadSuccess = this.mSerSignature.equals(CommonHelper.getSha256ContentsDigest(this.policyFile, this.mServerVer));
                }
            }
            // A digest mismatch returns false without an error log and leaves mDownloadSuccess
            // unchanged.
            if (!downloadSuccess) {
                return false;
            }
            this.mDownloadSuccess = true;
            return true;
        } catch (FileNotFoundException e) {
            // keeps the "invalid file" message
        } catch (IOException e) {
            // Any other I/O failure adds its message to the log text; the FileNotFoundException
            // catch sits above this one because it extends IOException.
            errorMsg = "Failed to write policy file cache: " + e.getMessage();
        }
        Logger2.logError("SecurityProfilePolicyFileRequest", errorMsg);
        return false;
    }
}
