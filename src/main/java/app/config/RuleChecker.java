/*
 * Applies one metadata rule, picked by ruleType, to the map built by
 * ConfigSupportUtil.parseMetaData and returns whether the app passes it. Every case passes when
 * its key is missing or its value is empty, so only rules that are configured can fail.
 * Single-value rules compare one string with the region flag, the locale or a system property.
 * List rules check each "key=value" entry through ConfigSupportUtil and fail on the first
 * mismatch.
 */
package app.config;

import android.text.TextUtils;
import android.util.Log;

import app.map.MapFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class RuleChecker implements MapFilter {
    /**
     * Selects the switch case in matches: 0 to 9 have their own case, and any other value, such as
     * 10, reads data_privacy_unsupport_properties.
     */
    public final int ruleType;

    public RuleChecker(int ruleType) {
        this.ruleType = ruleType;
    }

    @Override
    public final boolean matches(HashMap metaDataMap) {
        String language;
        List<String> configs;
        List<String> entries;
        String message;
        switch (this.ruleType) {
            case 0:
                configs = (List<String>) metaDataMap.get("data_privacy_support_range");
                if (!ConfigSupportUtil.isInvalidList(configs)) {
                    String value = configs.get(0);
                    if (TextUtils.isEmpty(value)) {
                        return true;
                    }
                    boolean isChinaRegion = RegionConfig.isChinaRegion;
                    // With the value "cn" the rule fails outside the China region, and with
                    // "oversea" it fails inside it; any other text, such as "all", passes.
                    boolean cnOnlyOnOversea = !isChinaRegion && "cn".equals(value);
                    boolean overseaOnlyOnCn = isChinaRegion && "oversea".equals(value);
                    if (cnOnlyOnOversea) {
                        message = "The current Magic is an oversea-version: nonsupportCn.";
                    } else {
                        if (!overseaOnlyOnCn) {
                            return true;
                        }
                        message = "The current Magic is an cn-version: nonsupportOversea.";
                    }
                    Log.i("ConfigurationSupportUtil", message);
                    return false;
                }
                return true;
            case 1:
                entries = (List<String>) metaDataMap.get("data_privacy_unsupport_settings");
                if (entries != null) {
                    // Malformed entries are skipped, and a malformed last entry returns true, the
                    // same result as finishing the loop. Mode 2 means a setting whose live value
                    // is among the listed ones fails the rule: "secure.x=1|2" fails when the
                    // secure setting x is "2".
                    for (int i = 0; i < entries.size(); i++) {
                        String entry = entries.get(i);
                        if (!ConfigSupportUtil.isInvalidSettingFormat(entry)) {
                            if (!TextUtils.isEmpty(entry) && !ConfigSupportUtil.checkSettings(2, entry)) {
                                return false;
                            }
                        } else if (i == entries.size() - 1) {
                            return true;
                        }
                    }
                }
                return true;
            case 2:
                // Delegates to ConfigSupportUtil.checkMainUser, which restricts only non-owner
                // users.
                return ConfigSupportUtil.checkMainUser(metaDataMap);
            case 3:
                configs = (List<String>) metaDataMap.get("data_privacy_support_language");
                if (!ConfigSupportUtil.isInvalidList(configs)) {
                    String value = configs.get(0);
                    if (TextUtils.isEmpty(value)) {
                        return true;
                    }
                    language = Locale.getDefault().getLanguage();
                    // A plain substring test: the value "zh,en" passes when the default locale
                    // language is "en", and an empty language string matches any value.
                    return value.contains(language);
                }
                return true;
            case 4:
                configs = (List<String>) metaDataMap.get("data_privacy_onlysupport_product");
                if (!ConfigSupportUtil.isInvalidList(configs)) {
                    String value = configs.get(0);
                    if (TextUtils.isEmpty(value)) {
                        return true;
                    }
                    // Mode 1: ro.build.product must be one of the "|"-separated names, and an
                    // unset property passes only if the value holds ____null____.
                    return ConfigSupportUtil.checkSystemProperty(1, "ro.build.product", value);
                }
                return true;
            case 5:
                configs = (List<String>) metaDataMap.get("data_privacy_onlysupport_region");
                if (!ConfigSupportUtil.isInvalidList(configs)) {
                    String value = configs.get(0);
                    if (TextUtils.isEmpty(value)) {
                        return true;
                    }
                    // Same as the product check but for ro.product.locale.region, so "CN|HK"
                    // passes when the region is HK.
                    return ConfigSupportUtil.checkSystemProperty(1, "ro.product.locale.region", value);
                }
                return true;
            case 6:
                entries = (List<String>) metaDataMap.get("data_privacy_onlysupport_properties");
                if (entries != null) {
                    for (int i = 0; i < entries.size(); i++) {
                        String entry = entries.get(i);
                        if (!ConfigSupportUtil.isInvalidSettingFormat(entry)) {
                            // Each "name=expected" entry must match its system property, and a
                            // blank name fails the rule.
                            if (!TextUtils.isEmpty(entry) && !ConfigSupportUtil.checkProperty(1, entry)) {
                                return false;
                            }
                        } else if (i == entries.size() - 1) {
                            return true;
                        }
                    }
                }
                return true;
            case 7:
                entries = (List<String>) metaDataMap.get("data_privacy_onlysupport_settings");
                if (entries != null) {
                    for (int i = 0; i < entries.size(); i++) {
                        String entry = entries.get(i);
                        if (!ConfigSupportUtil.isInvalidSettingFormat(entry)) {
                            // Works like the unsupport_settings loop but in mode 1, so each listed
                            // setting must currently hold one of its listed values.
                            if (!TextUtils.isEmpty(entry) && !ConfigSupportUtil.checkSettings(1, entry)) {
                                return false;
                            }
                        } else if (i == entries.size() - 1) {
                            return true;
                        }
                    }
                }
                return true;
            case 8:
                configs = (List<String>) metaDataMap.get("data_privacy_unsupport_product");
                if (!ConfigSupportUtil.isInvalidList(configs)) {
                    String value = configs.get(0);
                    if (TextUtils.isEmpty(value)) {
                        return true;
                    }
                    // Mode 2: the rule fails when the product is among the listed names and passes
                    // otherwise, including when the property is unset and ____null____ is absent.
                    return ConfigSupportUtil.checkSystemProperty(2, "ro.build.product", value);
                }
                return true;
            case 9:
                configs = (List<String>) metaDataMap.get("data_privacy_unsupport_region");
                if (!ConfigSupportUtil.isInvalidList(configs)) {
                    String value = configs.get(0);
                    if (TextUtils.isEmpty(value)) {
                        return true;
                    }
                    // The inverse of the region-only check: the listed regions are excluded.
                    return ConfigSupportUtil.checkSystemProperty(2, "ro.product.locale.region", value);
                }
                return true;
            default:
                entries = (List<String>) metaDataMap.get("data_privacy_unsupport_properties");
                if (entries != null) {
                    for (int i = 0; i < entries.size(); i++) {
                        String entry = entries.get(i);
                        if (!ConfigSupportUtil.isInvalidSettingFormat(entry)) {
                            // Mode 2: any property whose live value is among its listed values
                            // fails the rule.
                            if (!TextUtils.isEmpty(entry) && !ConfigSupportUtil.checkProperty(2, entry)) {
                                return false;
                            }
                        } else if (i == entries.size() - 1) {
                            return true;
                        }
                    }
                }
                return true;
        }
    }
}
