/*
 * Keeps the user's pending choices for the cloud security features in the multi-process
 * hwCloudSecurity preferences and applies them to AutoUpdateManager operations. The boolean
 * choices are cloud connection, traffic, WLAN, URL and fraud detection; the int choices are
 * harassment, clean and virus. confirmAllExpandItem ties the two together. On agreement, enableAll
 * copies each stored choice into its operation and network switch. On refusal, disableAll switches
 * off the network connection, cloud security and the six operations it looks up, and
 * refreshTempStatus rewrites the stored choices to their defaults. Other helpers show an
 * agree/disagree dialog and ask a parent-control provider whether a user is bound.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import app.context2.SystemUtils;
import app.autoupdate.AutoUpdateManager;
import app.autoupdate.AutoUpdateManager.AutoUpdateOperation;
import app.sync.ResultCallback;
import device.capability.DeviceCapabilityUtils;
import app.rainbow.config2.CloudSwitchHelperKt;
import app.helper.AuthorizeManager;
import app.helper.SystemHelper;
import app.log.HwLog2;
import app.res.PackageHelper;
import norlevia.EvmeLixAutoUpdateOp;
import norlevia.EvmeLixFeatureWrapper;

public final class ExpandBusinessController {
    private static final int AUTO_UPDATE_CLOSE_ITEM = 2;
    private static final int CLOSE_AUTO_UPDATE = 2;
    private static final int CLOSE_AUTO_UPDATE_INDEX = 2;
    private static final String EXPAND_SETUP = "EXPAND_SETUP";
    /**
     * These key names match the literal keys that the getters and setters below pass to the
     * hwCloudSecurity preferences.
     */
    private static final String EXPAND_TEMP_CLEAN = "expand_temp_clean";
    private static final String EXPAND_TEMP_CLOUD = "expand_temp_cloud";
    private static final String EXPAND_TEMP_FRAUD_DETECTION = "expand_temp_fraud_detection";
    private static final String EXPAND_TEMP_HARASSMENT = "expand_temp_harassment";
    private static final String EXPAND_TEMP_TRAFFIC = "expand_temp_traffic";
    private static final String EXPAND_TEMP_URL = "expand_temp_url";
    private static final String EXPAND_TEMP_VIRUS = "expand_temp_virus";
    private static final String EXPAND_TEMP_WLAN = "expand_temp_wlan";
    public static final String STATEMENT_CYVEMEX_NO_TIP_FILE = "statement_cyvemex_no_tip";
    public static final int SWITCH_ON = 1;
    private static final String TAG = "ExpandBusinessController";
    private static final String TYPE_FACE_HW_CHINESE_MEDIUM = "HwChinese-medium";
    private static final int WIFIONLY_AUTO_UPDATE = 0;
    private static final int WIFIONLY_AUTO_UPDATE_INDEX = 1;
    private static final int WIFIPRIORITY_AUTO_UPDATE = 1;
    private static final int WIFIPRIORITY_AUTO_UPDATE_INDEX = 0;
    /**
     * Holds the InstanceHolder.instance value read when this class is initialized;
     * confirmAllExpandItem looks up its operations through this field.
     */
    private static AutoUpdateManager updateManager = AutoUpdateManager.InstanceHolder.instance;

    /**
     * Persists the cloud-connection choice that enableAll later reads through geTempCloudStatus;
     * refreshTempStatus sets it back to true after a refusal.
     */
    public static void setTempCloudStatus(Context context, boolean connect) {
        if (context == null) {
            context = SystemUtils.appContext;
        }
        // A null context falls back to
        // SystemUtils.appContext. commit() writes synchronously, so a read right after sees the
        // new value.
        SharedPreferences sp = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                SharedPreferences.Editor updatedEditor = editor.putBoolean("expand_temp_cloud", connect);
                if (updatedEditor != null) {
                    updatedEditor.commit();
                }
            }
        }
    }

    /**
     * Returns true when nothing has been stored yet, so an untouched device counts the cloud
     * choice as on.
     */
    public static boolean geTempCloudStatus(Context context) {
        if (context == null) {
            context = SystemUtils.appContext;
        }
        boolean status = true;
        SharedPreferences sp = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            status = sp.getBoolean("expand_temp_cloud", true);
        }
        return status;
    }

    /**
     * Same write pattern as setTempCloudStatus, for the traffic choice; enableAll does not read
     * this key.
     */
    public static void setTempTrafficStatus(Context context, boolean connect) {
        if (context == null) {
            context = SystemUtils.appContext;
        }
        SharedPreferences sp = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                SharedPreferences.Editor updatedEditor = editor.putBoolean("expand_temp_traffic", connect);
                if (updatedEditor != null) {
                    updatedEditor.commit();
                }
            }
        }
    }

    /**
     * Defaults to true when the key is absent.
     */
    public static boolean geTempTrafficStatus(Context context) {
        if (context == null) {
            context = SystemUtils.appContext;
        }
        boolean status = true;
        SharedPreferences sp = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            status = sp.getBoolean("expand_temp_traffic", true);
        }
        return status;
    }

    /**
     * Stores the WLAN choice, which enableAll hands to setWifiSecureEnable.
     */
    public static void setTempWlanStatus(Context context, boolean connect) {
        if (context == null) {
            context = SystemUtils.appContext;
        }
        SharedPreferences sp = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                SharedPreferences.Editor updatedEditor = editor.putBoolean("expand_temp_wlan", connect);
                if (updatedEditor != null) {
                    updatedEditor.commit();
                }
            }
        }
    }

    /**
     * Defaults to true; enableAll uses it to switch the WIFI_DETECT operation.
     */
    public static boolean geTempWlanStatus(Context context) {
        if (context == null) {
            context = SystemUtils.appContext;
        }
        boolean status = true;
        SharedPreferences sp = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            status = sp.getBoolean("expand_temp_wlan", true);
        }
        return status;
    }

    /**
     * Stores the URL choice that enableAll applies through setUrlRecognitionEnable.
     */
    public static void setTempUrlStatus(Context context, boolean connect) {
        if (context == null) {
            context = SystemUtils.appContext;
        }
        SharedPreferences sp = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                SharedPreferences.Editor updatedEditor = editor.putBoolean("expand_temp_url", connect);
                if (updatedEditor != null) {
                    updatedEditor.commit();
                }
            }
        }
    }

    public static boolean geTempUrlStatus(Context context) {
        if (context == null) {
            context = SystemUtils.appContext;
        }
        boolean status = true;
        SharedPreferences sp = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            status = sp.getBoolean("expand_temp_url", true);
        }
        return status;
    }

    /**
     * Stores the fraud-detection choice that enableAll applies through setFraudDetectionEnable.
     */
    public static void setTempFraudDetectionStatus(Context context, boolean connect) {
        if (context == null) {
            context = SystemUtils.appContext;
        }
        SharedPreferences sp = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                SharedPreferences.Editor updatedEditor = editor.putBoolean("expand_temp_fraud_detection", connect);
                if (updatedEditor != null) {
                    updatedEditor.commit();
                }
            }
        }
    }

    public static boolean geTempFraudDetectionStatus(Context context) {
        if (context == null) {
            context = SystemUtils.appContext;
        }
        boolean status = true;
        SharedPreferences sp = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            status = sp.getBoolean("expand_temp_fraud_detection", true);
        }
        return status;
    }

    /**
     * Stores a harassment index after convertIndexToValue, which swaps 0 and 1, keeps 2 and sends
     * anything else to 2. For example, index 1 is stored as 0.
     */
    public static void setTempHarassmentStatus(Context context, int settingValue) {
        if (context == null) {
            context = SystemUtils.appContext;
        }
        SharedPreferences sp = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        int harassmentStatus = convertIndexToValue(settingValue);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                SharedPreferences.Editor updatedEditor = editor.putInt("expand_temp_harassment", harassmentStatus);
                if (updatedEditor != null) {
                    updatedEditor.commit();
                }
            }
        }
    }

    /**
     * Maps the stored value back to an index, so any 0, 1 or 2 given to setTempHarassmentStatus
     * comes back unchanged. An absent key reads as stored 0 and returns index 1.
     */
    public static int geTempHarassmentStatus(Context context) {
        if (context == null) {
            context = SystemUtils.appContext;
        }
        int status = 0;
        SharedPreferences sp = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            status = sp.getInt("expand_temp_harassment", 0);
        }
        return convertValueToIndex(status);
    }

    /**
     * Same index-to-value storage as harassment; refreshTempStatus writes index 1, which is stored
     * as 0.
     */
    public static void setTempCleanStatus(Context context, int settingValue) {
        if (context == null) {
            context = SystemUtils.appContext;
        }
        SharedPreferences sp = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        int cleanStatus = convertIndexToValue(settingValue);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                SharedPreferences.Editor updatedEditor = editor.putInt("expand_temp_clean", cleanStatus);
                if (updatedEditor != null) {
                    updatedEditor.commit();
                }
            }
        }
    }

    /**
     * Returns an index that defaults to 1 (stored 0 maps to 1); enableAll passes this index
     * directly to the SPACE_CLEAN operation's setAutoUpdateStatus.
     */
    public static int geTempCleanStatus(Context context) {
        if (context == null) {
            context = SystemUtils.appContext;
        }
        int status = 0;
        SharedPreferences sp = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            status = sp.getInt("expand_temp_clean", 0);
        }
        return convertValueToIndex(status);
    }

    /**
     * Stores the mapped value like the other int setters; for example, the 0 written by
     * refreshTempStatus is stored as 1.
     */
    public static void setTempVirusStatus(Context context, int settingValue) {
        if (context == null) {
            context = SystemUtils.appContext;
        }
        SharedPreferences sp = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        int virusStatus = convertIndexToValue(settingValue);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                SharedPreferences.Editor updatedEditor = editor.putInt("expand_temp_virus", virusStatus);
                if (updatedEditor != null) {
                    updatedEditor.commit();
                }
            }
        }
    }

    /**
     * Unlike the harassment and clean getters, this returns the stored value without
     * convertValueToIndex and defaults to 1. After refreshTempStatus it returns 1, and enableAll
     * passes it straight to ANTI_VIRUS.
     */
    public static int geTempVirusStatus(Context context) {
        if (context == null) {
            context = SystemUtils.appContext;
        }
        int status = 1;
        SharedPreferences sp = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            status = sp.getInt("expand_temp_virus", 1);
        }
        return status;
    }

    /**
     * Reads the EXPAND_SETUP flag and returns false when the key or preferences are absent.
     */
    public static boolean getExpandSetupStatus(Context context) {
        boolean status = false;
        if (context == null) {
            context = SystemUtils.appContext;
        }
        SharedPreferences sp = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            status = sp.getBoolean("EXPAND_SETUP", false);
        }
        return status;
    }

    /**
     * Delegates to AuthorizeManager's stored authorization for the cloud_maintenance key.
     */
    public static boolean getCloudFunctionOpen() {
        return AuthorizeManager.getInstance().getAuthorize("cloud_maintenance");
    }

    /**
     * True only when WIFI_DETECT reports status 1. The result of getOperation is used without a
     * null check, so that operation has to be registered before this call.
     */
    public static final boolean getWifiSecureDetectOn() {
        return AutoUpdateManager.InstanceHolder.instance.getOperation("WIFI_DETECT").getAutoUpdateStatus() == 1;
    }

    /**
     * Same status-1 test as the Wi-Fi check, but a missing FRAUD_DETECT operation yields false
     * with a warning.
     */
    public static final boolean getFraudDetectionOn() {
        AutoUpdateOperation fraudDetectionOperator = AutoUpdateManager.InstanceHolder.instance.getOperation("FRAUD_DETECT");
        if (fraudDetectionOperator != null) {
            return fraudDetectionOperator.getAutoUpdateStatus() == 1;
        } else {
            HwLog2.warnLog(TAG, "getFraudDetectionOperator is null");
            return false;
        }
    }

    /**
     * True only for status 1; like the Wi-Fi check, it needs URL_RECOGNITION to be registered
     * because the lookup result is not null-checked.
     */
    public static final boolean getUrlRecognitionOn() {
        return AutoUpdateManager.InstanceHolder.instance.getOperation("URL_RECOGNITION").getAutoUpdateStatus() == 1;
    }

    /**
     * Returns true as soon as one row from the parent-control binding_infos provider has a
     * non-empty user_id. A null context, an empty or null cursor, or any exception gives false.
     */
    public static boolean hasBindInfo(Context context) {
        if (context == null) {
            HwLog2.errorLog(TAG, "getBindingInfos context invalid");
            return false;
        }
        HwLog2.infoLog(TAG, "getBindingInfos -> get binding infos");
        boolean isBind = false;
        Uri url = Uri.parse("content://com.hihonor.parentcontrol/binding_infos");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(url, null, null, null, null);
            // moveToFirst fails on an empty cursor, so the loop body never runs and isBind stays
            // false.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // If the column is missing, getColumnIndex returns -1 and getString throws;
                    // the catch-all below logs it and the method returns false.
                    String userId = cursor.getString(cursor.getColumnIndex("user_id"));
                    if (!TextUtils.isEmpty(userId)) {
                        isBind = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            HwLog2.errorLog(TAG, "getBindingInfos() ->> failed : SQLException");
        } catch (IllegalStateException e) {
            HwLog2.errorLog(TAG, "getBindingInfos() ->> failed : IllegalStateException");
        } catch (Exception e) {
            HwLog2.errorLog(TAG, "getBindingInfos() ->> failed .");
        } finally {
            // Closes the cursor on every path, including after the break and after any caught
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return isBind;
    }

    /**
     * Applies or revokes the user's decision for all expanded features in one call; context goes
     * to the preference helpers and PackageHelper.
     */
    public static final void confirmAllExpandItem(Context context, boolean isAgree) {
        HwLog2.infoLog(TAG, "confirmAllExpandItem() called isAgree = [" + isAgree + ']');
        SystemUtils.appContext.getApplicationContext();
        EvmeLixFeatureWrapper.getCleaner();
        // Registration comes before the ANTI_VIRUS and SPACE_CLEAN lookups below, so those lookups
        // run against the manager after this register call.
        AutoUpdateManager.InstanceHolder.instance.register(new EvmeLixAutoUpdateOp());
        AutoUpdateOperation antiVirusOperator = updateManager.getOperation("ANTI_VIRUS");
        AutoUpdateOperation evmeLixOperator = updateManager.getOperation("SPACE_CLEAN");
        // Agreement keeps the stored choices; the early return skips refreshTempStatus, so they
        // remain for later reads.
        if (isAgree) {
            enableAll(context, antiVirusOperator, evmeLixOperator);
            return;
        }
        // Refusal switches features off first and then resets the stored choices, so a later
        // agreement starts from the values refreshTempStatus writes.
        disableAll(context, antiVirusOperator, evmeLixOperator);
        refreshTempStatus(context);
    }

    /**
     * Each null operation is only logged, so the remaining features are still switched off.
     */
    private static void disableAll(Context context, AutoUpdateOperation antiVirusOperator, AutoUpdateOperation evmeLixOperator) {
        CloudSwitchHelperKt.setConnectNetwork(false);
        PackageHelper.setCloudSecurityEnabled(context, false);
        if (antiVirusOperator != null) {
            antiVirusOperator.setAutoUpdateStatus(2);
        } else {
            HwLog2.infoLog(TAG, "antiVirusOperator is null");
        }
        if (evmeLixOperator != null) {
            evmeLixOperator.setAutoUpdateStatus(2);
        } else {
            HwLog2.infoLog(TAG, "evmeLixOperator is null");
        }
        // Status 2 is the same value written to antivirus and clean above; the three boolean
        // features get status 0 through their enable helpers.
        setHarassmentStatus(2);
        setUrlRecognitionEnable(false);
        setFraudDetectionEnable(false);
        setWifiSecureEnable(false);
    }

    /**
     * Restores each feature from its stored choice. The cloud flag drives both the network switch
     * and cloud security, the boolean choices become status 1 or 0, the virus value is passed as
     * stored and the clean and harassment values as indexes.
     */
    private static void enableAll(Context context, AutoUpdateOperation antiVirusOperator, AutoUpdateOperation evmeLixOperator) {
        int harassmentStatus;
        boolean tempCloudStatus = geTempCloudStatus(context);
        CloudSwitchHelperKt.setConnectNetwork(tempCloudStatus);
        if (tempCloudStatus) {
            PackageHelper.setCloudSecurityEnabled(context, true);
        } else {
            PackageHelper.setCloudSecurityEnabled(context, false);
        }
        if (antiVirusOperator != null) {
            antiVirusOperator.setAutoUpdateStatus(geTempVirusStatus(context));
        } else {
            HwLog2.infoLog(TAG, "antiVirusOperator is null");
        }
        if (evmeLixOperator != null) {
            evmeLixOperator.setAutoUpdateStatus(geTempCleanStatus(context));
        } else {
            HwLog2.infoLog(TAG, "evmeLixOperator is null");
        }
        // On a capability-limited device, harassment is set to 2 whatever the stored choice.
        if (!DeviceCapabilityUtils.isCapabilityLimited()) {
            harassmentStatus = geTempHarassmentStatus(context);
        } else {
            harassmentStatus = 2;
        }
        setHarassmentStatus(harassmentStatus);
        setUrlRecognitionEnable(geTempUrlStatus(context));
        setFraudDetectionEnable(geTempFraudDetectionStatus(context));
        setWifiSecureEnable(geTempWlanStatus(context));
    }

    /**
     * Rewrites all eight stored choices. The booleans become true, and the ints are written so
     * that the getters then return clean 1, virus 1 and harassment 1.
     */
    private static void refreshTempStatus(Context context) {
        setTempCloudStatus(context, true);
        setTempTrafficStatus(context, true);
        setTempWlanStatus(context, true);
        setTempUrlStatus(context, true);
        setTempFraudDetectionStatus(context, true);
        setTempCleanStatus(context, 1);
        setTempVirusStatus(context, 0);
        setTempHarassmentStatus(context, 1);
    }

    /**
     * Shows a confirmation dialog and reports the pressed button through callback. Nothing is
     * shown when the context or callback is null or when SystemHelper.isNotOptb156 returns true.
     * The layout is inflated with attach false, so root only supplies layout parameters, and the
     * dialog is built and shown only if the inflated root is a RelativeLayout.
     */
    public static final void createExpandDialog(Context mContext, String msgString, ViewGroup root, String content, ResultCallback callback) {
        HwLog2.infoLog(TAG, "createExpandDialog() called ");
        if (mContext == null || callback == null) {
            HwLog2.infoLog(TAG, "createExpandDialog() called parameter null return");
        } else if (SystemHelper.isNotOptb156()) {
            HwLog2.infoLog(TAG, "createExpandDialog() called isAbroad return");
        } else {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
            mBuilder.setMessage(msgString);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View confirmView = inflater.inflate(R.layout.confrim_dialog_no_tip, root, false);
            if (confirmView != null && (confirmView instanceof RelativeLayout)) {
                mBuilder.setView(confirmView);
                final AlertDialog confirmAlert = mBuilder.create();
                // Taps outside the dialog cannot dismiss it, so the callback is reached only
                // through the two buttons below.
                confirmAlert.setCanceledOnTouchOutside(false);
                // Hides the check_contener row of the shared layout.
                confirmView.findViewById(R.id.check_contener).setVisibility(View.GONE);
                ((HwButton) confirmView.findViewById(R.id.hsm_privacystatement_negative_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Reports the answer before dismissing; the negative button passes false.
                        callback.result(false);
                        confirmAlert.dismiss();
                    }
                });
                ((HwButton) confirmView.findViewById(R.id.hsm_privacystatement_positive_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The positive button passes true, then dismisses.
                        callback.result(true);
                        confirmAlert.dismiss();
                    }
                });
                confirmAlert.show();
            }
        }
    }

    /**
     * Passes the value straight to HARASSMENT_INTERCEPTION without conversion; enableAll hands it
     * the index from geTempHarassmentStatus, or 2.
     */
    public static final void setHarassmentStatus(int settingValue) {
        HwLog2.infoLog(TAG, "setHarassmentStatus() called status = [" + settingValue + ']');
        AutoUpdateOperation harassmentInterceptionOperator = AutoUpdateManager.InstanceHolder.instance.getOperation("HARASSMENT_INTERCEPTION");
        if (harassmentInterceptionOperator != null) {
            harassmentInterceptionOperator.setAutoUpdateStatus(settingValue);
        } else {
            HwLog2.warnLog(TAG, "harassmentInterceptionOperator is null");
        }
    }

    /**
     * Maps true to status 1 and false to 0; a missing URL_RECOGNITION operation is only logged.
     */
    public static void setUrlRecognitionEnable(boolean isAgree) {
        HwLog2.infoLog(TAG, "setUrlRecognitionEnable() called isAgree = [" + isAgree + ']');
        AutoUpdateOperation urlRecognitionOperator = AutoUpdateManager.InstanceHolder.instance.getOperation("URL_RECOGNITION");
        if (urlRecognitionOperator != null) {
            urlRecognitionOperator.setAutoUpdateStatus(isAgree ? 1 : 0);
        } else {
            HwLog2.warnLog(TAG, "UrlRecognitionOperator1 is null");
        }
    }

    /**
     * Same 1/0 mapping for FRAUD_DETECT; a missing operation is logged with a warning and skipped.
     */
    public static void setFraudDetectionEnable(boolean isAgree) {
        HwLog2.infoLog(TAG, "setWifiSecureEnable() called isAgree = [" + isAgree + ']');
        AutoUpdateOperation fraudDetectionOperator = AutoUpdateManager.InstanceHolder.instance.getOperation("FRAUD_DETECT");
        if (fraudDetectionOperator != null) {
            fraudDetectionOperator.setAutoUpdateStatus(isAgree ? 1 : 0);
        } else {
            HwLog2.warnLog(TAG, "setFraudDetectionOperator is null");
        }
    }

    /**
     * Same 1/0 mapping for WIFI_DETECT, with no null check on the looked-up operation.
     */
    public static void setWifiSecureEnable(boolean isAgree) {
        HwLog2.infoLog(TAG, "setWifiSecureEnable() called isAgree = [" + isAgree + ']');
        AutoUpdateManager.InstanceHolder.instance.getOperation("WIFI_DETECT").setAutoUpdateStatus(isAgree ? 1 : 0);
    }

    /**
     * Swaps 0 and 1 and keeps 2, so on 0..2 it undoes convertIndexToValue. Any other value, for
     * example -1 or 5, logs a warning and returns 2.
     */
    public static int convertValueToIndex(int value) {
        if (value == 0) {
            return 1;
        }
        if (value != 1) {
            if (value != 2) {
                HwLog2.warnWrapper(TAG, "updateValueToIndex: Invalid value.");
                return 2;
            }
            return 2;
        }
        return 0;
    }

    /**
     * Same mapping as convertValueToIndex: 0 to 1, 1 to 0, 2 to 2, and anything else to 2 with a
     * warning.
     */
    public static int convertIndexToValue(int index) {
        if (index == 0) {
            return 1;
        }
        if (index != 1) {
            if (index != 2) {
                HwLog2.warnWrapper(TAG, "updateIndexToValue: Invalid index value.");
                return 2;
            }
            return 2;
        }
        return 0;
    }
}
