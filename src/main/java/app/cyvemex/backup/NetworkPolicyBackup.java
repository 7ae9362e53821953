/*
 * Moves per-uid network policies between an XML policy file, ContentValues keyed by package name,
 * and the platform policy manager. fillPolicyValues parses the file text and hands its root to
 * restoreUidPolicies, which turns each matching uid-policy element into a package-name to policy
 * entry. restorePolicy works the other way for one row: it reads preference_key and
 * preference_value, resolves a uid through AppInfoHelper or from a name:uid key, and adds the
 * policy bits by uid. clearUidPolicy removes the three known bits for a uid, and backupUri is
 * fixed at class load.
 */
package app.cyvemex.backup;

import app.helper.LogUtil;

import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.android.systemmanager.netassistant.HwNetworkManager;
import com.hihonor.android.systemmanager.netassistant.IHwNetworkPolicyManager;

import kotlin.text.StringsKt;

import kotlin.Unit;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import collections.impl.CollectionUtils2;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import app.log.HwLog2;
import app.context2.SystemUtils;
import netapp.cache.RemoveWifiWhitelist;
import kotlin.jvm.functions.Function0;

/**
 * 流量管理策略备份恢复.
 */
public final class NetworkPolicyBackup {
    /**
     * Content URI of the backup table, assigned once in the static initializer.
     */
    public static final Uri backupUri;

    /**
     * Looked up on every call; the callers here check the result for null before using it.
     */
    public static IHwNetworkPolicyManager getPolicyManager() {
        return HwNetworkManager.getHwNetworkPolicyManager(SystemUtils.getAppContext());
    }

    /**
     * Returns the number after the last colon, so "com.example:1000" gives 1000; a key without a
     * colon, or with a non-numeric or empty tail such as "name:", makes parseInt throw
     * NumberFormatException.
     */
    public static Integer parseUid(String pkgName) {
        String data = CollectionUtils2.lastOrNull(StringsKt.split(pkgName, new String[]{":"}, false, 0));
        return data != null ? Integer.valueOf(Integer.parseInt(data)) : null;
    }

    public static void restoreUidPolicies(Element root, ContentValues data) {
        // Stays null only when getElementsByTagName returns null, which is what triggers the parse
        // warning at the end.
        Unit parsed = null;
        NodeList policyNodes = root.getElementsByTagName("uid-policy");
        if (policyNodes != null) {
            int length = policyNodes.getLength();

            for (int i = 0; i < length; ++i) {
                Node node = policyNodes.item(i);
                Element policyElement = null;
                if (node instanceof Element) {
                    policyElement = (Element) node;
                }

                if (policyElement != null) {
                    String uid = policyElement.getAttribute("uid");
                    String policy = policyElement.getAttribute("policy");
                    String packageName = policyElement.getAttribute("packagename");
                    HwLog2.infoMasked("HwNetworkAccessBackup",
                            "uid = " + uid + ", policy = " + policy + ", pacakgeName = " + packageName);
                    // Only entries whose packagename attribute equals this exact string are
                    // restored; every other entry is skipped without logging.
                    if (Intrinsics.areEqual(packageName, "com.hihonor.systemmanager")) {
                        Intrinsics.checkNotNullExpressionValue(uid, "uid");
                        // A non-numeric uid attribute throws NumberFormatException here, which
                        // fillPolicyValues does not catch. Uids below 10000 are named through
                        // getNameForUid, larger ones through getPackagesForUid.
                        if (Integer.parseInt(uid) < 10000) {
                            PackageManager packageManager = SystemUtils.appContext.getPackageManager();
                            String nameForUid;
                            if (packageManager != null
                                    && (nameForUid = packageManager.getNameForUid(Integer.parseInt(uid))) != null) {
                                // The resolved name becomes the key and the policy attribute text
                                // is stored unchanged as the value; a later entry with the same
                                // name overwrites the earlier one.
                                data.put(nameForUid, policy.toString());
                            } else {
                                nameForUid = null;
                            }

                            // A resolved name skips the not-found log; a null manager or a null
                            // name falls through to it.
                            if (nameForUid != null) {
                                continue;
                            }

                            StringBuilder builder = new StringBuilder();
                            HwLog2.infoMasked("HwNetworkAccessBackup", builder.append("Can not find pkg name with uid = ").append(uid).toString());
                        } else {
                            PackageManager packageManager = SystemUtils.appContext.getPackageManager();
                            String[] packagesForUid;
                            if (packageManager != null) {
                                packagesForUid = packageManager.getPackagesForUid(Integer.parseInt(uid));
                                if (packagesForUid != null) {
                                    // When several packages share the uid, only the first one is
                                    // stored.
                                    if (packagesForUid.length != 0) {
                                        data.put(packagesForUid[0], policy.toString());
                                    } else {
                                        HwLog2.infoMasked("HwNetworkAccessBackup",
                                                "Can not find pkg name with uid = " + uid + ", pkgNames is empty");
                                    }
                                }
                            } else {
                                packagesForUid = null;
                            }

                            // A null manager or a null package array ends here with the not-found
                            // log; an empty array was already logged above and does not reach it.
                            if (packagesForUid == null) {
                                StringBuilder builder = new StringBuilder();
                                HwLog2.infoMasked("HwNetworkAccessBackup", builder.append("Can not find pkg name with uid = ").append(uid).toString());
                            }
                        }
                    }
                }
            }

            // Set once the list exists, even when no entry was restored, so the warning below is
            // skipped.
            parsed = Unit.INSTANCE;
        }

        if (parsed == null) {
            HwLog2.warnLog("HwNetworkAccessBackup", "Can not parse policy file.");
        }

    }

