/*
 * Decides from an app's manifest metadata whether a privacy feature is supported on this device,
 * user and configuration. parseMetaData turns a Bundle into a map from each recognized key to a
 * one-element list of strings, and the RuleChecker instances in rules read that map through the
 * static helpers here. All property and settings checks end in matchValue, where mode 1 means the
 * live value must be listed and mode 2 means it must not be. metaKeys and rules are static, filled
 * once when the class loads and shared by every caller.
 */
package app.config;

import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.context2.SystemUtils;
import app.log.HwLog2;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import java.util.Collections;

public final class ConfigSupportUtil {
    public static final ArrayList metaKeys;
    public static LinkedList rules;

    static {
        ArrayList arrayList = new ArrayList(16);
        metaKeys = arrayList;
        Collections.addAll(arrayList, "data_privacy_support_range", "data_privacy_main_user_only", "data_privacy_support_language", "data_privacy_unsupport_product");
        Collections.addAll(arrayList, "data_privacy_onlysupport_product", "data_privacy_unsupport_region", "data_privacy_onlysupport_region", "data_privacy_onlysupport_properties");
        arrayList.add("data_privacy_unsupport_properties");
        arrayList.add("data_privacy_onlysupport_settings");
        arrayList.add("data_privacy_unsupport_settings");
        arrayList.add("data_privacy_support_honor");
        // Holds one checker for each type from 0 to 10, in this order with type 1 last.
        LinkedList linkedList = new LinkedList();
        rules = linkedList;
        linkedList.add(new RuleChecker(0));
        rules.add(new RuleChecker(2));
        rules.add(new RuleChecker(3));
        rules.add(new RuleChecker(4));
        rules.add(new RuleChecker(5));
        rules.add(new RuleChecker(6));
        rules.add(new RuleChecker(7));
        rules.add(new RuleChecker(8));
        rules.add(new RuleChecker(9));
        rules.add(new RuleChecker(10));
        rules.add(new RuleChecker(1));
    }

    public static boolean checkMainUser(HashMap metaDataMap) {
        // On the owner user this returns true without reading the metadata; for any other user it
        // fails only when data_privacy_main_user_only holds one non-empty value, whether "true" or
        // even "false".
        if (ActivityManagerEx.getCurrentUser() != UserHandleEx.getIdentifier(UserHandleEx.OWNER)) {
            List<String> list = (List<String>) metaDataMap.get("data_privacy_main_user_only");
            return !isInvalidList(list) ? TextUtils.isEmpty(list.get(0)) : true;
        }
        return true;
    }

