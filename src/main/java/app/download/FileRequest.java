package app.download;

import android.content.Context;
import android.text.TextUtils;

import app.log.HwLog2;
import net.jalvovia.HttpRequest;

import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads one cloud config file from the URL the version query gave and hands the stream to the
 * subclass, which stores it and checks it against the server's signature.
 */
public abstract class FileRequest {
    private static final String TAG = "FileRequest";

    public Context mContext;
    public final String mUrl;
    /** The file's version on the server; the signature covers the file and this text. */
    public final String mServerVer;
    /** The server's signature of the file; empty when the server gave none. */
    public final String mSerSignature;
    /** Set by the subclass once the file is stored and verified. */
    public boolean mDownloadSuccess;

    public FileRequest(Context context, String url, String serverVer, String serSignature) {
        this.mContext = context;
        this.mUrl = url;
        this.mServerVer = serverVer == null ? "" : serverVer;
        this.mSerSignature = serSignature == null ? "" : serSignature;
    }

    /** Stores the downloaded stream; true when the stored file is good. */
    public abstract boolean handleDownloadStream(Context context, InputStream inputStream);

    /** Fetches the file and lets the subclass store it; mDownloadSuccess tells the outcome. */
    public void download(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        mDownloadSuccess = false;
        if (TextUtils.isEmpty(mUrl)) {
            HwLog2.errorLog(TAG, "download url is empty");
            return;
        }
        InputStream inputStream = HttpRequest.doGet(mUrl);
        if (inputStream == null) {
            HwLog2.errorLog(TAG, "download failed: no response");
            return;
        }
        try {
            mDownloadSuccess = handleDownloadStream(mContext, inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                HwLog2.errorLog(TAG, "close download stream failed");
            }
        }
        HwLog2.infoLog(TAG, getClass().getSimpleName() + " download result: " + mDownloadSuccess);
    }
}
