/*
 * Builds a virus scan result by copying app details from an AppInfo2 into the inherited
 * ScanResultEntity fields and tagging the result with type 305.
 */
package com.hihonor.securitycenter.antivirus.securitythreats.ui;

import com.hihonor.securitycenter.antivirus.ScanResultEntity;

import java.util.ArrayList;

import appinfo.AppInfo2;

public class VirusScanResultEntity extends ScanResultEntity {
    private static final long serialVersionUID = -1;

    public VirusScanResultEntity(AppInfo2 entity, String virusName, String virusInfo) {
        // When entity is null, nothing is assigned, not even virusName and virusInfo, so every
        // inherited field keeps its default.
        if (entity != null) {
            this.appName = entity.getLabel();
            this.packageName = entity.packageName;
            this.virusName = virusName;
            this.virusInfo = virusInfo;
            // An entity that is not installed gets reported as an uninstalled APK, and its apkPath
            // is stored below.
            this.isUninstalledApk = !entity.isInstalled();
            this.version = String.valueOf(entity.versionCode);
            this.type = 305;
            this.apkFilePath = entity.apkPath;
            this.description = "";
            this.plugNameList = new ArrayList<>(16);
        }
    }
}
