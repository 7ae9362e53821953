/*
 * Wraps the platform asset manager so that it stores one secret per app tag: each operation first
 * looks up the entry's handle with a select call, then reads, inserts, updates or deletes through
 * that handle. A call result counts only when its code is 0, and a select result only when it also
 * holds exactly one JSON entry, from which the handle or the secret field is read. Failures are
 * logged and become an empty string, false or a plain return. hasPassword also honours the
 * asset-error tolerance window recorded in preferences by AppLockPwdUtils.
 */
package app.crypto;

import applock.util.AppLockLogger;
import applock.util.DatabaseSharePrefUtils;
import app.helper.FragmentUtils;
import app.helper.LogUtil;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.security.hwassetmanager.HwAssetManager;
import com.hihonor.android.util.NoExtAPIException;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class AssetUtils {

    /**
     * Tolerance window for asset errors, read once at class load from a system property given in
     * minutes; the default of 60 gives 3,600,000 ms.
     */
    public static final long assetErrorAllowMillis = TimeUnit.MINUTES.toMillis(SystemPropertiesEx.getInt("sys.applock.asset.error.allowtime", 60));

    /**
     * Deletes the entry for appTag only if its handle can be found. A null context, an empty tag,
     * a missing handle or a missing platform API is logged, and a delete with a non-zero result
     * code is logged by isResultValid.
     */
    public static void deletePassword(Context context, String appTag) {
        String logErrorMessage = "deletePassword: invalid parameters";

        AppLockLogger.logInfo("AssetUtils", "deletePassword");
        if (context != null && !TextUtils.isEmpty(appTag)) {
            String assetHandler = getAssetHandle(context, appTag);
            if (!TextUtils.isEmpty(assetHandler)) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt(HwAssetManager.BUNDLE_ASSETTYPE, 0);
                    bundle.putString(HwAssetManager.BUNDLE_APPTAG, appTag);
                    bundle.putString(HwAssetManager.BUNDLE_ASSETHANDLE, assetHandler);
                    isResultValid(HwAssetManager.getInstance().assetDelete(context, bundle));
                    return;
                } catch (NoExtAPIException e) {
                    logErrorMessage = LogUtil.newBuilder("deletePassword: NoExtAPIException: ").append(e.getMessage()).toString();
                }
            } else {
                logErrorMessage = "deletePassword: getAssetHandler fail";
            }
        }
        AppLockLogger.logError("AssetUtils", logErrorMessage);
    }

    /**
     * Looks up the entry's handle with reset flag 1 and returns the AssetHandle field of the
     * single result. It returns an empty string when the call fails, the result is not exactly one
     * entry or the JSON lacks that field. The other methods here read an empty return as meaning
     * that no entry exists.
     */
    public static String getAssetHandle(Context context, String appTag) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt(HwAssetManager.BUNDLE_ASSETTYPE, 0);
            bundle.putString(HwAssetManager.BUNDLE_APPTAG, appTag);
            bundle.putInt(HwAssetManager.BUNDLE_RESETFLAG, 1);
            HwAssetManager.AssetResult selectResult = HwAssetManager.getInstance().assetSelect(context, bundle);
            return !isResultInfoValid(selectResult) ? "" : new JSONObject(selectResult.resultInfo.get(0)).getString("AssetHandle");
        } catch (NoExtAPIException e) {
            String append = LogUtil.newBuilder("getAssetHandler: NoExtAPIException: ").append(e.getMessage()).toString();
            AppLockLogger.logError("AssetUtils", append);
            return "";
        } catch (JSONException e) {
            String message = LogUtil.newBuilder("getAssetHandler: JSONException: ").append(e.getMessage()).toString();
            AppLockLogger.logError("AssetUtils", message);
            return "";
        }
    }

    /**
     * Reads the stored secret with two select calls: the first finds the handle, and the second
     * passes it with reset flag 0 and returns the AEADAsset field. Every failure gives an empty
     * string, which verifyEncryptDataInner treats as a failed check.
     */
    public static String getPassword(Context context, String appTag) {
        String logErrorMessage = "getPassword: invalid parameters";
        AppLockLogger.logInfo("AssetUtils", "getPassword");
        if (context != null && !TextUtils.isEmpty(appTag)) {
            String assetHandle = getAssetHandle(context, appTag);
            if (!TextUtils.isEmpty(assetHandle)) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt(HwAssetManager.BUNDLE_ASSETTYPE, 0);
                    bundle.putInt(HwAssetManager.BUNDLE_RESETFLAG, 0);
                    bundle.putString(HwAssetManager.BUNDLE_ASSETHANDLE, assetHandle);
                    bundle.putString(HwAssetManager.BUNDLE_APPTAG, appTag);
                    HwAssetManager.AssetResult assetResult = HwAssetManager.getInstance().assetSelect(context, bundle);
                    return !isResultInfoValid(assetResult) ? "" : new JSONObject(assetResult.resultInfo.get(0)).getString("AEADAsset");
                } catch (NoExtAPIException e) {
                    StringBuilder append = LogUtil.newBuilder("getPassword: NoExtAPIException: ").append(e.getMessage());
                    AppLockLogger.logError("AssetUtils", append.toString());
                    return "";
                } catch (JSONException e) {
                    StringBuilder jsonError = LogUtil.newBuilder("getPassword: JSONException: ").append(e.getMessage());
                    AppLockLogger.logError("AssetUtils", jsonError.toString());
                    return "";
                }
            } else {
                logErrorMessage = "getPassword: getAssetHandler fail";
            }
        }
        AppLockLogger.logError("AssetUtils", logErrorMessage);
        return "";
    }

    /**
     * Reports whether appTag has an entry. When the handle lookup fails, it reads the error time
     * stored by isPasswordSetWithFaultTolerance and never writes it. With no recorded time the
     * answer is false; otherwise it is true while the elapsed time stays within
     * assetErrorAllowMillis, for example 10 minutes after a recorded error under the default
     * 60-minute window.
     */
    public static boolean hasPassword(Context context, String appTag) {
        if (context == null || TextUtils.isEmpty(appTag)) {
            AppLockLogger.logError("AssetUtils", "isPasswordSet: invalid parameters");
            return false;
        } else if (!TextUtils.isEmpty(getAssetHandle(context, appTag))) {
            return true;
        } else {
            String storedErrorTime = DatabaseSharePrefUtils.queryPreferenceValue(context, "last_asset_error_time");
            long lastErrorTime = TextUtils.isEmpty(storedErrorTime) ? -1 : FragmentUtils.parseLongOrDefault(-1L, storedErrorTime);
            if (lastErrorTime == -1) {
                return false;
            }
            long currentTimeMillis = System.currentTimeMillis();
            long errorDuration = currentTimeMillis - lastErrorTime;
            AppLockLogger.logError("AssetUtils", LogUtil.newBuilderWithLong("isPasswordSet: asset error, currentTime = ", currentTimeMillis, ", lastAssetErrorTime = ").append(lastErrorTime).append(", hasErrorTime = ").append(errorDuration).toString());
            if (errorDuration <= assetErrorAllowMillis) {
                return true;
            }
            return false;
        }
    }

    /**
     * Accepts only a successful result with exactly one resultInfo entry; a null list, or zero or
     * several entries, is logged as a warning, because callers read entry 0 as the sole match.
     */
    public static final boolean isResultInfoValid(HwAssetManager.AssetResult assetResult) {
        String message;
        if (!isResultValid(assetResult)) {
            return false;
        }
        List list = assetResult.resultInfo;
        if (list == null) {
            message = "isResultInfoValid: resultInfo is null";
        } else if (list.size() == 1) {
            return true;
        } else {
            message = LogUtil.newBuilder("isResultInfoValid: resultInfo invalid, size = ").append(list.size()).toString();
        }
        AppLockLogger.logWarn("AssetUtils", message);
        return false;
    }

    /**
     * Success means a non-null result with code 0; anything else is logged with its code. The
     * write calls use this only for that logging and discard the boolean.
     */
    public static final boolean isResultValid(HwAssetManager.AssetResult assetResult) {
        String message;
        if (assetResult == null) {
            message = "isResultValid: result is null";
        } else if (assetResult.resultCode == 0) {
            return true;
        } else {
            message = LogUtil.newBuilder("isResultValid: result invalid, code = ").append(assetResult.resultCode).toString();
        }
        AppLockLogger.logWarn("AssetUtils", message);
        return false;
    }

    /**
     * Stores userInfo under appTag. With no existing handle it inserts a new entry; otherwise it
     * updates the existing one through its handle, both times with the same batch name and access
     * limitation 2. A null context or an empty input is logged and nothing is written. A missing
     * platform API is logged on insert before returning, while on update it falls through to the
     * shared error log.
     */
    public static void replacePassword(Context context, String userInfo, String appTag) {
        String logErrorMessage = "replacePassword: invalid parameters";
        AppLockLogger.logInfo("AssetUtils", "replacePassword");
        if (context != null && !TextUtils.isEmpty(userInfo) && !TextUtils.isEmpty(appTag)) {
            String password = getAssetHandle(context, appTag);
            if (TextUtils.isEmpty(password)) {
                AppLockLogger.logInfo("AssetUtils", "replacePassword: no password, just add");
                AppLockLogger.logInfo("AssetUtils", "addPassword");
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt(HwAssetManager.BUNDLE_ASSETTYPE, 0);
                    bundle.putString(HwAssetManager.BUNDLE_APPTAG, appTag);
                    bundle.putString(HwAssetManager.BUNDLE_AEADASSET, userInfo);
                    bundle.putString(HwAssetManager.BUNDLE_BATCHASSET, "default_username");
                    bundle.putInt(HwAssetManager.BUNDLE_ACCESSLIMITATION, 2);
                    isResultValid(HwAssetManager.getInstance().assetInsert(context, bundle));
                } catch (NoExtAPIException e) {
                    AppLockLogger.logError("AssetUtils", LogUtil.newBuilder("addPassword: NoExtAPIException: ").append(e.getMessage()).toString());
                }
                return;
            } else {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt(HwAssetManager.BUNDLE_ASSETTYPE, 0);
                    bundle.putString(HwAssetManager.BUNDLE_APPTAG, appTag);
                    bundle.putString(HwAssetManager.BUNDLE_AEADASSET, userInfo);
                    bundle.putString(HwAssetManager.BUNDLE_BATCHASSET, "default_username");
                    bundle.putString(HwAssetManager.BUNDLE_ASSETHANDLE, password);
                    bundle.putInt(HwAssetManager.BUNDLE_ACCESSLIMITATION, 2);
                    isResultValid(HwAssetManager.getInstance().assetUpdate(context, bundle));
                    return;
                } catch (NoExtAPIException e) {
                    logErrorMessage = LogUtil.newBuilder("replacePassword: NoExtAPIException: ").append(e.getMessage()).toString();
                }
            }
        }
        AppLockLogger.logError("AssetUtils", logErrorMessage);
    }
}
