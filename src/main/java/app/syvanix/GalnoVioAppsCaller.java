/*
 * Takes a config file path from the call's bundle and has the shared config parser load it into
 * the smart apps control cloud table. The returned package list is then handed to the smart app
 * policy update. Every path returns null, so the caller never receives a result bundle.
 */
package app.syvanix;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

import app.config2.ConfigFileParser;
import app.context2.SystemUtils;
import app.ipc.CallHandler;
import app.log.HwLog2;
import app.rainbow.config2.SmartAppsControlCloudUris;
import app.utils.CommonHelper;

/**
 * updates the smart control apps from the given config file
 *
 */
public final class GalnoVioAppsCaller extends CallHandler {
    public final String methodName;

    public GalnoVioAppsCaller() {
        methodName = "hsm_modify_smartcontrolapps";
    }

    @Override
    public Bundle call(Bundle params) {
        if (params == null) {
            HwLog2.warnLog("GalnoVioAppsCaller", "params is null");
            return null;
        }
        String filePath = params.getString("smart_control_apps");
        // Both null and empty paths are rejected, so the parser is only reached with a non-empty
        // string.
        if (filePath == null || filePath.length() == 0) {
            HwLog2.errorLog("GalnoVioAppsCaller", "filePath is null or empty");
            return null;
        }
        Context context = SystemUtils.appContext;
        ConfigFileParser configFileParser = ConfigFileParser.SingletonHolder.instance;
        Uri smartAppsControlCloudTable = SmartAppsControlCloudUris.smartAppsControlCloudTable;
        ArrayList pkgList = configFileParser.initDeskConfigTable(context, smartAppsControlCloudTable, filePath);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("pkgList ");
        stringBuilder.append(pkgList);
        HwLog2.infoMasked("GalnoVioAppsCaller", stringBuilder.toString());
        // The list is logged before this check, so a null result still shows up in the log as
        // "pkgList null" and then skips the policy update.
        if (pkgList == null) {
            return null;
        }
        CommonHelper.updateSmartAppPolicies(context, pkgList);
        return null;
    }

    /**
     * get method name
     *
     * @return "hsm_modify_smartcontrolapps"
     */
    @Override
    public String getMethodName() {
        return methodName;
    }
}
