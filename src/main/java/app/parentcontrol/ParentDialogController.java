/*
 * Decides whether the parental-control guide applies to this device, and opens a bundled technical
 * PDF in the document viewer app. initData reads a shown flag and a country list from system
 * settings. It then resolves a country code from a stored value or, failing that, from the Wi-Fi
 * code, the network country or the locale, and stores what it finds. If the country is listed and
 * an active device admin matches a fixed receiver, status 3 is written to the shown flag, which
 * makes later initData calls return early. Results live in public fields of a lazily created
 * singleton that resetInstance discards.
 */
package app.parentcontrol;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.os.SystemPropertiesEx;

import app.helper.LogBuilder;
import app.helper.LogUtil;
import app.log.HwLog2;

import java.io.File;
import java.util.List;
import java.util.Locale;

public final class ParentDialogController {
    private static final String TAG = "ParentDialogController:";
    private static final String PDF_TECHNICAL_FILE = "ParentalControlTechnical.pdf";
    private static final String ANDROID_DOC_PACKAGE = "com.google.android.apps.docs";
    /**
     * Global setting holding the status; any nonzero value makes initData stop early.
     */
    private static final String HAD_SHOW_PARENT_DIALOG_KEY = "hn_familyLink_dlg_showed";
    /**
     * Global setting holding the last resolved country code, stored upper-cased.
     */
    private static final String HAD_SHOW_FOR_LOCATION_KEY = "hn_familylink_first_check_countrycode";
    /**
     * Created lazily by getInstance; resetInstance sets it back to null so the next call builds a
     * fresh object with default flags.
     */
    public static ParentDialogController mSingleton;
    /**
     * Set true when a resolved country code is found in parentCountries.
     */
    public boolean isControlCountry = false;
    /**
     * Starts true and is only ever cleared, by a nonzero shown flag or an empty country list; once
     * false, initData skips country detection on this instance.
     */
    public boolean showDialog = true;
    public boolean hadActiveParentControl = false;
    /**
     * Country list text read from system settings; every membership test is a substring check
     * against this string.
     */
    public String parentCountries = "";

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ParentDialogController getInstance() {
        if (mSingleton == null) {
            mSingleton = new ParentDialogController();
        }

        return mSingleton;
    }

    public static synchronized void resetInstance() {
        if (mSingleton != null) {
            mSingleton = null;
        }

    }

