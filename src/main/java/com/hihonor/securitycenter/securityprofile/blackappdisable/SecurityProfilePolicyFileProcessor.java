/*
 * Verifies signed blacklist policy XML and applies its sections to the black-app table, the
 * one-time permission list and the MDM certificate blacklist. Two entry points share one path:
 * applyPolicyFiles handles an incoming file pair, and initDefaultPolicy re-applies the persisted
 * or bundled policy. In both, parseVerifiedPolicy or loadPolicyElement parses the root and records
 * its type and timestamp in the "cloudPolicyConfigFileMsg" preferences. computeUpdateSwitch then
 * compares stored PolicyVersion values to pick sections, and applyPolicySwitch applies them and
 * saves each section's version. A section whose version is not saved is picked again on the next
 * comparison.
 */
package com.hihonor.securitycenter.securityprofile.blackappdisable;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bridenix.BridenixPolicyManager;
import app.backup.store.HwPermissionHelper;
import perf.PerfTraceLogger;
import app.context2.SystemUtils;
import app.log2.Logger2;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.securityprofile.SecurityProfileManager;
import com.hihonor.securitycenter.antivirus.plugin.AntivirusPluginHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.xml.XmlParseException;
import security.PolicyConstants;
import security.PolicyVersion;
import security.SecurityProfileUtils;

import security.blackapp.BlackAppFlags;

import security.blackapp.PolicyJudge;

/**
 * Holds only static methods and no state of its own; persistent state lives in SharedPreferences,
 * PolicyVersion storage and the policy content provider.
 */
