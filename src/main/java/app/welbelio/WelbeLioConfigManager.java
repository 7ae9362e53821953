/*
 * Applies a pushed XML policy that updates the auto-revoke block list. A broadcast supplying a
 * directory leads to parseConfigFile, which returns early when SystemHelper.isNotOptb156 is true
 * or the user is not 0, and otherwise hands the path to a task on HsmExecutor. parseRootElement
 * compares the file version with the stored one and, only when the file is newer, collects
 * packages whose ROM-version range covers this device and whose signature check passes. It then
 * saves that list and broadcasts a policy change to the permission controller.
 */
package app.welbelio;

import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.helper.SystemHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.backup.store.HwPermissionHelper;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.Build;
import com.hihonor.android.os.UserHandleEx;

import java.io.File;
import java.util.ArrayList;

import app.concurrent.HsmExecutor;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.log2.Logger2;
import app.log2.SignatureVerifyHelper;

public final class WelbeLioConfigManager {
    /**
     * Created when the class loads, so SystemUtils.appContext must already be set by then.
     */
    public static final WelbeLioConfigManager INSTANCE = new WelbeLioConfigManager();

    public Context context;

    public ConfigBroadcastReceiver receiver;

    public WelbeLioConfigManager() {
        this.context = SystemUtils.appContext.getApplicationContext();
    }

    /**
     * Null or non-numeric text, including the empty string returned for a missing attribute, logs
     * and yields 0.
     */
    public static int parseInteger(String number) {
        int result = 0;
        try {
            result = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            Logger2.logError("WelbeLioPermissionCfgManager",
                LogUtil.newBuilder("parseInteger error: ").append(e.getMessage()).toString());
        }
        return result;
    }

    public void parseConfigFile(final String configFilePath, final boolean isCouldFile) {
        //海外不进行清理
        if (SystemHelper.isNotOptb156()) {
            Logger2.logInfo("WelbeLioPermissionCfgManager", "parseConfigFile: isAbroad");
            return;
        }
        //只有当前为真实用户才进行解析
        if (ContextEx.getUserId(this.context) != 0) {
            return;
        }
        Logger2.logInfo("WelbeLioPermissionCfgManager", "parseConfigFile isCouldFile = " + isCouldFile);
        // Parsing runs off the calling thread; the task receives this manager, the cloud flag and
        // the file path.
        HsmExecutor.executeTask(new app.badge.TaskRunnable(this, isCouldFile, configFilePath, 3), "WelbeLioPermissionCfgManager");
    }

