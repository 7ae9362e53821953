/*
 * Handles the threat-detection init intent. It reads the bundled XML asset, builds a threat type,
 * party name, custom key and a list of SHA-256 open keys from it, and passes them to the platform
 * threat-detection manager through reflection. onHandleIntent parses the asset and hands off to
 * setAccessControl. setAccessControl adds optional test keys from system properties and makes the
 * reflective call. saveVersion then records the update-date in the "detection_access" preferences,
 * so the same version is not applied twice. The version is stored only after the reflective call
 * returns without an exception, so a failed attempt is repeated on the next intent.
 */
package com.hihonor.securitycenter.threatdetection;

import android.app.IntentService;
import android.content.Context;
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

/**
 * As an IntentService, onHandleIntent runs on a worker thread and handles queued intents one at a
 * time.
 */
public class DetectionAccessConfigService extends IntentService {
    private static final String TAG = "DetectionAccessConfigService";

    public DetectionAccessConfigService() {
        super(TAG);
    }

    /**
     * Returns the text of the first node, including the text of its descendants. Returns null when
     * the list is empty or the first node is not an Element.
     */
    public static String getFirstElementText(NodeList nodeList) {
        if (nodeList.getLength() <= 0 || !(nodeList.item(0) instanceof Element)) {
            return null;
        }
        return ((Element) nodeList.item(0)).getTextContent();
    }

    @Override
    public final void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        Logger2.logInfo(TAG, "onHandleIntent ".concat(String.valueOf(action)));
        // Any other action is logged and dropped before the asset is read.
        if (!"com.hihonor.securitycenter.threatdetection.INIT_ACCESS_ABILITY".equals(action)) {
            Logger2.logError(TAG, "illegal action");
            return;
        }
        // Shared across every config element, so keys from all of them end up in one string.
        StringBuilder openKeys = new StringBuilder();
        try {
            Element root = SystemUtils.parseAssetXmlRootElement(
                    this, "cloud/config/detectionAccessConfig.xml");
            String updateDate = getFirstElementText(
                    root.getElementsByTagName("update-date"));
            NodeList configNodes = root.getElementsByTagName("config");
            int length = configNodes.getLength();
            // These three are overwritten on each pass, so the values from the last config element
            // win. For example, configs with type 1 and then 3 give threatType 3.
            String type = null;
            String customParty = null;
            String customKey = null;
            // getElementsByTagName matches config elements at any depth under the root, in
            // document order.
            for (int i = 0; i < length; i++) {
                Element element = (Element) configNodes.item(i);
                type = element.getAttribute("type");
                customParty = getFirstElementText(element.getElementsByTagName("custom_party"));
                customKey = getFirstElementText(element.getElementsByTagName("custom_key"));
                NodeList openKeyNodes = element.getElementsByTagName("open_key");
                int keyCount = openKeyNodes.getLength();
                // Open keys are joined with "|"
                for (int j = 0; j < keyCount; j++) {
                    String sha256 = getFirstElementText(
                            ((Element) openKeyNodes.item(j)).getElementsByTagName("sha256"));
                    // Empty or missing sha256 values are skipped, and the separator goes only
                    // between entries. For example, keys a, (empty), b give "a|b".
                    if (!TextUtils.isEmpty(sha256)) {
                        if (openKeys.length() > 0) {
                            openKeys.append("|");
                        }
                        openKeys.append(sha256);
                    }
                }
            }
            // The threat type falls back to 2 when there is no config element, because type
            // stays null and parseInt throws. It also falls back when type is absent ("") or not
            // an integer.
            int threatType = 2;
            try {
                threatType = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                Logger2.logError(TAG, e.getMessage());
            }
            // The update-date from the asset becomes the version that is compared and saved.
            setAccessControl(threatType, updateDate, customParty, customKey, openKeys.toString());
        } catch (XmlParseException e) {
            Logger2.logError(TAG, e.getMessage());
        }
    }

    /**
     * version is the update-date. openKeys are joined with "|".
     */
    public final void setAccessControl(int threatType, String version, String customParty, String customKey, String openKeys) {
        Logger2.logInfo(TAG, "setAccessControl: ".concat(String.valueOf(version)));
        // Skip if this config version has already been applied
        String savedVersion = getSharedPreferences("detection_access", Context.MODE_PRIVATE).getString("version", null);
        // The check needs a stored version. Before the first successful apply nothing is stored,
        // so the config is always sent.
        if (savedVersion != null && savedVersion.equals(version)) {
            HwLog2.infoLog(TAG, "has set control, version: " + savedVersion);
            return;
        }
        // Both test values are read from system properties and default to empty, which leaves the
        // asset values unchanged.
        String testCustomKey = SystemPropertiesEx.get(
                "seucritycenter_threat_detection_test_custom_key", "");
        if (!TextUtils.isEmpty(testCustomKey)) {
            Logger2.logInfo(TAG, "setAccessControl testCustomKey:".concat(testCustomKey));
            // Appended after a "|" separator. For example, customKey "A" with property "B" becomes
            // "A|B".
            customKey = customKey + "|" + testCustomKey;
        }
        String testOpenKey = SystemPropertiesEx.get(
                "seucritycenter_threat_detection_test_open_key", "");
        if (!TextUtils.isEmpty(testOpenKey)) {
            Logger2.logInfo(TAG, "setAccessControl testOpenKey:".concat(testOpenKey));
            openKeys = openKeys + "|" + testOpenKey;
        }
        // The Bundle keys below are the names under which the manager receives each value.
        Bundle bundle = new Bundle();
        bundle.putInt("THREAT_TYPE", threatType);
        bundle.putString("custom_party_name", customParty);
        bundle.putString("VERITY_APPS_CUSTOM_PBKEY", customKey);
        bundle.putString("VERITY_APPS_OPEN_KEY", openKeys);
        try {
            // The manager class is looked up at runtime, so a device without it only logs an
            // error.
            Class<?> cls = Class.forName("com.hihonor.android.threatdetection.ThreatDetectionManager");
            // getInstance is static, so it is invoked with a null receiver.
            Object instance = cls.getMethod("getInstance").invoke(null);
            cls.getMethod("setThreatDetectionInfo", Bundle.class).invoke(instance, bundle);
            Logger2.logInfo(TAG, "setThreatDetectionInfo: ".concat(String.valueOf(version)));
            // Reached only when both reflective calls return normally, so a failure leaves the
            // stored version unchanged.
            saveVersion(version);
        } catch (ClassNotFoundException unused) {
            Logger2.logError(TAG, "handleAccessAbilityInit ClassNotFoundException.");
        } catch (IllegalAccessException unused) {
            Logger2.logError(TAG, "handleAccessAbilityInit IllegalAccessException.");
        } catch (NoSuchMethodException unused) {
            Logger2.logError(TAG, "handleAccessAbilityInit NoSuchMethodException.");
        } catch (InvocationTargetException unused) {
            Logger2.logError(TAG, "handleAccessAbilityInit InvocationTargetException.");
        }
    }

    /**
     * Writes the version that setAccessControl compares against, under the same "detection_access"
     * file and "version" key.
     */
    public final void saveVersion(String version) {
        SharedPreferences.Editor editor = getSharedPreferences("detection_access", Context.MODE_PRIVATE).edit();
        editor.putString("version", version);
        // commit writes synchronously, so the version is on disk before onHandleIntent returns.
        editor.commit();
    }
}