public final class SecurityProfilePolicyFileProcessor {
    /**
     * Stores the policy type and timestamp of the root element when the policy is new enough.
     */
    public static boolean saveRootElementInfo(Context context, Element rootElement) {
        // DOM getAttribute returns an empty string for a missing attribute, so an absent type or
        // timestamp falls into the isEmpty check below and the method returns false.
        String policyType = rootElement.getAttribute("type");
        String timeStamp = rootElement.getAttribute("timestamp");
        Logger2.logInfo("SecurityProfilePolicyFileProcessor", "RootElement info: #policyType: " + policyType + ", #timeStamp: " + timeStamp);
        boolean isSaved = false;
        if (!TextUtils.isEmpty(policyType) && !TextUtils.isEmpty(timeStamp)) {
            try {
                // A non-numeric timestamp throws here and is caught below, so nothing is written
                // and false is returned.
                long timeStampVal = Long.parseLong(timeStamp);
                SharedPreferences sharedPreferences = context.getSharedPreferences("cloudPolicyConfigFileMsg", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Only BLACK_APPS roots are stored; any other type returns false, which makes
                // parsePolicyStream reject the whole document.
                if (!"BLACK_APPS".equals(policyType)) {
                    Logger2.logWarning("SecurityProfilePolicyFileProcessor", "Unknown policy type from root element info: #policyType: " + policyType);
                } else {
                    String savedType = sharedPreferences.getString("type", "INIT");
                    long savedTimeStamp = sharedPreferences.getLong("timestamp", 0L);
                    Logger2.logInfo("SecurityProfilePolicyFileProcessor", "Root element from SharedPreferences, #policyType: " + savedType + ", #timestamp: " + savedTimeStamp);
                    // With nothing stored, the type reads "INIT" and the first policy is accepted.
                    // With a stored BLACK_APPS timestamp of 200, an incoming 200 is accepted, so
                    // re-parsing the same file passes, while 150 is rejected.
                    if ("INIT".equals(savedType) || savedTimeStamp == 0L
                            || (savedType.equals(policyType) && timeStampVal >= savedTimeStamp)) {
                        editor.putString("type", policyType);
                        editor.putLong("timestamp", timeStampVal);
                        // commit writes synchronously, so the stored type and timestamp are in
                        // place before the caller applies the policy.
                        editor.commit();
                        isSaved = true;
                    }
                }
            } catch (NumberFormatException e) {
                Logger2.logError("SecurityProfilePolicyFileProcessor", "timeStampVal change err");
            }
        }
        return isSaved;
    }

    /**
     * Both deletions are always attempted; their results are only logged, and a missing file
     * simply reports false.
     */
    public static void deletePolicyFiles(String policyFilePath, String signFilePath) {
        Logger2.logInfo("SecurityProfilePolicyFileProcessor", "delete policy file : " + new File(policyFilePath).delete() + " delete signature : " + new File(signFilePath).delete());
    }

    /**
     * Returns no sections when the stored timestamp compares ahead, and every section when it
     * compares behind. Otherwise each section is decided by its own version key.
     */
    public static BlackAppFlags computeUpdateSwitch(PolicyVersion oldVersion, PolicyVersion newVersion) {
        int result = PolicyVersion.compareVersion(oldVersion, newVersion, "timestamp");
        if (result > 0) {
            return new BlackAppFlags(false);
        }
        BlackAppFlags varSwitch = new BlackAppFlags(true);
        // This repeats the first comparison; a negative result means the new root timestamp is
        // newer, so every section is applied.
        if (PolicyVersion.compareVersion(oldVersion, newVersion, "timestamp") < 0) {
            return varSwitch;
        }
        // Equal timestamps: blackApp is set only when the stored blackAppVersion compares below
        // the new one. A result of zero or above leaves it off, and the other two keys follow the
        // same rule.
        boolean isBlackAppNewer = true;
        if (PolicyVersion.compareVersion(oldVersion, newVersion, "blackAppVersion") >= 0) {
            isBlackAppNewer = false;
        }
        varSwitch.blackApp = isBlackAppNewer;
        varSwitch.mdmBlackCert = PolicyVersion.compareVersion(oldVersion, newVersion, "mdmBlackCertVersion") < 0;
        varSwitch.oneTimePermissionControl = PolicyVersion.compareVersion(oldVersion, newVersion, "newOneTimePermissionControlVersion") < 0;
        return varSwitch;
    }

    public static BlackAppFlags getUpdateSwitch(Context context, boolean userIs0) {
        PolicyVersion oldVersion = PolicyVersion.load(context);
        // A stored timestamp of 0 means no policy has been applied yet, so every section is
        // enabled without further comparison.
        if (oldVersion.getVersion("timestamp") == 0) {
            Logger2.logInfo("SecurityProfilePolicyFileProcessor", "There is no timestamp in xml");
            return new BlackAppFlags(true);
        }
        // The comparison version is built from the stored timestamp itself, so which sections are
        // chosen depends on how compareVersion treats the per-section keys against it.
        PolicyVersion xmlVersion = new PolicyVersion(oldVersion.getVersion("timestamp"));
        BlackAppFlags varSwitch = computeUpdateSwitch(oldVersion, xmlVersion);
        // The non-short-circuit AND clears the MDM cert and one-time permission sections for any
        // user other than 0; blackApp is left as computed.
        varSwitch.mdmBlackCert = userIs0 & varSwitch.mdmBlackCert;
        varSwitch.oneTimePermissionControl = userIs0 & varSwitch.oneTimePermissionControl;
        if (varSwitch.isAnyEnabled()) {
            Logger2.logInfo("SecurityProfilePolicyFileProcessor", "old policy version:" + oldVersion.toString());
        }
        return varSwitch;
    }

    public static void initDefaultPolicy(@NonNull Context context) {
        try {
            // This user-0 test feeds both the section masking and the framework push inside
            // applyPolicySwitch.
            boolean isZero = ContextEx.getUserId(context) == 0;
            BlackAppFlags varSwitch = getUpdateSwitch(context, isZero);
            if (!varSwitch.isAnyEnabled()) {
                return;
            }
            Logger2.logWarning("SecurityProfilePolicyFileProcessor", "Init default policy file!");
            Element rootElement = loadPolicyElement(context);
            if (rootElement == null) {
                Logger2.logError("SecurityProfilePolicyFileProcessor", "The default root element is null");
                return;
            }
            applyPolicySwitch(context, varSwitch, rootElement, isZero);
            // The launcher policy is refreshed only after a root element was found and the
            // sections were applied.
            BridenixPolicyManager.getInstance().updateLauncherPolicy();
        } catch (Exception e) {
            Logger2.logError("SecurityProfilePolicyFileProcessor", "Failed to init default policy file!");
        }
    }

    @Nullable
    public static Element loadPolicyElement(Context context) {
        // These persistent names are the ones applyPolicyFiles copies verified files into.
        String persistPath = SecurityProfileUtils.getSecurityProfileFile(context, "iSecurityPolicy.xml");
        String signPath = SecurityProfileUtils.getSecurityProfileFile(context, "iSecuritySignature");
        Element rootElement = parseVerifiedPolicy(context, persistPath, signPath);
        if (rootElement != null) {
            return rootElement;
        }
        // The bundled asset has no signature check, but parsePolicyStream still rejects it when
        // its root timestamp is older than the stored one.
        Logger2.logWarning("SecurityProfilePolicyFileProcessor", "Persistent path has no policy, parse default policy");
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("iSecurity/defaultPolicy/iSecurityPolicy.xml");
            return parsePolicyStream(context, inputStream);
        } catch (IOException e) {
            Logger2.logError("SecurityProfilePolicyFileProcessor", "Failed to parse policy xml: invalid file.");
            return null;
        } finally {
            SecurityProfileUtils.closeQuietly(inputStream);
        }
    }