    public static HashMap<String, List<String>> parseMetaData(Bundle bundle) {
        HashMap<String, List<String>> metaData = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (metaKeys.contains(key)) {
                ArrayList values = new ArrayList();
                // String.valueOf turns every value type into text, so a boolean true becomes
                // "true" and a null value becomes the string "null"; each list built here has
                // exactly one element.
                values.add(String.valueOf(bundle.get(key)));
                metaData.put(key, values);
            }
        }
        return metaData;
    }

    public static boolean isInvalidList(List<String> list) {
        // A null list or one with two or more entries is invalid and logged, so a missing key also
        // logs an error; lists of size 0 or 1 pass.
        if (list != null && list.size() <= 1) {
            return false;
        }
        HwLog2.errorLog("ConfigurationSupportUtil", "metaDataConfigs is null or multiple configurations with the same name");
        return true;
    }

    public static boolean isInvalidSettingFormat(String config) {
        // Only one "=" with text after it passes: "a=b" splits into two parts, "a=b=c" into three,
        // and "a=" into one because split drops trailing empty strings.
        if (config.split("=").length == 2) {
            return false;
        }
        HwLog2.errorLog("ConfigurationSupportUtil", "settings or property parameter configuration error.");
        return true;
    }

    public static boolean checkProperty(int matchMode, String config) {
        // The shown callers run isInvalidSettingFormat first, so index 1 below exists. An empty
        // key fails in both modes, even in mode 2.
        String key = config.split("=")[0];
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        String expected = config.split("=")[1];
        if (TextUtils.isEmpty(expected)) {
            return false;
        }
        // The key is trimmed but the expected text is not; matchValue trims each "|" option
        // itself.
        return checkSystemProperty(matchMode, key.trim(), expected);
    }

    // The key has the form "<namespace>.<name>", the namespace being global, secure or system.
    public static boolean checkSettings(int matchMode, String config) {
        String key = config.split("=")[0];
        String systemValue = "";
        // An empty key leaves systemValue as "", so the match falls to the ____empty____
        // placeholder.
        if (!TextUtils.isEmpty(key)) {
            int indexOf = key.indexOf(".");
            String namespace = indexOf < 0 ? "" : key.substring(0, indexOf);
            // Without a "." indexOf is -1, so namespace is empty, name is the whole key, and the
            // default branch applies.
            String name = key.substring(indexOf + 1);
            switch (namespace) {
                case "secure":
                    systemValue = Settings.Secure.getString(SystemUtils.appContext.getContentResolver(), name);
                    break;
                case "system":
                    systemValue = Settings.System.getString(SystemUtils.appContext.getContentResolver(), name);
                    break;
                case "global":
                    systemValue = Settings.Global.getString(SystemUtils.appContext.getContentResolver(), name);
                    break;
                default:
                    String msg = "namespace " + namespace + " is invalid";
                    HwLog2.errorLog("ConfigurationSupportUtil", msg);
                    // An unknown namespace is matched like an unset setting, against the
                    // ____null____ placeholder.
                    systemValue = null;
                    break;
            }
        }
        return matchValue(matchMode, config.split("=")[1], systemValue);
    }

    // matchMode 1 requires the actual value to be among the "|"-separated expected values, matchMode 2 requires it not to be.
    public static boolean matchValue(int matchMode, String expected, String actual) {
        String placeholder;
        // An unset or empty live value is not compared with the options; instead the raw expected
        // text is searched for a placeholder token. Example: expected "____null____|on" with
        // actual null and mode 1 gives true, and in mode 2 text without the token passes.
        if (actual == null || actual.isEmpty()) {
            if (actual == null) {
                placeholder = "____null____";
            } else if (actual.isEmpty()) {
                placeholder = "____empty____";
            } else {
                Log.i("ConfigurationSupportUtil", "isShowWhenSystemValueEmpty: other situations ");
                placeholder = null;
            }
            if (expected.contains(placeholder)) {
                return matchMode == 1;
            }
            if (matchMode == 2) {
                return true;
            }
            return false;
        }
        // Options are split on "|", trimmed and URL-decoded, so "a%20b | c" yields {"a b", "c"}
        // and an actual value of "a b" matches.
        String[] options = expected.split("\\|");
        HashSet expectedValues = new HashSet();
        // If an option has a bad escape, decoding stops there and the set keeps only the options
        // decoded before it.
        try {
            for (String option : options) {
                expectedValues.add(URLDecoder.decode(option.trim(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            HwLog2.errorLog("ConfigurationSupportUtil", "get properties error.");
        }
        // Any mode other than 1 or 2 returns false in every branch.
        if (expectedValues.contains(actual)) {
            return matchMode == 1;
        }
        if (matchMode == 2) {
            return true;
        }
        return false;
    }

    public static boolean checkHonorApp(String packageName, HashMap<String, List<String>> metaDataMap) {
        boolean isSystemPackage;
        // Only packages under the two listed prefixes can return true; all others return false at
        // once.
        if (!packageName.startsWith("com.android.") && !packageName.startsWith("com.example.")) {
            isSystemPackage = false;
        } else {
            isSystemPackage = true;
        }
        if (!isSystemPackage) {
            return false;
        }
        List<String> list = metaDataMap.get("data_privacy_support_honor");
        if (isInvalidList(list) || TextUtils.isEmpty(list.get(0))) {
            return false;
        }
        String value = list.get(0);
        // Boolean.parseBoolean accepts "true" in any letter case, which returns false below; any
        // other value, such as "false" or "yes", returns true.
        boolean parseBoolean = Boolean.parseBoolean(value);
        Log.i("ConfigurationSupportUtil", packageName + " data_privacy_support_honor = " + value);
        if (parseBoolean) {
            Log.w("ConfigurationSupportUtil", packageName + " is a acme apk and support acme privacycenter");
            return false;
        }
        return true;
    }

    public static boolean checkSystemProperty(int matchMode, String key, String expected) {
        return matchValue(matchMode, expected, SystemPropertiesEx.get(key, null));
    }
}
