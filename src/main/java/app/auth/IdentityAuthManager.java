/*
 * Builds and launches a fusion authentication prompt. It picks which credential types to offer
 * from which biometrics are ready, wraps a JSON title template and display flags into a UI config,
 * and hands both, with the stored callback, to the FusionAuth singleton. The activity given to the
 * constructor is the callback that receives the result. Each call to startAuthentication rebuilds
 * authTypes.
 */
package app.auth;

import android.content.Context;

import com.hihonor.android.coauth.fusion.FusionAuth;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.coauth.fusion.FusionAuthType;
import com.hihonor.android.coauth.fusion.UiConfig;
import com.hihonor.hideapp.ui.HideAppIconActivity;
import com.hihonor.systemmanager.R;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import app.biometric.BiometricApiManager;
import app.context2.SystemUtils;
import app.log2.Logger2;

public final class IdentityAuthManager {
    /**
     * Read from SystemUtils.appContext when the instance is created, then used for the biometric
     * readiness checks and for the title string lookups.
     */
    public Context context = SystemUtils.appContext;
    public FusionAuth.FusionAuthCallback callback;
    /**
     * Rebuilt on each startAuthentication call. PIN is first in every case, so a device with no
     * ready biometric still gets a PIN-only prompt.
     */
    public FusionAuthType[] authTypes;

    public IdentityAuthManager(HideAppIconActivity callback) {
        this.callback = callback;
    }

    public final void startAuthentication() {
        // The two readiness flags give four cases. Both ready gives PIN, fingerprint and face;
        // when only one is ready, just that type is added after PIN; when neither is ready, PIN
        // stands alone.
        boolean isFingerPrint = BiometricApiManager.isFingerReady(context);
        boolean isFaceUnlock = BiometricApiManager.isFaceReady(context);
        if (isFingerPrint && isFaceUnlock) {
            authTypes = new FusionAuthType[]{FusionAuthType.PIN, FusionAuthType.FINGERPRINT, FusionAuthType.FACE};
        } else if (isFingerPrint) {
            authTypes = new FusionAuthType[]{FusionAuthType.PIN, FusionAuthType.FINGERPRINT};
        } else if (isFaceUnlock) {
            authTypes = new FusionAuthType[]{FusionAuthType.PIN, FusionAuthType.FACE};
        } else {
            authTypes = new FusionAuthType[]{FusionAuthType.PIN};
        }

        // The title is the JSON string from getCustomTitlesJsonObjectStr, which is empty if
        // building the JSON failed.
        UiConfig uiConfig = new UiConfig.Builder()
                .setTitle(getCustomTitlesJsonObjectStr(context, PasswordTitleKey.passwordTitle))
                .setEnableFullscreenMode()
                .setEnableGaussianBlur()
                .build();
        // Arrays.asList passes authTypes as a fixed-size list view backed by the array.
        FusionAuthContext authContext = new FusionAuthContext.Builder(SystemUtils.getAppContext())
                .setAuthType(Arrays.asList(authTypes))
                .setUiConfig(uiConfig)
                .build();
        FusionAuth.getInstance().fusionAuth(authContext, callback);
    }

    /**
     * Holds the key, built once in the static initializer, under which the template stores the PIN
     * verify title a second time.
     */
    public static final class PasswordTitleKey {
        public static final String passwordTitle;

        // The template key is assembled letter by letter at class load time.
        static {
            String[] letters = {"p", "a", "s", "s", "w", "o", "r", "d"};
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                builder.append(letters[i]);
            }
            passwordTitle = builder.append("Title").toString();
        }
    }

    /**
     * Returns a JSON object with titleType customTemplate and a nested template that maps each
     * prompt key to a localized string. passType is added as one more key with the same PIN title
     * text. jsonStr is assigned only after every put succeeds, so on a JSONException the error is
     * logged and an empty string is returned, never partial JSON.
     */
    private String getCustomTitlesJsonObjectStr(Context context, String passType) {
        String jsonStr = "";
        try {
            JSONObject title = new JSONObject();
            title.put("titleType", "customTemplate");
            JSONObject customTemplate = new JSONObject();
            customTemplate.put("pinTitle", context.getString(R.string.hide_app_pwd_pin_verify_title));
            customTemplate.put("patternTitle", context.getString(R.string.hide_app_pwd_pattern_verify_title));
            customTemplate.put(passType, context.getString(R.string.hide_app_pwd_pin_verify_title));
            customTemplate.put("faceTitle", context.getString(R.string.hide_app_pwd_face_verify_title));
            customTemplate.put("fingerTitle", context.getString(R.string.hide_app_pwd_fp_verify_title_v2));
            customTemplate.put("facefingerTitle", context.getString(R.string.hide_app_pwd_fp_face_verify_title));
            title.put("template", customTemplate);
            jsonStr = title.toString();
        } catch (JSONException e) {
            Logger2.logError("HideAppIdentityAuthenticationManager", "JSONException.");
        }
        return jsonStr;
    }
}