    @Nullable
    public static Element parseVerifiedPolicy(Context context, String filePath, String signFilePath) {
        boolean isChecked = false;
        // Both paths must be non-empty and name regular files; otherwise null is returned and
        // nothing is deleted.
        boolean checkedSignature = !TextUtils.isEmpty(filePath) && new File(filePath).isFile();
        if (!checkedSignature || TextUtils.isEmpty(signFilePath) || !new File(signFilePath).isFile()) {
            Logger2.logWarning("SecurityProfilePolicyFileProcessor", "the policy file or signature file is not available");
            return null;
        }
        try {
            byte[] policyBytes = SecurityProfileUtils.readFileBytes(filePath);
            byte[] signBytes = SecurityProfileUtils.readFileBytes(signFilePath);
            // The key bytes are decoded as an X.509 SubjectPublicKeyInfo RSA key, and the
            // signature is an RSA signature over a SHA-384 digest of the whole policy file.
            byte[] keyBytes = SecurityProfileUtils.readPublicKey(context);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            Signature verifier = Signature.getInstance("SHA384withRSA");
            verifier.initVerify(publicKey);
            verifier.update(policyBytes);
            isChecked = verifier.verify(signBytes);
        } catch (IOException e) {
            Logger2.logError("SecurityProfilePolicyFileProcessor", "Failed to handle file when validating policy: " + e.getMessage());
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | SignatureException e) {
            Logger2.logError("SecurityProfilePolicyFileProcessor", "Failed to validate policy: " + e.getMessage());
        }
        // isChecked stays false on a failed verify and on every caught exception, so both files
        // are deleted and the same bad pair is not tried again.
        if (!isChecked) {
            Logger2.logWarning("SecurityProfilePolicyFileProcessor", "check signature failed, we must delete the file cache.");
            deletePolicyFiles(filePath, signFilePath);
            return null;
        }
        InputStream inputStream = null;
        try {
            try {
                // After verification, the file is opened again from its path and parsed as a
                // stream.
                inputStream = new FileInputStream(new File(filePath));
                return parsePolicyStream(context, inputStream);
            } catch (FileNotFoundException e) {
                Logger2.logError("SecurityProfilePolicyFileProcessor", "Failed to parse policy xml: invalid file.");
                return null;
            }
        } finally {
            SecurityProfileUtils.closeQuietly(inputStream);
        }
    }

    @Nullable
    public static Element parsePolicyStream(Context context, InputStream inputStream) {
        try {
            // Parsing alone is not enough: the root must also pass saveRootElementInfo, which
            // needs a BLACK_APPS type and a numeric timestamp that is not older than the stored
            // one.
            Element rootElement = SystemUtils.parseXmlRootElement(inputStream);
            if (!saveRootElementInfo(context, rootElement)) {
                Logger2.logError("SecurityProfilePolicyFileProcessor", "Root element invalid or save root element info failed!");
                return null;
            }
            return rootElement;
        } catch (XmlParseException e) {
            Logger2.logError("SecurityProfilePolicyFileProcessor", "Failed to parse policy xml: " + e.getMessage());
            return null;
        }
    }

