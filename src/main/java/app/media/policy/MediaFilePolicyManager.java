/*
 * Loads an XML media-file policy, either from a disk file that is then deleted or from a bundled
 * asset, and stores its package and directory lists as preferences when its version attribute is
 * higher than the stored one. parseConfigFile is the entry point: it filters by build and user,
 * then hands a TaskRunnable to HsmExecutor; updatePolicy takes the same manager, flag and path,
 * parses the XML, calls applyConfig and broadcasts the resulting version. applyConfig gathers
 * values with collectAttributes and flattens them with joinWithDelimiter. All persisted state
 * lives in HwPermissionHelper preferences under the key constants below.
 */
package app.media.policy;

import app.backup.store.HwPermissionHelper;
import app.concurrent.HsmExecutor;
import app.badge.TaskRunnable;
import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.helper.SystemHelper;
import app.log2.Logger2;
import app.log2.SignatureVerifyHelper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import app.log.HwLog2;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;

import java.io.File;
import java.util.HashSet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.xml.XmlParseException;
public final class MediaFilePolicyManager {
    private static final String TAG = "MediaFilePolicyManager";

    private static final String POLICY_VERSION = "version";

    private static final String OLD_VERSION_FILE_PATH = "iSecurity/defaultPolicy/"
            + "mediaFilePolicy.xml";

    /**
     * Shared instance, built when the class is first loaded, so SystemUtils.appContext must
     * already be set by then or the constructor fails.
     */
    public final static MediaFilePolicyManager instance = new MediaFilePolicyManager();

    private static final String PACKAGE_POLICY = "package_policy";

    private static final String PACKAGE = "package";

    private static final String NAME = "name";

    private static final String CONSTANTS_IFILE_CALL_BACK =
            "hihonor.intent.action.com.hihonor.securitycenter_media_file_update";

    private static final String POLICY_VERSION_FILE = "media_file_policy_version";

    private static final String WHITE_PACKAGE = "media_file_packages_white";

    private static final String DIR_POLICY = "media_dirs_policy";

    private static final String DIR = "dir";

    private static final String DIR_PATH = "path";

    private static final String WHITE_DIR = "media_file_dir";

    public final Context context;

    public MediaFilePolicyManager() {
        context = SystemUtils.appContext.getApplicationContext();
    }

    public void parseConfigFile(final String path, final boolean needDeleteFile) {
        Logger2.logInfo(TAG, "parse config file" + path);
        if(SystemHelper.isNotOptb156()) {
            Logger2.logInfo(TAG, "parseConfigFile: isAbroad");
            return ;
        }
        // Only user 0 processes the policy; other users return without parsing.
        if (ContextEx.getUserId(context) != 0) {
            return;
        }
        // The work runs off the caller's thread, so parseConfigFile returns before the policy is
        // read or stored.
        HsmExecutor.INSTANCE.execute(new TaskRunnable(this, needDeleteFile, path, 4));
    }

