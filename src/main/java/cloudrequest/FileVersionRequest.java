/*
 * Asks the cloud host for the version list of one file id and compares it with the local version.
 * query posts to the host URL joined with the fixed middle part and the file key, then parses the
 * body. It fills the public result fields, which callers read after query returns. One object
 * holds one file key and can be queried again, because each query clears hasUpdate first.
 */
package cloudrequest;

import android.content.Context;
import android.text.TextUtils;

import app.helper.FragmentUtils;
import app.io.StreamUtils;
import app.log.HwLog2;
import app.rainbow.BaseRainbowConfig;
import app.rainbow.config.CfgParseResult;
import app.rainbow.config.CfgResponseParser;
import app.rainbow.config.ResponseFileInfo;
import net.jalvovia.HttpRequest;
import rainbow.host.HostManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the cloud for the current version of one config file. When the server holds a newer one,
 * hasUpdate is set with its version, download URL and signature.
 */
public final class FileVersionRequest {
    private static final String TAG = "FileVersionRequest";

    public final String fileKey;
    public final String currentVersion;
    public boolean hasUpdate;
    public String fileUrl = "";
    public String version = "";
    public String fileHash = "";

    public FileVersionRequest(String fileKey, String currentVersion) {
        this.fileKey = fileKey;
        this.currentVersion = currentVersion;
    }

    public void query(Context context) {
        // Cleared first so that a failed or empty query reports no update. The other result fields
        // keep any values from an earlier query.
        hasUpdate = false;
        String host = HostManager.getHostUrl("com.hihonor.cloud.systemmanager");
        if (TextUtils.isEmpty(host)) {
            HwLog2.errorLog(TAG, "no host for the version query");
            return;
        }
        // A one-slot array that the HTTP call fills with the response code. It is read for the log
        // and by the parser.
        int[] code = new int[]{0};
        InputStream stream = HttpRequest.doPost(host + BaseRainbowConfig.URL_FIX_MID_VAL + fileKey,
                new HashMap<String, String>((Map<String, String>) CfgResponseParser.buildHeaders()), code);
        if (stream == null) {
            HwLog2.errorLog(TAG, "version query failed, code " + code[0]);
            return;
        }
        CfgParseResult result;
        try {
            result = CfgResponseParser.processResponse(code[0], StreamUtils.readString(stream));
        } catch (IOException e) {
            HwLog2.errorLog(TAG, "version query read failed");
            return;
        } finally {
            // The stream is closed whether reading succeeded or threw.
            try {
                stream.close();
            } catch (IOException e) {
                HwLog2.errorLog(TAG, "close response failed");
            }
        }
        if (result == null) {
            return;
        }
        long localVersion = FragmentUtils.parseVersion(currentVersion);
        for (Object file : result.files) {
            ResponseFileInfo info = (ResponseFileInfo) file;
            // Compares parsed numeric versions, not strings. If several entries match the key and
            // are newer, the last one in the list sets the fields.
            if (fileKey.equals(info.fileId) && FragmentUtils.parseVersion(info.fileVersion) > localVersion) {
                hasUpdate = true;
                fileUrl = info.downloadUrl;
                version = info.fileVersion;
                fileHash = info.fileSignature == null ? "" : info.fileSignature;
            }
        }
        HwLog2.infoLog(TAG, "version query of " + fileKey + " has update: " + hasUpdate);
    }
}