    public static void applyPolicyFiles(Context context, String filePath, String signFilePath) {
        Element rootElement = parseVerifiedPolicy(context, filePath, signFilePath);
        if (rootElement == null) {
            Logger2.logError("SecurityProfilePolicyFileProcessor", "The rootElement is null");
            return;
        }
        PolicyVersion oldVersion = PolicyVersion.load(context);
        String timestamp = rootElement.getAttribute("timestamp");
        // An empty root timestamp yields a default PolicyVersion; otherwise the attribute must
        // parse as a long.
        PolicyVersion xmlVersion = TextUtils.isEmpty(timestamp) ? new PolicyVersion() : new PolicyVersion(Long.parseLong(timestamp));
        BlackAppFlags varSwitch = computeUpdateSwitch(oldVersion, xmlVersion);
        // When no section is newer, the method returns here, before the copy or the deletion of
        // the incoming files.
        if (!varSwitch.isAnyEnabled()) {
            Logger2.logWarning("SecurityProfilePolicyFileProcessor", "No need to process old element!");
            return;
        }
        // Incoming files are applied as user 0, so every section chosen above, including the
        // framework push, is run.
        applyPolicySwitch(context, varSwitch, rootElement, true);
        AntivirusPluginHelper.getInstance().processForAntivirusConfig(context, rootElement);
        // The signature is copied only after the policy copy succeeds, so the persisted pair is
        // written policy first.
        if (!SecurityProfileUtils.copyFile(filePath, SecurityProfileUtils.getSecurityProfileFile(context, "iSecurityPolicy.xml"))) {
            Logger2.logError("SecurityProfilePolicyFileProcessor", "Failed to copy policy file!");
        } else if (!SecurityProfileUtils.copyFile(signFilePath, SecurityProfileUtils.getSecurityProfileFile(context, "iSecuritySignature"))) {
            Logger2.logError("SecurityProfilePolicyFileProcessor", "Failed to copy signature file!");
        }
        // The incoming files are removed whether or not the copies succeeded.
        deletePolicyFiles(filePath, signFilePath);
    }

