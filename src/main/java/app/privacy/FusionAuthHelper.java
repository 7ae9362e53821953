/*
 * Chooses authentication types from the fingerprint and face readiness checks, builds a JSON title
 * template from string resources and starts a fusion authentication. The result goes to the
 * callback given at construction. The nested AuthCallback enters the privacy moment on result 0,
 * reports a stats event on result 10002 and only logs anything else. authTypes and authContext are
 * filled only by startFusionAuth, and each call replaces both.
 */
package app.privacy;

import android.content.Context;
import android.content.ContextWrapper;

import app.biometric.BiometricApiManager;
import app.context2.SystemUtils;
import app.log2.Logger2;

import com.hihonor.android.coauth.fusion.FusionAuth;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.coauth.fusion.FusionAuthType;
import com.hihonor.android.coauth.fusion.UiConfig;
import com.hihonor.systemmanager.R;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a fusion authentication with the auth types the device supports.
 */
public final class FusionAuthHelper
{
    public Context context;

    public FusionAuth.FusionAuthCallback callback;

    public FusionAuthType[] authTypes;

    public FusionAuthContext authContext;

    /**
     * Constructor
     *
     * @param fusionAuthCallback callback for the authentication result
     */
    public FusionAuthHelper(AuthCallback fusionAuthCallback)
    {
        // Uses the application context held by SystemUtils rather than a caller's context, for
        // both the readiness checks and the string lookups.
        context = SystemUtils.appContext;
        callback = fusionAuthCallback;
    }

    /**
     * Builds the auth context with a custom title template and starts the authentication.
     */
    public void startFusionAuth()
    {
        boolean isFingerprintReady = BiometricApiManager.isFingerReady(context);
        boolean isFaceReady = BiometricApiManager.isFaceReady(context);

        // PIN is in every combination. Example: fingerprint ready and face not ready gives {PIN,
        // FINGERPRINT}, and with neither ready the list is {PIN} alone.
        if (isFingerprintReady && isFaceReady)
        {
            authTypes = new FusionAuthType[] {
                    FusionAuthType.PIN, FusionAuthType.FINGERPRINT, FusionAuthType.FACE
            };
        }
        else if (isFingerprintReady)
        {
            authTypes = new FusionAuthType[] {FusionAuthType.PIN, FusionAuthType.FINGERPRINT};
        }
        else if (isFaceReady)
        {
            authTypes = new FusionAuthType[] {FusionAuthType.PIN, FusionAuthType.FACE};
        }
        else
        {
            authTypes = new FusionAuthType[] {FusionAuthType.PIN};
        }

        UiConfig.Builder builder = new UiConfig.Builder();
        // If building the JSON throws, this initial value is passed as the title unchanged and
        // authentication still starts.
        String fusionAuthTitleLabel = "";
        JSONObject titleConfig;
        try
        {
            titleConfig = new JSONObject();
            // Resulting shape: {"titleType":"customTemplate","template":{...}}, where the template
            // holds six title strings keyed by the verification method.
            titleConfig.put("titleType", "customTemplate");
            JSONObject template = new JSONObject();
            template.put("pinTitle", context.getString(R.string.hn_keychain_pwd_pin_verify_title));
            template.put("patternTitle",
                    context.getString(R.string.hn_keychain_pwd_pattern_verify_title));
            template.put("passwordTitle",
                    context.getString(R.string.hn_keychain_pwd_base_verify_title_v2));
            template.put("faceTitle",
                    context.getString(R.string.hn_keychain_pwd_face_verify_title));
            template.put("fingerTitle",
                    context.getString(R.string.hn_keychain_pwd_fp_verify_title_v2));
            template.put("facefingerTitle",
                    context.getString(R.string.hn_keychain_pwd_fp_face_verify_title));
            titleConfig.put("template", template);
            fusionAuthTitleLabel = titleConfig.toString();
        }
        catch (JSONException e)
        {
            Logger2.logError("a", "JSONException.");
        }

        UiConfig uiConfig = builder.setTitle(fusionAuthTitleLabel)
                .setEnableFullscreenMode()
                .setEnableGaussianBlur()
                .build();
        authContext = new FusionAuthContext.Builder(SystemUtils.getAppContext())
                .setAuthType(Arrays.asList(authTypes))
                .setUiConfig(uiConfig)
                .build();

        // Starts the request; its progress and result arrive through the callback's onAuthStart,
        // onAuthProcess and onAuthFinish.
        FusionAuth.getInstance().fusionAuth(authContext, callback);
    }

    /**
     * Handles the authentication result with the context wrapper it was built with.
     */
    public static final class AuthCallback implements FusionAuth.FusionAuthCallback
    {
        public static final String TAG = AuthCallback.class.getSimpleName();

        public Context context;

        /**
         * Constructor
         *
         * @param baseContext context
         */
        public AuthCallback(ContextWrapper baseContext)
        {
            context = baseContext;
        }

        @Override
        public void onAuthFinish(FusionAuthContext authContext, int result)
        {
            // Result 0 enters the privacy moment. Result 10002 reports event 2019 with OP 1 and
            // SCENE 4. Any other code is only logged.
            if (result == 0)
            {
                PrivacyMomentUtils.enterPrivacyMoment(context);
            }
            else if (result == 10002)
            {
                PrivacyMomentReport.reportScene2019Op1(4);
            }
            else
            {
                Logger2.logDebug(TAG, " auth is fail ");
            }
        }

        @Override
        public void onAuthStart(FusionAuthContext authContext)
        {
            // Only logs; progress and start events trigger no other action.
            Logger2.logDebug(TAG, " onAuthStart ");
        }

        @Override
        public void onAuthProcess(FusionAuthContext authContext, int result)
        {
            Logger2.logDebug(TAG, " onAuthProcess ");
        }
    }
}