    /**
     * Parses the policy file's text and fills data through restoreUidPolicies; text that is missing
     * or is no XML is logged and leaves data empty.
     */
    public static void fillPolicyValues(String content, ContentValues data) {
        if (content == null) {
            HwLog2.warnLog("HwNetworkAccessBackup", "policy file is empty.");
            return;
        }
        // The whole text is parsed in memory and only the document's root element is passed on.
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(content))).getDocumentElement();
            restoreUidPolicies(root, data);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            HwLog2.warnLog("HwNetworkAccessBackup", "Can not parse policy file.");
        }
    }

    /**
     * Reads the uid's current bitmask once and removes bits 4, 1 and 2 one at a time, only those
     * that are set; for a mask of 5, bits 4 and 1 are removed and any other bits stay.
     */
    public static void clearUidPolicy(int uid) {
        if (getPolicyManager() != null) {
            IHwNetworkPolicyManager policyManager = getPolicyManager();
            int uidPolicy = policyManager.getHwUidPolicy(uid);
            if ((uidPolicy & 4) != 0) {
                policyManager.removeHwUidPolicy(uid, 4);
            }

            if ((uidPolicy & 1) != 0) {
                policyManager.removeHwUidPolicy(uid, 1);
            }

            if ((uidPolicy & 2) != 0) {
                policyManager.removeHwUidPolicy(uid, 2);
            }
        }
    }

    /**
     * Restores one row: preference_key holds either a package name or a name:uid pair, and
     * preference_value holds the integer policy. A missing value makes the method return with no
     * effect, a non-numeric one throws NumberFormatException, and a missing key only logs a
     * warning.
     */
    public static void restorePolicy(ContentValues data) {
        String message;
        // Kept in Ref holders so the lazy log function below can read the final name and policy.
        ObjectRef pkgName = new ObjectRef();
        pkgName.element = data.getAsString("preference_key");
        IntRef policy = new IntRef();
        String asString = data.getAsString("preference_value");
        if (asString != null) {
            policy.element = Integer.parseInt(asString);
            if (pkgName.element != null) {
                String tempName = SystemUtils.findCustUnifiedPowerApp((String) pkgName.element);
                // A non-empty result from findCustUnifiedPowerApp replaces the key, with each
                // case-sensitive occurrence of the vendor name swapped for "hihonor".
                if (tempName.length() != 0) {
                    String vendor = GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER;
                    Intrinsics.checkNotNullExpressionValue(vendor, "GTA_PRODUCT_VENDOR_LOWER");
                    pkgName.element = StringsKt.replace(tempName, vendor, "hihonor", false);
                }

                HwLog2.infoLog("HwNetworkAccessBackup", LogUtil.newBuilder("pkgName: ").append((String) pkgName.element).append(", policy: ")
                        .append(policy.element).toString());
                Intrinsics.checkNotNullExpressionValue(pkgName.element, "pkgName");
                Unit restored = null;
                // A key without a colon is a plain package name resolved through AppInfoHelper; a
                // uid of 0 counts as not found and only logs.
                if (!StringsKt.contains((CharSequence) pkgName.element, ":", false)) {
                    AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo((String) pkgName.element);
                    if (appInfo != null) {
                        if (appInfo.getUid() == 0) {
                            appInfo = null;
                        }

                        if (appInfo != null) {
                            IHwNetworkPolicyManager policyManager = getPolicyManager();
                            if (policyManager != null) {
                                policyManager.addHwUidPolicy(appInfo.getUid(), policy.element);
                            }

                            HwLog2.infoMasked("HwNetworkAccessBackup",
                                    LogUtil.newBuilder("key = ").append((String) pkgName.element).append(", value = ")
                                            .append(policy.element).append(" is restored successful.").toString());
                            // Marks success so the not-found log below is skipped; either way the
                            // method returns without reaching the name:uid branch.
                            restored = Unit.INSTANCE;
                        }
                    }

                    if (restored == null) {
                        HwLog2.infoMasked("HwNetworkAccessBackup",
                                LogUtil.newBuilder("Can not find the package with pkg = ").append((String) pkgName.element).toString());
                    }

                    return;
                }

                Intrinsics.checkNotNullExpressionValue(pkgName.element, "pkgName");
                // A key with a colon is read as name:uid, so "com.example:1000" yields uid 1000; a
                // null result returns silently.
                Integer uid = parseUid((String) pkgName.element);
                if (uid == null) {
                    return;
                }

                int uidValue = uid.intValue();
                // Only uids below 10000 are applied from this form; "com.example:10123" reaches
                // the drop warning at the end instead.
                if (uidValue < 10000) {
                    Intrinsics.checkNotNullExpressionValue(pkgName.element, "pkgName");
                    String packageName = CollectionUtils2.firstOrNull(StringsKt.split((CharSequence) pkgName.element, new String[]{":"}, false, 0));
                    // For package names listed by RemoveWifiWhitelist the mask is cut to bits 1
                    // and 4, so a policy of 7 becomes 5 and a policy of 2 becomes 0.
                    if (RemoveWifiWhitelist.getRemoveWifiNames().contains(packageName)) {
                        policy.element &= 5;
                    }

                    IHwNetworkPolicyManager policyManager = getPolicyManager();
                    if (policyManager != null) {
                        policyManager.addHwUidPolicy(uidValue, policy.element);
                    }

                    // The message text is built inside a Function0 handed to the logger, so it is
                    // produced only when that function is invoked.
                    HwLog2.infoMaskedLazy("HwNetworkAccessBackup", (Function0) (new Function0() {
                        @Override
                        public final Object invoke() {
                            return LogUtil.newBuilder("handle special package, pkgName = ").append((String) pkgName.element)
                                    .append(", policy = ").append(policy.element).toString();
                        }
                    }));
                    return;
                }

                message = LogUtil.newBuilder("restore: drop pkgName = ").append((String) pkgName.element).append(" policy = ")
                        .append(policy.element).append(" uid = ").append(uidValue).toString();
            } else {
                message = LogUtil.newBuilder("restore pkgName: ").append((String) pkgName.element).toString();
            }

            // Both the dropped-uid case and the null-key case end with this single warning.
            HwLog2.warnLog("HwNetworkAccessBackup", message);
            return;
        }
    }

    static {
        // Parsed once when the class loads, before any method can read backupUri.
        Uri uri = Uri.parse("content://com.hihonor.systemmanager.netassistant.db.traffic.TrafficDBProvider/HwNetworkPolicyBackup");
        Intrinsics.checkNotNullExpressionValue(uri, "parse(\"content://${Traff\u2026}/HwNetworkPolicyBackup\")");
        backupUri = uri;
    }
}