    public static void updatePolicy(MediaFilePolicyManager manager, final boolean needDeleteFile,
                                    final String path) {
        try {
            Element policyRoot;
            // A disk file is deleted only after parseDiskXmlRoot succeeds; if parsing throws, the
            // catch below runs and the file stays in place.
            if (needDeleteFile) {
                policyRoot = SystemUtils.parseDiskXmlRoot(path);
                if (!TextUtils.isEmpty(path)) {
                    File config = new File(path);
                    if (config.exists()) {
                        config.delete();
                    }
                }
            } else {
                // Without deletion the path argument is ignored and the bundled asset is parsed
                // instead.
                policyRoot = SystemUtils.parseAssetXmlRoot(manager.context, OLD_VERSION_FILE_PATH);
            }
            // applyConfig returns an empty string when it skips the update, and that empty string
            // is still broadcast as the version.
            String newVersionStr = manager.applyConfig(policyRoot);
            Intent intent = new Intent(CONSTANTS_IFILE_CALL_BACK);
            intent.putExtra(POLICY_VERSION_FILE, newVersionStr);
            // Sent to all users, and only receivers holding the named permission get it.
            SystemUtils.getAppContext().sendBroadcastAsUser(intent,
                UserHandleEx.ALL, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        } catch (XmlParseException e) {
            Logger2.logError(TAG, LogUtil.newBuilder("parse config err").append(e.getMessage()).toString());
        }
    }

    /**
     * Compares the root's version attribute with the stored one and, only when it is strictly
     * newer, rewrites both list preferences and the stored version, returning the new version or
     * an empty string.
     */
    public String applyConfig(Element root) {
        String versionStr = root.getAttribute(POLICY_VERSION);
        boolean needUpdate = true;
        if (TextUtils.isEmpty(versionStr)) {
            Logger2.logError(TAG, "file version is empty");
            needUpdate = false;
        } else {
            long oldVersion = HwPermissionHelper.getLongPref(POLICY_VERSION_FILE);
            long newVersion = 0L;
            try {
                newVersion = Long.parseLong(versionStr);
            } catch (NumberFormatException e) {
                Logger2.logError(TAG, LogUtil.newBuilder("parse version err:").append(e.getMessage()).append("version:").append(versionStr).toString());
            }
            if (needUpdate) {
                // Equal versions are skipped: stored 5 with file 5 gives false, stored 5 with file
                // 6 gives true.
                needUpdate = oldVersion < newVersion;
            }
        }
        if (!needUpdate) {
            Logger2.logError(TAG, "newVersion need up oldVersion");
            return "";
        }
        // Each list is replaced wholesale, so entries missing from the new file are dropped from
        // the preference.
        String whitePackage = joinWithDelimiter(collectAttributes(root, PACKAGE_POLICY,
            PACKAGE, NAME));
        HwPermissionHelper.setPref(WHITE_PACKAGE, whitePackage);
        String whiteDir = joinWithDelimiter(collectAttributes(root, DIR_POLICY,
            DIR, DIR_PATH));
        HwPermissionHelper.setPref(WHITE_DIR, whiteDir);
        if (TextUtils.isEmpty(HwPermissionHelper.getStringPref(WHITE_DIR))) {
        }
        String newVersionStr = root.getAttribute(POLICY_VERSION);
        HwPermissionHelper.setPref(POLICY_VERSION_FILE, newVersionStr);
        HwLog2.infoLog(TAG, "newVersionStr:" + newVersionStr);
        return newVersionStr;
    }

    /**
     * Collects the non-empty attribute values of every child tag under every parent tag,
     * deduplicated by the set. getElementsByTagName matches descendants at any depth, not only
     * direct children. Package names are kept only if SignatureVerifyHelper accepts them;
     * directory paths are not checked.
     */
    public HashSet<String> collectAttributes(Element root, String parent, String child,
                                              String attribute) {
        NodeList parentNodeList = root.getElementsByTagName(parent);
        HashSet<String> result = new HashSet<>(parentNodeList.getLength());
        for (int i = 0; i < parentNodeList.getLength(); i++) {
            Node firstChild = parentNodeList.item(i);
            if (!(firstChild instanceof Element)) {
                Logger2.logInfo(TAG, LogUtil.newBuilder("item is invalid").append(firstChild.getNodeName()).toString());
            } else {
                Element firstChildElement = (Element) firstChild;
                NodeList childNodeList = firstChildElement.getElementsByTagName(child);
                for (int j = 0; j < childNodeList.getLength(); j++) {
                    Node secondChild = childNodeList.item(j);
                    if (secondChild instanceof Element) {
                        String value = ((Element) secondChild).getAttribute(attribute);
                        if (!TextUtils.isEmpty(value)) {
                            if (PACKAGE_POLICY.equals(parent)) {
                                if (!SignatureVerifyHelper.utils.getInstance(context)
                                        .verifySignatureLegal(null, value)) {
                                    continue;
                                }
                            }
                            result.add(value);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Joins with a pipe between items, in HashSet iteration order, which is unspecified: {a, b, c}
     * gives a string such as a|b|c, and an empty set gives "".
     */
    public static String joinWithDelimiter(HashSet<String> input) {
        StringBuilder result = new StringBuilder();
        int i = 0;
        final int n = input.size();
        for (String item : input) {
            i++;
            result.append(item);
            // Skipped after the last item (i equals n), so there is no trailing pipe.
            if (i < n) {
                result.append("|");
            }
        }
        return result.toString();
    }
}