    public void parseRootElement(Element rootElement) {
        long oldVersion;
        long fileVersion;
        String versionName = rootElement.getAttribute("version");
        if(TextUtils.isEmpty(versionName)) {
            Logger2.logError("WelbeLioPermissionCfgManager",
                    "parseRootElement: invalid version");
            return;
        }
        // The file is applied only when its version is strictly greater than this stored value.
        oldVersion = HwPermissionHelper.getLongPref("auto_revoke_block_list_version");
        try {
            fileVersion = Long.parseLong(versionName);
        } catch(NumberFormatException e) {
            // A non-numeric version becomes 0, which passes the check below only if the stored
            // version is negative.
            fileVersion = 0L;
            Logger2.logError("WelbeLioPermissionCfgManager",
                    LogUtil.newBuilder("parseLong error: ").append(e.getMessage()).toString());
        }
        Logger2.logInfo("WelbeLioPermissionCfgManager",
                LogUtil.newBuilderWithLong("oldVersion = ", oldVersion, " ,newVersion = ").append(fileVersion).toString());

        if(oldVersion < fileVersion) {
            // The new version is stored before packages are read, so a later push with the same
            // version is ignored.
            HwPermissionHelper.setPref("auto_revoke_block_list_version", String.valueOf(fileVersion));
            NodeList packageElementList = rootElement.getElementsByTagName("package");
            ArrayList<String> packageList = new ArrayList<>(packageElementList.getLength());
            for (int i = 0; i < packageElementList.getLength(); i++) {
                Node packageNode = packageElementList.item(i);
                if (!(packageNode instanceof Element)) {
                    continue;
                }
                Element packageElement = (Element) packageNode;
                String currentPackage = packageElement.getAttribute("name");
                NodeList ssElementList = packageElement.getElementsByTagName("block_rom_version");
                boolean inBlock = false;
                // A package with no block_rom_version children is blocked on every ROM version;
                // otherwise one range must contain MAGIC_SDK_INT.
                if(!(ssElementList.getLength() == 0)) {
                    int currentEmuiVersion = Build.VERSION.MAGIC_SDK_INT;
                    for (int j = 0; j < ssElementList.getLength(); j++) {
                        Node ssNode = ssElementList.item(j);
                        if (!(ssNode instanceof Element)) {
                            continue;
                        }
                        Element ssElement = (Element) ssNode;
                        int startVersion = parseInteger(ssElement.getAttribute("min"));
                        int endVersion = parseInteger(ssElement.getAttribute("max"));
                        // A max of -1 means no upper bound. Example: min 30, max -1 on a device at
                        // 33 gives 30 ≤ 33 ≤ 2147483647, so it is in range.
                        endVersion = endVersion == -1 ? 2147483647 : endVersion;
                        if (startVersion <= currentEmuiVersion && endVersion >= currentEmuiVersion) {
                            inBlock = true;
                            break;
                        }
                    }
                } else {
                    inBlock = true;
                }
                if(!inBlock) {
                    Logger2.logInfo("WelbeLioPermissionCfgManager",
                            currentPackage + " not block in current version");
                    continue;
                }

                // Packages with an empty name are dropped without a log, as are those whose
                // signature check fails.
                if (!TextUtils.isEmpty(currentPackage)) {
                    SignatureVerifyHelper signatureVerifyHelper = SignatureVerifyHelper.utils.getInstance(context);
                    if (signatureVerifyHelper.verifySignatureLegal(null, currentPackage)) {
                        packageList.add(currentPackage);
                    }
                }
            }
            Logger2.logInfo("WelbeLioPermissionCfgManager",
                    LogUtil.newBuilder("parseRootElement success, package size = ")
                            .append(packageList.size())
                            .toString());
            HwPermissionHelper.setWelbeLioPermissionBlockList(packageList);
            Intent intent = new Intent("com.hihonor.server.security.permissionmanager.action.AUTO_REVOKE_POLICY_CHANGE");
            intent.setPackage("com.android.permissioncontroller");
            // Sent for all users, addressed only to com.android.permissioncontroller, and
            // delivered only to receivers holding GRANT_RUNTIME_PERMISSIONS.
            SystemUtils.getAppContext().sendBroadcastAsUser(intent, UserHandleEx.ALL,
                    "android.permission.GRANT_RUNTIME_PERMISSIONS");
        }
    }

    /**
     * Accepts only the profile action with a non-empty configUri directory, appends the fixed file
     * name and parses it as a cloud file; any other intent or an empty path is logged as an error.
     */
    public final class ConfigBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String errorStr;
            if(intent != null && !TextUtils.isEmpty(intent.getAction()) &&
                    "hihonor.intent.action.com.hihonor.securitycenter_autorevokepermission_profile".equals(intent.getAction())) {
                String dirPath = intent.getStringExtra("configUri");
                if(!TextUtils.isEmpty(dirPath)) {
                    String filePath = dirPath + File.separator + "profile_IsecurityPolicy.xml";
                    parseConfigFile(filePath, true);
                    return;
                } else {
                    errorStr = "parseCloudFile: dirPath is empty";
                }
            } else {
                errorStr = "onReceive: invalid broadcast";
            }
            Logger2.logError("WelbeLioPermissionCfgManager", errorStr);
        }
    }
}
