package com.hihonor.securitycenter.threatdetection;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import app.log.HwLog2;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.context2.SystemUtils;
import app.log2.Logger2;
import app.xml.XmlParseException;
import com.hihonor.android.os.SystemPropertiesEx;

import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DetectionAccessConfigService extends IntentService {
    private static final String TAG = "DetectionAccessConfigService";

    public DetectionAccessConfigService() {
        super(TAG);
    }

    /**
     * Returns the first node's text only if that node is an Element. An empty list or a
     * non-element first node gives null.
     */
    public static String getFirstElementText(NodeList nodeList) {
        if (nodeList.getLength() <= 0 || !(nodeList.item(0) instanceof Element)) {
            return null;
        }
        return ((Element) nodeList.item(0)).getTextContent();
    }

    @Override // android.app.IntentService
    public final void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        Logger2.logInfo(TAG, "onHandleIntent ".concat(String.valueOf(action)));
        if (!"com.hihonor.securitycenter.threatdetection.INIT_ACCESS_ABILITY".equals(action)) {
            Logger2.logError(TAG, "illegal action");
            return;
        }
        // Collects the sha256 of every open_key across all config elements into one string.
        StringBuilder sb = new StringBuilder();
        try {
            Element parseAssetXmlRootElement = SystemUtils.parseAssetXmlRootElement(
                    this, "cloud/config/detectionAccessConfig.xml");
            String firstElementText = getFirstElementText(
                    parseAssetXmlRootElement.getElementsByTagName("update-date"));
            NodeList elementsByTagName = parseAssetXmlRootElement.getElementsByTagName("config");
            int length = elementsByTagName.getLength();
            String attribute = null;
            String customParty = null;
            String customKey = null;
            // The type, custom_party and custom_key values are overwritten on each pass, so only
            // the last config element's values reach setAccessControl. Every config node is cast
            // to Element.
            for (int i = 0; i < length; i++) {
                Element element = (Element) elementsByTagName.item(i);
                attribute = element.getAttribute("type");
                customParty = getFirstElementText(element.getElementsByTagName("custom_party"));
                customKey = getFirstElementText(element.getElementsByTagName("custom_key"));
                NodeList elementsByTagName2 = element.getElementsByTagName("open_key");
                int length2 = elementsByTagName2.getLength();
                // Open keys are joined with "|"
                for (int i2 = 0; i2 < length2; i2++) {
                    String firstElementText3 = getFirstElementText(
                            ((Element) elementsByTagName2.item(i2)).getElementsByTagName("sha256"));
                    if (!TextUtils.isEmpty(firstElementText3)) {
                        sb.append(firstElementText3);
                        if (i2 != length2 - 1) {
                            sb.append("|");
                        }
                    }
                }
            }
            // The threat type falls back to 2 when there is no config element, because attribute
            // stays null and parseInt throws. It also falls back when type is absent ("") or not
            // an integer.
            int i4 = 2;
            try {
                i4 = Integer.parseInt(attribute);
            } catch (NumberFormatException e) {
                Logger2.logError(TAG, e.getMessage());
            }
            setAccessControl(i4, firstElementText, customParty, customKey, sb.toString());
        } catch (XmlParseException e) {
            Logger2.logError(TAG, e.getMessage());
        }
    }

    /**
     * i is the threat type and str is the update-date used as the version. str2 is the custom
     * party, str3 the custom key, and str4 the open keys joined with "|".
     */
    public final void setAccessControl(int i, String str, String str2, String str3, String str4) {
        Logger2.logInfo(TAG, "setAccessControl: ".concat(String.valueOf(str)));
        // Skip if this config version has already been applied
        String string = getSharedPreferences("detection_access", 0).getString("version", null);
        // A null version never matches, so a config without update-date is pushed on every run.
        if (string != null && string.equals(str)) {
            HwLog2.infoLog(TAG, "has set control, version: " + string);
            return;
        }
        // Non-empty test properties are appended to the configured keys after a "|" separator.
        String str5 = SystemPropertiesEx.get(
                "seucritycenter_threat_detection_test_custom_key", "");
        if (!TextUtils.isEmpty(str5)) {
            Logger2.logInfo(TAG, "setAccessControl testCustomKey:".concat(str5));
            str3 = str3 + "|" + str5;
        }
        String str6 = SystemPropertiesEx.get(
                "seucritycenter_threat_detection_test_open_key", "");
        if (!TextUtils.isEmpty(str6)) {
            Logger2.logInfo(TAG, "setAccessControl testOpenKey:".concat(str6));
            str4 = str4 + "|" + str6;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("THREAT_TYPE", i);
        bundle.putString("custom_party_name", str2);
        bundle.putString("VERITY_APPS_CUSTOM_PBKEY", str3);
        bundle.putString("VERITY_APPS_OPEN_KEY", str4);
        try {
            // The manager is reached by reflection. Any reflective failure, including an exception
            // thrown inside getInstance or setThreatDetectionInfo, is only logged and leaves the
            // version unsaved.
            Class<?> cls = Class.forName("com.hihonor.android.threatdetection.ThreatDetectionManager");
            Object instance = cls.getMethod("getInstance").invoke(null);
            cls.getMethod("setThreatDetectionInfo", Bundle.class).invoke(instance, bundle);
            Logger2.logInfo(TAG, "setThreatDetectionInfo: ".concat(String.valueOf(str)));
            // The version is stored only after setThreatDetectionInfo returns normally.
            saveVersion(str);
        } catch (ClassNotFoundException unused) {
            Logger2.logError(TAG, "handleAccessAbilityInit ClassNotFoundException.");
        } catch (IllegalAccessException unused2) {
            Logger2.logError(TAG, "handleAccessAbilityInit IllegalAccessException.");
        } catch (NoSuchMethodException unused3) {
            Logger2.logError(TAG, "handleAccessAbilityInit NoSuchMethodException.");
        } catch (InvocationTargetException unused4) {
            Logger2.logError(TAG, "handleAccessAbilityInit InvocationTargetException.");
        }
    }

    public final void saveVersion(String str) {
        SharedPreferences.Editor edit = getSharedPreferences("detection_access", 0).edit();
        edit.putString("version", str);
        // commit() writes synchronously, which is acceptable here because onHandleIntent runs on
        // the service's worker thread.
        edit.commit();
    }
}
