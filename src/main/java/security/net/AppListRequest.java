/*
 * Sends an app list as a profile request and keeps the reply only if its signature matches.
 * handleResponse strips line breaks and tabs, then compares the reply's rspKey with a signature
 * computed over the rest of the reply plus rspKeySuffix. Only on a match does it copy the appInfo
 * array into appInfo. checkPreconditions gates the request on a non-empty appList, and
 * rspKeySuffix must be set before a response arrives.
 */
package security.net;

import android.content.Context;
import android.text.TextUtils;

import app.helper.SystemHelper;
import app.log2.Logger2;
import security.PolicyConstants;
import security.RequestSigner;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppListRequest extends AbstractProfileRequest {
    public static final String clientKey = RequestSigner.authKey;
    public String rspKeySuffix = null;
    public String appList = "";
    public String appInfo = "";

    public AppListRequest() {
        enabled = false;
    }

    @Override
    public final void handleResponse(String response) {
        if (PolicyConstants.debugEnabled) {
            Logger2.logDebug("SecurityProfileProcessRequest", "Raw response is " + response);
        }
        try {
            // Tabs and CR/LF breaks are removed once, so the parsed JSON and the signed text both
            // come from the same compacted string.
            String cleaned = response.replaceAll("\\t|\\r\\n|\\r|\\n", "");
            JSONObject json = new JSONObject(cleaned);
            String rspKey = json.getString("rspKey");
            // If rspKeySuffix is still null, string concatenation appends the literal text null to
            // the signed input.
            String hmacSHA256 = RequestSigner.signString(clientKey, stripRspKey(cleaned) + this.rspKeySuffix);
            // Cleared before the comparison, so a mismatch or a later exception leaves appInfo
            // null, while a parse failure before this line keeps the old value.
            this.appInfo = null;
            if (rspKey.equals(hmacSHA256)) {
                this.appInfo = json.getJSONArray("appInfo").toString();
                return;
            }
            Logger2.logWarning("SecurityProfileProcessRequest", "RspKey don't match!");
            if (PolicyConstants.debugEnabled) {
                Logger2.logDebug("SecurityProfileProcessRequest", "Response rspKey is " + rspKey);
                Logger2.logDebug("SecurityProfileProcessRequest", "Generated clientRspKey is " + hmacSHA256);
            }
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            Logger2.logError("SecurityProfileProcessRequest", "Failed to generate rsp key when parse request response: " + e.getMessage());
        } catch (JSONException e) {
            Logger2.logError("SecurityProfileProcessRequest", "Failed to parse response json field: " + e.getMessage());
        }
    }

    @Override
    public final boolean checkPreconditions(Context context) {
        // Ready only when appList is non-empty and isNotOptb156 returns false.
        boolean ready = (TextUtils.isEmpty(this.appList) || SystemHelper.isNotOptb156()) ? false : true;
        if (!ready) {
            Logger2.logWarning("SecurityProfileProcessRequest", "Updating app list empty or is abroad.");
        }
        return ready;
    }

    public static String stripRspKey(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        json.remove("rspKey");
        // The remaining JSON is re-serialised and every backslash removed, so an escaped slash
        // written as \/ becomes /.
        return json.toString().replaceAll("\\\\", "");
    }
}
