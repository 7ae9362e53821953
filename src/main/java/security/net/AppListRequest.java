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

/**
 * Request whose response carries an "rspKey" signature. appInfo is taken from the response only
 * when that signature matches.
 */
public final class AppListRequest extends AbstractProfileRequest {
    public static final String clientKey = RequestSigner.authKey;
    public String rspKeySuffix = null;
    public String appList = "";
    public String appInfo = "";

    public AppListRequest() {
        enabled = false;
    }

    @Override
    public final void handleResponse(String str) {
        if (PolicyConstants.debugEnabled) {
            Logger2.logDebug("SecurityProfileProcessRequest", "Raw response is " + str);
        }
        try {
            // Tabs and line breaks are removed once, and the same cleaned text is used for both
            // parsing and signing.
            String cleaned = str.replaceAll("\\t|\\r\\n|\\r|\\n", "");
            JSONObject jSONObject = new JSONObject(cleaned);
            String string = jSONObject.getString("rspKey");
            // The expected key covers the body without its rspKey field, followed by rspKeySuffix.
            // A null suffix appends the text "null".
            String hmacSHA256 = RequestSigner.signString(clientKey, stripRspKey(cleaned) + this.rspKeySuffix);
            // appInfo is cleared before the comparison, so a mismatch leaves it null rather than
            // keeping an earlier value.
            this.appInfo = null;
            if (string.equals(hmacSHA256)) {
                this.appInfo = jSONObject.getJSONArray("appInfo").toString();
                return;
            }
            Logger2.logWarning("SecurityProfileProcessRequest", "RspKey don't match!");
            if (PolicyConstants.debugEnabled) {
                Logger2.logDebug("SecurityProfileProcessRequest", "Response rspKey is " + string);
                Logger2.logDebug("SecurityProfileProcessRequest", "Generated clientRspKey is " + hmacSHA256);
            }
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            Logger2.logError("SecurityProfileProcessRequest", "Failed to generate rsp key when parse request response: " + e.getMessage());
        } catch (JSONException e2) {
            Logger2.logError("SecurityProfileProcessRequest", "Failed to parse response json field: " + e2.getMessage());
        }
    }

    @Override
    public final boolean checkPreconditions(Context context) {
        // Continues only when appList is non-empty and isNotOptb156 returns false.
        boolean z = (TextUtils.isEmpty(this.appList) || SystemHelper.isNotOptb156()) ? false : true;
        if (!z) {
            Logger2.logWarning("SecurityProfileProcessRequest", "Updating app list empty or is abroad.");
        }
        return z;
    }

    /**
     * The re-serialized text must match the signed text exactly. Every backslash is removed,
     * including the ones toString puts before "/".
     */
    public static String stripRspKey(String str) throws JSONException {
        JSONObject jSONObject = new JSONObject(str);
        jSONObject.remove("rspKey");
        return jSONObject.toString().replaceAll("\\\\", "");
    }
}