    /**
     * Returns after logging unless the context is non-null, the viewer package is installed, the
     * config PDF exists and a FileProvider URI can be built; a failed launch is caught and logged.
     */
    public static void openParentControlFile(Context context) {
        HwLog2.infoLog(TAG, "start openParentsControlFile");
        if (context == null) {
            HwLog2.infoLog(TAG, "openParentsControlFile context is null.");
            return;
        }

        boolean hasPackageInfo = hasPackageInfo(context, ANDROID_DOC_PACKAGE);
        if (!hasPackageInfo) {
            HwLog2.infoLog(TAG, "openParentsControlFile not hasPackageInfo ANDROID_DOC_PACKAGE");
            return;
        }

        File file = HwCfgFilePolicy.getCfgFile(PDF_TECHNICAL_FILE, 0);
        if (file == null || !file.exists()) {
            HwLog2.infoLog(TAG, "openParentsControlFile file is not exit");
            return;
        }

        Uri uri = FileProvider.getUriForFile(context, "com.hihonor.systemmanager.fileProvider", file);
        if (uri == null) {
            HwLog2.infoLog(TAG, "openParentsControlFile uri is null.");
            return;
        }

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, "application/pdf");
        intent.setPackage("com.google.android.apps.docs");
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Read access is granted before the launch so the viewer can
        // open the content URI.
        context.grantUriPermission("com.google.android.apps.docs", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HwLog2.errorLog(TAG, "openParentsControlFile activity not found.");
        }

    }

    /**
     * A missing package manager or a NameNotFoundException both count as not installed.
     */
    private static boolean hasPackageInfo(Context context, String pkgName) {
        PackageInfo info;
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            HwLog2.infoLog(TAG, "hasPackageInfo manager is null");
            return false;
        }

        try {
            info = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
            HwLog2.infoLog(TAG, "hasPackageInfo NameNotFoundException");
        }

        return info != null;
    }

    public static void writeCountryCode(Context context, String code) {
        if (context == null) {
            HwLog2.errorLog(TAG, "writeDialogFlag context is null");
            return;
        }

        // Stored upper-cased with Locale.ROOT because initData compares the stored value to
        // parentCountries without converting it again.
        Settings.Global.putString(context.getContentResolver(), HAD_SHOW_FOR_LOCATION_KEY, code.toUpperCase(Locale.ROOT));
    }

    public final void initData(Context context) {
        if (context == null) {
            HwLog2.infoLog(TAG, "initData context is null");
            return;
        }

        // A nonzero shown flag ends the method here and also clears showDialog.
        if (hadShowParentDialog(context)) {
            HwLog2.infoLog(TAG, "hadShowParentDialog return");
            return;
        }

        // An empty setting clears showDialog, so the else branch below only logs.
        parentCountries = getParentControlCountry(context);
        HwLog2.infoLog(TAG, LogUtil.newBuilder("getParentControlCountry mParentCountries is : ").append(parentCountries).toString());
        if (showDialog) {
            // 优先使用已记录的国家码, 否则根据设备信息判断
            String countryCode = Settings.Global.getString(context.getContentResolver(), HAD_SHOW_FOR_LOCATION_KEY);
            HwLog2.infoLog(TAG, "getCountryCode countryCode is :" + countryCode);
            boolean controlCountry;
            // With no stored code the device is probed, and the probe stores any code it resolves,
            // so later calls reuse that stored code instead.
            if (TextUtils.isEmpty(countryCode)) {
                controlCountry = isControlCountryDevice(context);
            } else {
                controlCountry = parentCountries.contains(countryCode);
                isControlCountry = controlCountry;
            }
            LogBuilder.logBoolean("isControlCountry ", controlCountry, TAG);
            // Only a control country goes on to check device admins; otherwise nothing is written
            // to the shown flag.
            if (controlCountry) {
                hadActiveParentControl(context);
            }

        } else {
            HwLog2.infoLog(TAG, "hasParentControlCountry return");
        }
    }

    private boolean hadShowParentDialog(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // A missing setting reads as 0, which counts as not shown.
        int showFlag = Settings.Global.getInt(contentResolver, HAD_SHOW_PARENT_DIALOG_KEY, 0);
        HwLog2.infoLog(TAG, "hadShowParentDialog showFlag is : " + showFlag);
        if (showFlag != 0) {
            showDialog = false;
            return true;
        }

        return false;
    }

    private String getParentControlCountry(Context context) {
        String countries = Settings.System.getString(context.getContentResolver(), "hn_familylink_guide_enable");
        if (TextUtils.isEmpty(countries)) {
            showDialog = false;
        }

        return countries;
    }

    private void writeStatus(Context context, int status) {
        // Called only with 3, once the matching admin has been found.
        Settings.Global.putInt(context.getContentResolver(), HAD_SHOW_PARENT_DIALOG_KEY, status);
    }

    private boolean isControlCountryDevice(Context context) {
        String countryCode;
        boolean controlCountry = false;
        int code_no_mcc = SystemPropertiesEx.getInt("msc.wifi.ccode_no_mcc", -1);
        HwLog2.infoLog(TAG, "isControlCountryDevice code_no_mcc is : " + code_no_mcc);
        // When the property is 15 the Wi-Fi country code is used; any other value, including the
        // default -1, goes to the network country instead.
        if (code_no_mcc == 15) {
            String wifi_code = Settings.Global.getString(context.getContentResolver(), "wifi_country_code");
            HwLog2.infoLog(TAG, "isControlCountryDevice wifi_code is : " + wifi_code);
            // A listed Wi-Fi code is stored and answers true.
            if (!TextUtils.isEmpty(wifi_code) && parentCountries.contains(wifi_code.toUpperCase(Locale.ROOT))) {
                isControlCountry = true;
                ParentDialogController.writeCountryCode(context, wifi_code);
                return true;
            }

            // A non-empty code other than ZZ is stored and answers false; an empty or ZZ code
            // falls through to the locale check.
            if (!TextUtils.isEmpty(wifi_code) && !"ZZ".equalsIgnoreCase(wifi_code)) {
                isControlCountry = false;
                ParentDialogController.writeCountryCode(context, wifi_code);
                return false;
            }
        } else {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            if (telephonyManager != null) {
                String networkCountry = telephonyManager.getNetworkCountryIso();
                HwLog2.infoLog(TAG, "isControlCountryDevice networkCountry is : " + networkCountry);
                // A non-empty network ISO code settles the answer: it is upper-cased, stored and
                // its membership returned; otherwise the locale is tried.
                if (!TextUtils.isEmpty(networkCountry)) {
                    countryCode = networkCountry.toUpperCase(Locale.ROOT);
                    isControlCountry = parentCountries.contains(countryCode);
                    ParentDialogController.writeCountryCode(context, countryCode);
                    return isControlCountry;
                }
            }
        }

        // The last resort is the country part of the locale string. For "en_US" the split gives
        // ["en", "US"], so "US" is tested and stored; "en" alone or a three-part string is
        // ignored, leaving false with nothing stored.
        String local = context.getResources().getConfiguration().locale.toString();
        HwLog2.infoLog(TAG, "isControlCountryDevice local is : " + local);
        if (!TextUtils.isEmpty(local)) {
            String[] localsplit = local.split("_");
            if (localsplit != null && localsplit.length == 2) {
                String localString = localsplit[1];
                if (!TextUtils.isEmpty(localString)) {
                    countryCode = localString.toUpperCase(Locale.ROOT);
                    controlCountry = parentCountries.contains(countryCode);
                    if (controlCountry) {
                        isControlCountry = true;
                    }

                    ParentDialogController.writeCountryCode(context, countryCode);
                }
            }
        }

        return controlCountry;
    }

    @TargetApi(value = 28)
    private boolean hadActiveParentControl(Context context) {
        List<ComponentName> comps = getActivatedAdmins(context);
        if (comps != null && !comps.isEmpty()) {
            for (ComponentName com : comps) {
                // Each active admin is compared in "package/class" form against one fixed receiver
                // name.
                if (com != null && "com.google.android.gms/com.google.android.gms.kids.account.receiver.ProfileOwnerReceiver".equals(com.getPackageName() + "/" + com.getClassName())) {
                    HwLog2.infoLog(TAG, "hadActiveParentControl is true");
                    hadActiveParentControl = true;
                    // Writing status 3 to the shown flag makes hadShowParentDialog return true on
                    // later initData calls.
                    writeStatus(context, 3);
                    return true;
                }
            }

            return false;
        } else {
            HwLog2.infoLog(TAG, "hadActiveParentControl activeAdmins is null");
            return false;
        }
    }

    @TargetApi(value = 28)
    private List<ComponentName> getActivatedAdmins(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm == null) {
            HwLog2.infoLog(TAG, "getActivatedAdmins dpm is null");
            return null;
        } else {
            // getActiveAdmins returns null when no admin is active; the caller handles null and
            // empty alike.
            return dpm.getActiveAdmins();
        }
    }
}