    public static void applyPolicySwitch(Context context, BlackAppFlags varSwitch, Element rootElement, boolean userIs0) {
        PolicyVersion xmlVersion;
        String errorStr;
        Logger2.logInfo("SecurityProfilePolicyFileProcessor", "PolicySwitch:" + varSwitch.toString());
        // The root timestamp becomes the version saved for each section applied below.
        String timestamp = rootElement.getAttribute("timestamp");
        if (TextUtils.isEmpty(timestamp)) {
            xmlVersion = new PolicyVersion();
        } else {
            xmlVersion = new PolicyVersion(Long.parseLong(timestamp));
        }
        if (varSwitch.blackApp) {
            Uri policyFileUri = PolicyConstants.policyFileUri;
            ContentValues values = new ContentValues();
            ArrayList<ContentValues> policyValues = new ArrayList<>(16);
            NodeList packageElementList = rootElement.getElementsByTagName("package");
            int packageElementListSize = packageElementList.getLength();
            // Each package element becomes one provider row: packageName plus one column per
            // nested item. For example, a package "a" with an item named "x" holding "1" gives the
            // row {packageName: a, x: 1}.
            for (int i = 0; i < packageElementListSize; i++) {
                try {
                    Element appPolicy = (Element) packageElementList.item(i);
                    String packageName = appPolicy.getAttribute("name");
                    // One ContentValues is reused across packages, so it is cleared here and
                    // copied when added; otherwise every row would share the last package's
                    // values.
                    values.clear();
                    values.put("packageName", packageName);
                    // getElementsByTagName matches all descendant items, and a later item with the
                    // same name overwrites the earlier value.
                    NodeList rules = appPolicy.getElementsByTagName("item");
                    int ruleCount = rules.getLength();
                    for (int j = 0; j < ruleCount; j++) {
                        Element rule = (Element) rules.item(j);
                        values.put(rule.getAttribute("name"), rule.getTextContent());
                    }
                    policyValues.add(new ContentValues(values));
                } catch (DOMException e) {
                    Logger2.logError("SecurityProfilePolicyFileProcessor", "Failed to parse black app policy, from DOM: " + e.getMessage());
                } catch (Exception e) {
                    Logger2.logError("SecurityProfilePolicyFileProcessor", "Failed to parse black app policy, #index: " + i);
                }
            }
            // The table is replaced (delete all, then bulk insert) only when at least one row was
            // built; an empty result leaves the existing rows in place.
            if (!policyValues.isEmpty()) {
                ContentResolver resolver = context.getContentResolver();
                resolver.delete(policyFileUri, null, null);
                resolver.bulkInsert(policyFileUri, policyValues.toArray(new ContentValues[policyValues.size()]));
                // Only user 0 recomputes the blacklist over all installed packages and sends it to
                // the framework.
                if (userIs0) {
                    PerfTraceLogger.trace("updateBlackAppsToFramework", "读取应用软件列表");
                    List<String> installPackages = SecurityProfileUtils.getInstalledPackageNames(context);
                    if (installPackages != null && !installPackages.isEmpty()) {
                        SecurityProfileManager manager = SecurityProfileManager.getDefault();
                        List<String> blackApps = new ArrayList<>(16);
                        for (String pkgName : installPackages) {
                            try {
                                // Each installed package is judged for user 0; a package whose
                                // judgement throws is logged and left out of the list.
                                if (PolicyJudge.judge(context, 0, pkgName)) {
                                    blackApps.add(pkgName);
                                }
                            } catch (Exception e) {
                                Logger2.logError("SecurityProfilePolicyFileProcessor", "Failed to judge black app, #package: " + pkgName);
                            }
                        }
                        // The full list is sent with mode 1; updateBlackAppToSecurityProfile uses
                        // modes 2 and 3 for single packages.
                        manager.updateBlackApp(blackApps, 1);
                    }
                }
            }
            // The blackApp version is saved even when no rows were parsed, so the section is not
            // chosen again for the same version.
            xmlVersion.save(context, "blackAppVersion");
        }
        if (varSwitch.oneTimePermissionControl) {
            Logger2.logInfo("SecurityProfilePolicyFileProcessor", "parse xml for one time permission");
            NodeList totalControlInfo = rootElement.getElementsByTagName("one_time_permission_control_list_v2");
            ArrayList<String> controlList = new ArrayList<>(256);
            int listSize = totalControlInfo.getLength();
            Logger2.logInfo("SecurityProfilePolicyFileProcessor", "get total control info size: " + listSize);
            if (listSize > 0) {
                // Only the first control-list element is read; any further ones are ignored.
                if ((totalControlInfo.item(0) instanceof Element)) {
                    Element controlListElement = (Element) totalControlInfo.item(0);
                    String controlType = controlListElement.getAttribute("type");
                    // Any type other than blocked or supported logs a warning, and nothing is
                    // sent.
                    if ("blocked".equals(controlType) || "supported".equals(controlType)) {
                        NodeList allPackageNode = controlListElement.getElementsByTagName("package_name");
                        for (int i = 0; i < allPackageNode.getLength(); i++) {
                            // Non-element nodes and empty names fall through to the warning below.
                            // Valid names skip it through continue.
                            if (!(allPackageNode.item(i) instanceof Element)) {
                                errorStr = "falied to process package node as element";
                            } else {
                                Element packageNode = (Element) allPackageNode.item(i);
                                String packageValue = packageNode.getAttribute("name");
                                if (!TextUtils.isEmpty(packageValue)) {
                                    controlList.add(packageValue);
                                    continue;
                                } else {
                                    errorStr = "Attribute is wrong, control package index: " + i;
                                }
                            }
                            Logger2.logWarning("SecurityProfilePolicyFileProcessor", errorStr);
                        }
                        // controlType is already blocked or supported here, so this branch runs,
                        // and an empty controlList is still passed on.
                        if (!TextUtils.isEmpty(controlType)) {
                            Logger2.logInfo("SecurityProfilePolicyFileProcessor", "set one time permission control: type: " + controlType + ", size: " + controlList.size());
                            HwPermissionHelper.updateOneTimePermissionInfo(controlType, controlList);
                            Intent intent = new Intent("com.hihonor.server.security.permissionmanager.action.ONE_TIME_POLICY_CHANGE");
                            intent.setPackage("com.android.permissioncontroller");
                            // Sent to the permission controller package for all users; only
                            // receivers holding GRANT_RUNTIME_PERMISSIONS get it.
                            SystemUtils.getAppContext().sendBroadcastAsUser(intent, UserHandleEx.ALL, "android.permission.GRANT_RUNTIME_PERMISSIONS");
                        }
                    } else {
                        Logger2.logWarning("SecurityProfilePolicyFileProcessor", "process one time permission get invalid info type");
                    }
                } else {
                    Logger2.logWarning("SecurityProfilePolicyFileProcessor", "falied to process list node as element");
                }
            } else {
                Logger2.logError("SecurityProfilePolicyFileProcessor", "get empty control info.");
            }
            // The one-time permission version is saved whatever happened above, including a
            // missing list or an invalid type.
            xmlVersion.save(context, "newOneTimePermissionControlVersion");
        }
        if (varSwitch.mdmBlackCert) {
            boolean isSuccess = true;
            // Certificates from every mdm_cert_blacklist group are merged into one list.
            NodeList blackCertNodeGroupList = rootElement.getElementsByTagName("mdm_cert_blacklist");
            List<String> blackCertList = new ArrayList<>(16);
            int blackCertNodeGroupListSize = blackCertNodeGroupList.getLength();
            int i = 0;
            while (true) {
                if (i >= blackCertNodeGroupListSize) {
                    break;
                }
                // Each group node is cast to Element without a type check; a cast failure is not
                // caught here and ends the whole apply step.
                NodeList blackCertNodeList = ((Element) blackCertNodeGroupList.item(i)).getElementsByTagName("black_cert");
                int blackCertNodeListSize = blackCertNodeList.getLength();
                int j = 0;
                while (j < blackCertNodeListSize) {
                    Element blackCertNode = (Element) blackCertNodeList.item(j);
                    String blackCert = blackCertNode.getAttribute("signature");
                    if (TextUtils.isEmpty(blackCert)) {
                        Logger2.logWarning("SecurityProfilePolicyFileProcessor", "Attribute is wrong, listIndex: " + i + ", certIndex: " + j);
                    } else if (!blackCertList.contains(blackCert)) {
                        blackCertList.add(blackCert);
                    }
                    j++;
                }
                i++;
            }
            // With no certificates, nothing is sent and isSuccess stays true, so the version is
            // still saved.
            if (blackCertList.size() > 0) {
                boolean updateResult = false;
                try {
                    // updateMdmCertBlacklist is not part of the public SDK, so it is called reflectively
                    Method reflect = SecurityProfileManager.class.getMethod("updateMdmCertBlacklist", List.class, Integer.TYPE);
                    // Passes mode 1 as for the black-app update, and the returned value is unboxed
                    // as a Boolean.
                    Object result = reflect.invoke(SecurityProfileManager.getDefault(), blackCertList, 1);
                    updateResult = ((Boolean) result).booleanValue();
                    Logger2.logWarning("SecurityProfilePolicyFileProcessor", "Update mdm cert blacklist result: " + updateResult);
                } catch (IllegalArgumentException e) {
                    Logger2.logError("SecurityProfilePolicyFileProcessor", "Failed to update mdm cert blacklist, reflection: invalid!");
                } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                    Logger2.logError("SecurityProfilePolicyFileProcessor", "Failed to update mdm cert blacklist, reflection: " + e.getMessage());
                }
                // A false result or any caught reflection error leaves the MDM version unsaved, so
                // the next comparison picks this section again.
                if (!updateResult) {
                    Logger2.logWarning("SecurityProfilePolicyFileProcessor", "Update mdm cert blacklist failed!");
                    isSuccess = updateResult;
                }
            }
            if (isSuccess) {
                xmlVersion.save(context, "mdmBlackCertVersion");
            } else {
                Logger2.logError("SecurityProfilePolicyFileProcessor", "Process mdm cert blacklist error!");
            }
        }
    }

    public static void updateBlackAppToSecurityProfile(@NonNull BlackAppDisableMultiUserJudgeReceiver.PackageJudgeInfo updateInfo) {
        if (PolicyConstants.debugEnabled) {
            Logger2.logDebug("SecurityProfilePolicyFileProcessor", "Update to security profile: " + updateInfo.toString());
        }
        // Arrays.asList gives a one-element list holding only this package.
        List<String> updatePackages = Arrays.asList(updateInfo.packageName);
        // A package judged black is sent with mode 2, otherwise with mode 3.
        SecurityProfileManager.getDefault().updateBlackApp(updatePackages, updateInfo.isJudgeBlack ? 2 : 3);
    }
}
